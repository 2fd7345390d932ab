/*
 * Drives the home screen's topic tab under Robolectric against one BackendServer started for the
 * whole class. Each test logs in a fresh user through AppHarness and writes that user's uid into
 * the second recommended creator in the server's data, so one creator row belongs to the viewer.
 * It then opens HomeActivity, taps the topic tab and waits until both the creators header and the
 * last topic are on screen. Assertions find views by their exact text and check follow state kept
 * by the server, intents recorded by Robolectric and DataManager's feed list. The @After step
 * restores the creator uid and empties the feed list, because the server data and DataManager
 * outlive a single test.
 */
package com.soltarix.mktv.home2.topic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's topic tab (TopicFragment): topics and recommended creators from the server,
 * following a creator, the player opened from a topic's video, the page opened from a topic row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TopicFragmentTest {
    private static BackendServer server;
    private RecyclerView list;
    /**
     * Uid of the user logged in for the current test, used both as the planted creator uid and as
     * the key into the server's follow sets.
     */
    private int uid;

    /**
     * Tests change the creators the server returns by editing entries of this array, as openTab
     * and resetFollows do with index 1.
     */
    private static com.google.gson.JsonArray recommended() {
        return server.data().getAsJsonObject("short_video_recommend").getAsJsonArray("userData");
    }

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void openTab() {
        // A new user, who stands among the recommended creators as "me".
        uid = AppHarness.logIn().getUid();
        // Giving the second creator the viewer's own uid creates the own-account case that
        // refusesToFollowOneself taps.
        recommended().get(1).getAsJsonObject().addProperty("uid", uid);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        home.findViewById(R.id.relativelayout_topic_tab).performClick();
        list = home.findViewById(R.id.topic_recycle_view);
        // Rows come from the server, so the wait covers content and not just visibility: the
        // header proves the creators row is bound, and "旅行" proves the topics have arrived as
        // well.
        waitFor(() -> list.isShown() && find(list, "推荐创作者") != null && find(list, "旅行") != null);
    }

    @After
    public void resetFollows() {
        // Puts the creator's uid back so the next test starts from the same data; the feed list is
        // cleared because opening a topic's video fills it.
        recommended().get(1).getAsJsonObject().addProperty("uid", 8000);
        DataManager.getInstance().setFeedList(new ArrayList<>());
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, checking
     * root before its children, or null when nothing matches. A RecyclerView only has child views
     * for rows that are laid out, so the tall w360dp-h2000dp screen on the class lets all the rows
     * be found.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row (a direct child of parent) that holds text. */
    private static View rowOf(ViewGroup parent, String text) {
        // Returns the direct child rather than the matching TextView so callers can look up other
        // ids inside that row. A null result makes followButtonOf throw.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (find(parent.getChildAt(i), text) != null) {
                return parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The button is looked up again on every call because the waitFor lambdas poll it after each
     * server reply, and the row may have been rebound by then.
     */
    private Button followButtonOf(String nick) {
        RecyclerView users = list.findViewById(R.id.topic_creative_user_recycler_view);
        return rowOf(users, nick).findViewById(R.id.topic_follow_status);
    }

    @Test
    public void showsTopicsWithTheirVideosAndTheCreatorsAsThirdRow() {
        // 夏日, 美食, creators, 旅行 and the three recording topics below the header.
        assertEquals(7, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // Child 0 is the header and children 1 and 2 are 夏日 and 美食, so the creators row sits at
        // index 3.
        assertTrue(find(list.getChildAt(3), "推荐创作者") != null);
        assertTrue(find(list.getChildAt(3), "小明") != null);
        View summer = rowOf(list, "夏日");
        // The count label "3" agrees with the three videos bound in the topic's own horizontal
        // list.
        assertEquals("3", ((TextView) summer.findViewById(R.id.topic_item_video_count)).getText().toString());
        assertEquals(3, ((RecyclerView) summer.findViewById(R.id.topic_item_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void followsAndUnfollowsACreator() {
        followButtonOf("小明").performClick();
        // The label changes only after the server answers, so the test waits for it; afterwards
        // the server's follow set holds 9001, the uid of 小明.
        waitFor(() -> "已关注".equals(followButtonOf("小明").getText().toString()));
        assertTrue(server.follows(uid).contains(9001));
        followButtonOf("小明").performClick();
        waitFor(() -> "关注".equals(followButtonOf("小明").getText().toString()));
    }

    @Test
    public void aCreatorFollowedBeforeShowsFollowedAndItsButtonUnfollows() {
        // The follow is seeded on the server before a second HomeActivity is built, so "已关注" can
        // only come from data the server returns. The list field is rebound to the new screen.
        server.follows(uid).add(9001);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        home.findViewById(R.id.relativelayout_topic_tab).performClick();
        list = home.findViewById(R.id.topic_recycle_view);
        waitFor(() -> list.isShown() && find(list, "推荐创作者") != null);
        assertEquals("已关注", followButtonOf("小明").getText().toString());
        followButtonOf("小明").performClick();
        waitFor(() -> "关注".equals(followButtonOf("小明").getText().toString()));
        assertFalse(server.follows(uid).contains(9001));
    }

    @Test
    public void refusesToFollowOneself() {
        // The log size is read before the click so that only requests caused by the click are
        // checked.
        int before = server.requests.size();
        followButtonOf("me").performClick();
        AppHarness.advance(100);
        assertEquals("不能关注自己哦~", ShadowToast.getTextOfLatestToast());
        // The sublist is copied first, so later appends to the log cannot invalidate the view
        // while it is being iterated.
        for (String r : new ArrayList<>(server.requests.subList(before, server.requests.size()))) {
            assertFalse(r, r.startsWith("user_follow"));
        }
        assertEquals("关注", followButtonOf("me").getText().toString());
    }

    @Test
    public void aVideoOfATopicOpensThePlayerWithAllTopicsVideos() {
        RecyclerView videos = rowOf(list, "夏日").findViewById(R.id.topic_item_recycler_view);
        // Tapping the second of the three 夏日 videos opens the player, and DataManager's feed list
        // holds all three of the topic's videos, not just the tapped one.
        videos.getChildAt(1).performClick();
        assertEquals(ShortVideoPlayActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, DataManager.getInstance().getFeedList().size());
    }

    @Test
    public void thePlayersLoadMoreEventRebuildsTheFeedListWhenNoPageIsLeft() {
        // Event 128 with an empty payload, when the server has no further page, leaves the feed
        // list at the topic's three videos.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(128, ""));
        assertEquals(3, DataManager.getInstance().getFeedList().size());
    }

    @Test
    public void aTopicRowOpensItsTopicPage() {
        rowOf(list, "夏日").performClick();
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortVideoTopic2Activity.class.getName(), intent.getComponent().getClassName());
        // The topic id and intro passed in the intent come from the server's data for 夏日.
        assertEquals(7, intent.getIntExtra("TOPIC_ID", 0));
        assertEquals("夏天的视频", intent.getStringExtra("TOPIC_INTRO"));
    }
}
