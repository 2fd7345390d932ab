/*
 * Robolectric tests drive the home activity's play tab and the search screens it opens against a
 * local backend that starts once per class and is shared by every test. Before each test, the
 * logged-in user's uid is written into a home-user row and the user follows 9001. After each test,
 * the three paged lists are put back from a copy taken first. Tests locate views by their visible
 * text and climb to the nearest clickable ancestor. Between polls they lay the tree out at a fixed
 * size, so lists bind their rows and started activities can be read back from the application's
 * shadow.
 */
package com.soltarix.mktv.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.fragment.HomeFragment;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.search.SearchActivity;
import com.soltarix.mktv.search.SearchUserActivity;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.rong.imlib.MessageHub;
import io.rong.imlib.model.Conversation;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's play tab (HomeFragment, its first page) and
 * the search it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Keys of the server lists that tests grow with addRows or patch; reset restores exactly these
     * from the seed, so other changes to the shared server data persist between tests.
     */
    private static final String[] PAGED = {"home_users", "home_feeds", "short_videos"};
    private static BackendServer server;
    private JsonObject seed;
    private int uid;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void login() {
        // A new user, who stands in the home users as 明明 and follows 小明 (9001).
        seed = server.data().deepCopy();
        uid = AppHarness.logIn().getUid();
        // Index 2 is the third row; that row becomes the user's own entry, which the search test
        // expects to show without a follow button.
        server.data().getAsJsonArray("home_users").get(2).getAsJsonObject().addProperty("uid", uid);
        server.follows(uid).add(9001);
    }

    @After
    public void reset() {
        AppUtil.setNetworkAvailable(true);
        // Follows are not reset here; only these three arrays are replaced by their seeded copies.
        for (String key : PAGED) {
            server.data().add(key, seed.get(key));
        }
    }

    /** Adds count copies of the first row, each changed as given with "#" standing for 1..count. */
    private static void addRows(String key, int count, String changes) {
        // The live array is changed in place, so the server serves the added rows right away.
        JsonArray rows = server.data().getAsJsonArray(key);
        for (int i = 1; i <= count; i++) {
            // Each copy is taken from row 0, so row 0 stays as seeded and the copies keep every
            // field that changes does not name.
            JsonObject row = rows.get(0).getAsJsonObject().deepCopy();
            // The substituted text must parse to a JSON object; for example "{\"uid\":910#}" with
            // count 11 gives uids 9101 through 9109, then 91010 and 91011, appended after the
            // existing rows.
            new JsonParser().parse(changes.replace("#", String.valueOf(i))).getAsJsonObject().entrySet()
                    .forEach(e -> row.add(e.getKey(), e.getValue()));
            rows.add(row);
        }
    }

    /** Scrolls the list to its end, as a finger fling does, and waits for the rows to reach count. */
    private static void scrollToEnd(View root, RecyclerView list, int count) {
        // The distance far exceeds any content height, so the list ends at its last row and the
        // adapter's end-of-list loading can begin.
        list.smoothScrollBy(0, 100000);
        // Each poll settles first, because scrolling and new rows take effect only as the clock
        // moves and layout runs.
        waitFor(() -> {
            settle(root);
            return list.getAdapter().getItemCount() == count;
        });
    }

    private static View open() {
        // setup and visible take the activity through its lifecycle and attach its window, so the
        // fragment has a view.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        // Returns the first HomeFragment's view; get throws if the activity holds none.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView();
    }

    private static TextView find(View root, String text) {
        // Only exact text on a shown view matches, so hidden copies of the same label, such as in
        // off-screen pages, are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order: the first shown match in that order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        // Climbs from the text to the nearest ancestor with a click listener, as a tap on the
        // label reaches its row; it expects the text to be found and some ancestor to be
        // clickable.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void settle(View root) {
        // Advances the harness by 100 so posted work and server replies run.
        AppHarness.advance(100);
        // An exact 1080 by 1920 measure and layout gives every view a size and position;
        // RecyclerView binds rows and findViewByPosition returns views only after such a layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each started activity is read
        // once; null means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void recommendTabShowsBannersProgramsAndFeeds() {
        View root = open();
        // Both the replay and the live program titles must be on screen before the counts and
        // buttons are checked.
        waitFor(() -> {
            settle(root);
            return find(root, "篮球回放") != null && find(root, "晚间直播") != null;
        });
        assertEquals("10人想看", ((TextView) root.findViewById(R.id.like_count)).getText().toString());
        // Reserving posts PROGRAM_ORDER; the header applies event 105 to the item.
        click(root, "预约");
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count read before reserving was 10, so the item shows one more after the success
        // toast.
        assertEquals("11人想看", ((TextView) root.findViewById(R.id.like_count)).getText().toString());
        Banner banner = root.findViewById(R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // The banner's first child is its pager, and the seeded banners give two pages.
        assertEquals(2, pager.getAdapter().getCount());
        // The second slide is a web page (type "5").
        pager.setCurrentItem(1, false);
        // Layout after the jump is needed so the pager's second child exists before it is clicked.
        settle(root);
        ((ViewGroup) pager).getChildAt(1).performClick();
        assertEquals(TreasureHtml5Activity.class.getName(), nextStarted());
        click(root, "明天见直播");
        assertEquals(LivePlayerActivity.class.getName(), nextStarted());
    }

    @Test
    public void aUserWhoLoggedInOnTheLoginScreenEntersALiveRoomFromTheFeedAndItsChatRoom() {
        View root = open();
        waitFor(() -> {
            settle(root);
            return find(root, "明天见直播") != null;
        });
        // The live-room intent is not popped by a check here, so the room below is built from it.
        click(root, "明天见直播");
        ActivityController<LivePlayerActivity> room = Robolectric.buildActivity(LivePlayerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            assertFalse(room.get().isFinishing());
            // The chat room id is read from the server's live_info/s1 data, so the wait and the
            // delivery target the room the player joined.
            String chatroom = server.data().getAsJsonObject("live_info/s1").getAsJsonObject("liveInfo").get("chatroomId").getAsString();
            waitFor(() -> MessageHub.isInChatRoom(chatroom));
            View lottery = room.get().findViewById(R.id.lottery_mian_view);
            // A custom message of type 220 from 9001 carries lottery fields; the room shows the
            // lottery view when it arrives.
            MessageHub.deliver(Conversation.ConversationType.CHATROOM, chatroom, "9001",
                    new MKCustomMessage(220, "{\"title\":\"Lucky draw\",\"prize_type\":\"3\",\"prize_num\":\"5\",\"is_play\":\"1\"}"));
            waitFor(() -> lottery.getVisibility() == View.VISIBLE);
        } finally {
            // The room is torn down even when a check fails, so it does not stay in its chat room
            // for later tests.
            room.pause().stop().destroy();
        }
    }

    @Test
    public void followTabFollowsAllRecommendedUsers() {
        View root = open();
        settle(root);
        // "关注" here is the follow tab's label; the follow list lives in that tab.
        click(root, "关注");
        View follow = root.findViewById(R.id.follow_recycle_view);
        waitFor(() -> {
            settle(root);
            return find(follow, "明天见直播") != null && find(follow, "小红") != null;
        });
        // Before following all, the followed-only replay is absent, which shows the later list
        // differs.
        assertNull(find(follow, "回放：明日回放"));
        click(follow, "一键关注");
        waitFor(() -> {
            settle(root);
            return find(follow, "回放：明日回放") != null;
        });
        // User 9002 is among the recommended users, so following all must add it on the server.
        assertTrue(server.follows(uid).contains(9002));
        click(follow, "回放：明日回放");
        assertEquals(UserCenterActivity.class.getName(), nextStarted());
    }

    @Test
    public void followTabShowsEmptyViewWhenNothingIsFollowed() {
        // With the follow list cleared, the tab shows its empty text and still lists 9001 as a
        // recommendation.
        server.follows(uid).clear();
        View root = open();
        settle(root);
        click(root, "关注");
        waitFor(() -> {
            settle(root);
            return find(root, "还没有关注任何人") != null && find(root, "小明") != null;
        });
    }

    @Test
    public void shortVideoTabOpensThePlayerWithTheGrid() {
        View root = open();
        settle(root);
        // "29s" is the short-video tab's label.
        click(root, "29s");
        waitFor(() -> {
            settle(root);
            return find(root, "推荐创作者") != null;
        });
        // Looks inside ptr_layout because the view id recycle_view also appears outside that
        // layout.
        RecyclerView grid = root.findViewById(R.id.ptr_layout).findViewById(R.id.recycle_view);
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        settle(root);
        // Position 0 is the header row, so position 1 is the first video.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("29Homes", intent.getStringExtra("IS_FROM_PAGE"));
    }

    @Test
    public void shortVideoTabLoadsTheNextPageWhenThePlayerAsks() {
        // Adds 50 rows with ids "21" through "250", shown in the grid because of their displayType
        // 2.
        addRows("short_videos", 50, "{\"shortVideoId\":\"2#\",\"displayType\":2}");
        View root = open();
        settle(root);
        click(root, "29s");
        RecyclerView grid = root.findViewById(R.id.ptr_layout).findViewById(R.id.recycle_view);
        // Header, the first 50 videos and the load-more row.
        waitFor(() -> grid.getAdapter().getItemCount() == 52);
        // The player (opened from "29Homes") posts 56 at its last video.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(56, ""));
        // 55 is the header, the seeded three plus the 50 added, and the load-more row.
        waitFor(() -> grid.getAdapter().getItemCount() == 55);
        // The second page is requested from offset 50, the size of the first page.
        assertTrue(server.requests.contains("short_video_list?skip=50"));
        // The player's list is saved again: the seeded three and the 50 added (all displayType 2).
        assertEquals(53, DataManager.getInstance().getFeedList().size());
    }

    @Test
    public void headerButtonsNeedTheNetwork() {
        View root = open();
        settle(root);
        AppUtil.setNetworkAvailable(false);
        // Only the search button is tried offline.
        root.findViewById(R.id.home_search).performClick();
        assertEquals("当前网络不可用，请联网后重试", ShadowToast.getTextOfLatestToast());
        // Null confirms the search screen was not started.
        assertNull(nextStarted());
    }

    private static View openSearch() {
        View home = open();
        settle(home);
        home.findViewById(R.id.home_search).performClick();
        // Popping the intent both checks the target and supplies the intent to build the search
        // screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        // The decor view holds the whole window, so find and settle can walk the search screen.
        return search.getWindow().getDecorView();
    }

    private static void search(View root, String keyword) {
        EditText edit = root.findViewById(R.id.edit_search);
        edit.setText(keyword);
        // Sends the keyboard's search action through the field's editor action handling instead of
        // a button click.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsUsersAndVideosWithTheKeywordMarked() {
        View root = openSearch();
        // Waits for the search screen's initial content before a keyword is entered.
        waitFor(() -> {
            settle(root);
            return find(root, "篮球") != null;
        });
        search(root, "明");
        waitFor(() -> {
            settle(root);
            return find(root, "明日回放") != null && find(root, "小明") != null;
        });
        Spanned title = (Spanned) find(root, "明日回放").getText();
        // Exactly one colored span is on the title, marking the matched keyword.
        assertEquals(1, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);
        // Own row (明明) has no follow button; 小明 is followed, so his button unfollows.
        View own = (View) find(root, "明明").getParent().getParent().getParent();
        assertEquals(View.GONE, own.findViewById(R.id.rank_item_follow).getVisibility());
        // Clicking the followed user's button removes 9001 from the user's follows on the server.
        click(root, "已关注");
        waitFor(() -> find(root, "关注") != null);
        assertTrue(!server.follows(uid).contains(9001));
        // A replay title opens the playback screen, and a user row opens the user center.
        click(root, "明日回放");
        assertEquals(PlayBackActivity.class.getName(), nextStarted());
        click(root, "明明");
        assertEquals(UserCenterActivity.class.getName(), nextStarted());
    }

    @Test
    public void searchPagesVideosAndUsersByTen() {
        // Adds users 9101 to 91011 named 路人1 to 路人11, and one live feed for each, so 11 results
        // match and paging by ten needs a second page.
        addRows("home_users", 11, "{\"uid\":910#,\"nick\":\"路人#\"}");
        addRows("home_feeds", 11, "{\"streamId\":\"p#\",\"title\":\"路人#直播\",\"user\":{\"uid\":910#,\"nick\":\"路人#\"}}");
        View root = openSearch();
        search(root, "路人");
        XRecyclerView videos = root.findViewById(R.id.recycle_view);
        // The user header, 10 videos and the footer; the end of the list asks for videos 11 on.
        waitFor(() -> videos.getAdapter().getItemCount() == 12);
        scrollToEnd(root, videos, 13);
        // The eleventh video and the end-of-list text are both shown after the second page.
        assertTrue(find(root, "路人11直播") != null && find(root, "没有更多了") != null);
        // The more-users link opens the user search with its own paged list.
        root.findViewById(R.id.search_more_user).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), intent.getComponent().getClassName());
        View users = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().visible().get()
                .getWindow().getDecorView();
        XRecyclerView list = users.findViewById(R.id.recycler_view);
        // The user list shows 11 rows at first and 12 after scrolling, the one added row being the
        // eleventh user.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(users, list, 12);
        assertTrue(find(users, "路人11") != null);
    }

    @Test
    public void searchIgnoresAnEmptyKeywordAndShowsNoResult() {
        View root = openSearch();
        // The request log is cleared so only requests made by this test are checked.
        server.requests.clear();
        search(root, "");
        settle(root);
        // An empty keyword sends no request whose path begins with "search_".
        assertTrue(server.requests.stream().noneMatch(r -> r.startsWith("search_")));
        search(root, "无此人");
        // A keyword matching nothing shows the empty layout.
        waitFor(() -> {
            settle(root);
            return root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE;
        });
    }
}
