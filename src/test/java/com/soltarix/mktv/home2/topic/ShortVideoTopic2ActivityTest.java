/*
 * Robolectric tests open the topic page for a topic id and title and check its hottest and newest
 * video grids against the class-wide backend. They also check the video count the hottest tab
 * reports, a grid tap starting the player with the grid's list, paging asked for by the player
 * through an event and the empty-topic view. Tests run on a 360dp by 2000dp screen. After each
 * test the stored feed list is reset to empty so a list saved by one test does not reach another.
 */
package com.soltarix.mktv.home2.topic;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The topic page as a topic row opens it: newest and hottest grids of the topic's videos, the
 * count the hottest reports, a grid tap opening the player, paging asked by the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ShortVideoTopic2ActivityTest {
    private static BackendServer server;
    private ShortVideoTopic2Activity activity;
    private ViewPager pager;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @After
    public void reset() {
        DataManager.getInstance().setFeedList(new ArrayList<>());
    }

    private void open(int topicId, String title) {
        // The intent carries the topic id, the title, the intro text "介绍" and 0; the pager is
        // looked up once the activity is visible.
        activity = Robolectric.buildActivity(ShortVideoTopic2Activity.class, ShortVideoTopic2Activity.createIntent(
                RuntimeEnvironment.getApplication(), topicId, title, "介绍", 0)).setup().visible().get();
        pager = activity.findViewById(R.id.topic_view_pager);
    }

    /** The grid of the shown tab. */
    private RecyclerView grid() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            RecyclerView grid = page.findViewById(R.id.listview);
            // The page whose left edge equals the pager's scroll offset is the one in view; null
            // until such a page with a grid is laid out.
            if (grid != null && page.getLeft() == pager.getScrollX()) {
                return grid;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bothTabsShowTheTopicsVideosAndTheHottestReportsTheCount() {
        open(7, "夏日");
        assertEquals("#夏日", text(R.id.topic_title));
        assertEquals("介绍", text(R.id.topic_intro));
        // The page opens on tab 1, and only the tab-1 request carries is_count=1 and reports the
        // "3个视频" count.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> grid() != null && grid().getAdapter().getItemCount() == 4 && "3个视频".equals(text(R.id.topic_video_count)));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("topic_videos_refresh?") && r.contains("is_count=1")));
        pager.setCurrentItem(0, false);
        // Switching to tab 0 loads its grid through a separate request filtered by topic_id=7.
        waitFor(() -> grid() != null && grid().getAdapter().getItemCount() == 4);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("topic_videos?") && r.contains("topic_id=7")));
    }

    @Test
    public void aGridTapOpensThePlayerWithTheGridsList() {
        open(7, "夏日");
        waitFor(() -> grid() != null && grid().getAdapter().getItemCount() == 4 && grid().getChildCount() > 1);
        // Child 2 of the grid opens video 103, and the player is told it came from the hottest
        // tab.
        grid().getChildAt(2).performClick();
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getStringExtra("VIDEO_ID"));
        assertEquals("topicHots", intent.getStringExtra("IS_FROM_PAGE"));
        // The grid's three videos are stored as the player's list.
        assertEquals(3, DataManager.getInstance().getFeedList().size());
    }

    @Test
    public void thePlayersLoadMoreReachesTheHottestGrid() {
        com.google.gson.JsonArray videos = server.data().getAsJsonArray("short_videos");
        com.google.gson.JsonObject first = videos.get(0).getAsJsonObject();
        java.util.List<com.google.gson.JsonElement> added = new ArrayList<>();
        // Adds 21 copies of the first video with ids 2000 to 2020 so that loading more is
        // possible.
        for (int i = 0; i < 21; i++) {
            com.google.gson.JsonObject copy = first.deepCopy();
            copy.addProperty("shortVideoId", String.valueOf(2000 + i));
            videos.add(copy);
            added.add(copy);
        }
        try {
            open(7, "夏日");
            waitFor(() -> grid() != null && grid().getAdapter().getItemCount() == 21);
            // Event 59 is posted as the player does when it needs more; the stored list grows to
            // 24 and the grid to 25.
            EventBus.getDefault().post(new EventCodes.EventMessage<>(59, ""));
            waitFor(() -> DataManager.getInstance().getFeedList() != null && DataManager.getInstance().getFeedList().size() == 24);
            assertEquals(25, grid().getAdapter().getItemCount());
        } finally {
            // The added rows are removed even on failure, since the server data is shared by the
            // class.
            for (com.google.gson.JsonElement e : added) {
                videos.remove(e);
            }
        }
    }

    @Test
    public void anEmptyTopicShowsTheEmptyView() {
        // Topic 9 has no videos, so the empty layout shows along with a toast.
        open(9, "旅行");
        waitFor(() -> activity.findViewById(R.id.select_drama_empty_layout) != null
                && activity.findViewById(R.id.select_drama_empty_layout).isShown());
        assertEquals("该话题还没有视频", ShadowToast.getTextOfLatestToast());
    }
}
