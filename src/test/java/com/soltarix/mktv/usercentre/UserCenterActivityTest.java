/*
 * Drives the user page against the test backend. The page is opened from the short-video player's
 * author photo or from its own intents; it loads the profile, follows and unfollows, shows the
 * video, replay and like tabs, and opens the follower list. Each test logs in, listens on the
 * default EventBus to record event codes, and builds activities through build so that close can
 * pause, stop and destroy them afterwards. page holds the user page the current test opened, and
 * the helpers text, tab and tapRow read from it.
 */
package com.soltarix.mktv.usercentre;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home.adapter.PagerFragmentAdapter;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user page (UserCenterActivity hosting UserCenterFragment), opened from the short-video
 * player's author photo, and the follower list it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    private static BackendServer server;
    /**
     * Codes of the EventBus messages posted while this test runs, in order. JUnit makes a new
     * instance per test, so each test starts with an empty list.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Every controller made by build, so that close can tear them all down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Activity page;
    private int uid;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void login() {
        uid = AppHarness.logIn().getUid();
        // Registering makes onEvent receive messages. close unregisters, so later tests' events do
        // not reach an old instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        // Destroyed pages stop listening for events (115 refreshes the video grid).
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup runs the activity from create through resume, and the controller is kept for
        // teardown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Subscribe
    public void onEvent(EventCodes.EventMessage<?> event) {
        events.add(event.getCode());
    }

    /** Opens the player on video 101 (by user 9001) and taps the author's photo. */
    private Intent openFromPlayer() {
        List<FeedModel> feeds = new Gson().fromJson(server.data().get("short_videos").toString(),
                new TypeToken<List<FeedModel>>() {
                }.getType());
        DataManager.getInstance().setFeedList(feeds);
        Activity player = build(ShortVideoPlayActivity.class, ShortVideoPlayActivity.createIntent(
                RuntimeEnvironment.getApplication(), "101", 9001, "topicHots", 0, "", true, true));
        // Waits for the photo view and for DataManager to know the current feed before the photo
        // is tapped.
        waitFor(() -> player.findViewById(R.id.civ_user_icon) != null && DataManager.getInstance().getCurrentFeed() != null);
        player.findViewById(R.id.civ_user_icon).performClick();
        // The started intent is returned without launching it; callers check its target and build
        // the page from it.
        return shadowOf(player).getNextStartedActivity();
    }

    private void open(Intent intent) {
        page = build(UserCenterActivity.class, intent);
        // A non-empty nickname shows that the profile answer has been applied.
        waitFor(() -> text(R.id.tv_nick_name).length() > 0);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The page's grid on tab index, once it shows items. */
    private RecyclerView tab(int index) {
        ViewPager pager = page.findViewById(R.id.view_pager);
        // Selecting the tab lets the pager create its fragment. Until that fragment has a view
        // with laid-out rows, grid yields null or an empty list and the wait goes on.
        pager.setCurrentItem(index);
        waitFor(() -> grid(pager, index) != null && grid(pager, index).getChildCount() > 0);
        return grid(pager, index);
    }

    private static RecyclerView grid(ViewPager pager, int index) {
        Fragment f = ((PagerFragmentAdapter) pager.getAdapter()).getFragmentAt(index);
        // Null while the adapter has not made the fragment, or while the fragment has no view yet.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recycle_view);
    }

    private static int items(RecyclerView grid) {
        // Counts the adapter's data rather than child views, since child views cover only the rows
        // laid out on screen.
        return ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size();
    }

    private Intent tapRow(RecyclerView grid, int row) {
        grid.getChildAt(row).performClick();
        // Null when the tap starts no activity, as for a video still under review.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void opensTheAuthorsPageFromThePlayerWithProfileAndLiveBadge() {
        Intent intent = openFromPlayer();
        assertEquals(UserCenterActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        assertEquals("小明", text(R.id.tv_nick_name));
        assertEquals("ID：9001", text(R.id.tv_userid));
        assertEquals("这家伙很懒，什么也没留下", text(R.id.life_station));
        assertEquals("10", text(R.id.tv_follower_count));
        assertEquals("520", text(R.id.tv_charm));
        assertEquals(View.VISIBLE, page.findViewById(R.id.user_level_tv).getVisibility());
        waitFor(() -> page.findViewById(R.id.icon1).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.layout_live_status).getVisibility() == View.VISIBLE);
        // The page asks for this user's ranking with range total and a limit of 3.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("rank_list_by_user?") && r.contains("range=total") && r.contains("limit=3")));

        page.findViewById(R.id.layout_live_status).performClick();
        assertEquals(LivePlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.iv_centre_bg).performClick();
        Intent photo = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), photo.getComponent().getClassName());
        // Tapping iv_centre_bg opens the image viewer with the user's photo address: the server
        // base followed by user_9001.png.
        assertEquals(server.base() + "user_9001.png", photo.getStringExtra("url"));
    }

    @Test
    public void followsAndUnfollowsFromTheHead() {
        open(UserCenterActivity.createIntent(RuntimeEnvironment.getApplication(), 9001, 0));
        TextView button = page.findViewById(R.id.btn_relation);
        assertEquals("+关注", button.getText().toString());
        button.performClick();
        waitFor(() -> "已关注".equals(button.getText().toString()));
        // The follower count follows the button: 10 becomes 11 after following and goes back to 10
        // after unfollowing.
        assertEquals("11", text(R.id.tv_follower_count));
        // A follow posts an EventBus message with code 52, which onEvent records.
        assertTrue(events.contains(52));
        assertTrue(server.requests.contains("follow_user"));

        button.performClick();
        waitFor(() -> "+关注".equals(button.getText().toString()));
        assertEquals("10", text(R.id.tv_follower_count));
        assertTrue(server.requests.contains("unfollow_user"));
    }

    @Test
    public void tabsShowTheUsersVideosReplaysAndLikes() {
        open(UserCenterActivity.newIntent(RuntimeEnvironment.getApplication(), 9001, 2));
        RecyclerView videos = tab(0);
        assertEquals(2, items(videos));
        // Of the two videos, the second only shows a review toast and starts nothing.
        assertEquals(null, tapRow(videos, 1));
        assertEquals("审核中，24小时内审核完毕", ShadowToast.getTextOfLatestToast());
        Intent play = tapRow(videos, 0);
        assertEquals(ShortVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("userCenter", play.getStringExtra("IS_FROM_PAGE"));
        // Tapping the first video hands the player a feed list of 1, not both grid items.
        assertEquals(1, DataManager.getInstance().getFeedList().size());

        RecyclerView replays = tab(1);
        assertEquals(2, items(replays));
        replays.getChildAt(0).performClick();
        assertEquals(PlayBackActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        replays.getChildAt(1).performClick();
        assertEquals(LivePlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        RecyclerView likes = tab(2);
        Intent liked = tapRow(likes, 0);
        assertEquals("likeVideoList", liked.getStringExtra("IS_FROM_PAGE"));
        assertEquals("102", liked.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void ownEmptyPageInvitesToPublishAndShowsEditInsteadOfFollow() {
        open(UserCenterActivity.createIntent(RuntimeEnvironment.getApplication(), uid, 0));
        waitFor(() -> Views.find(page.getWindow().getDecorView(), "全世界都在等你挥洒才华") != null);
        // On the user's own page the edit button is shown, while the follow button is hidden but
        // keeps its space.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_edit2).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_relation).getVisibility());
    }

    @Test
    public void unknownUserShowsTheServerMessage() {
        // build is used instead of open because open waits for a nickname that an unknown user
        // never gets.
        build(UserCenterActivity.class, UserCenterActivity.createIntent(RuntimeEnvironment.getApplication(), 777, 0));
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followerListFollowsUnfollowsAndOpensALiveRoom() {
        open(UserCenterActivity.createIntent(RuntimeEnvironment.getApplication(), 9001, 0));
        page.findViewById(R.id.follower_layout).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        Activity list = build(FolloweActivity.class, intent);
        ListView rows = list.findViewById(R.id.lv_followe);
        // Both rows are needed: the first is followed and unfollowed, and the second opens a live
        // room.
        waitFor(() -> rows.getChildCount() >= 2);
        TextView follow = rows.getChildAt(0).findViewById(R.id.rank_item_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // Following from the list posts code 133, and unfollowing posts 134.
        assertTrue(events.contains(133));
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
        assertTrue(events.contains(134));

        rows.getChildAt(1).findViewById(R.id.ll_user_item).performClick();
        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
        rows.getChildAt(0).findViewById(R.id.ll_user_item).performClick();
        // A tap on the first row starts an activity whose userId extra is 9002.
        assertEquals(9002, shadowOf(list).getNextStartedActivity().getIntExtra("userId", 0));
    }
}
