/*
 * Exercises the home screen's me tab against the test backend: the header and menu it loads, where
 * its entries lead, the first-recharge gift, the liked-video list, and how the menu follows the
 * server's web_dynamic_entries list. Every test goes through openMeTab, which logs in and waits
 * for the header to show the user's nick. The server is started once for the class, so tests that
 * change its shared data keep the old value and put it back in a finally block.
 */
package com.soltarix.mktv.usercentre;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.LivePrepareActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.usercentre.backpack.MyBackpackAty;
import com.soltarix.mktv.usercentre.config.ProductConfigStore;
import com.soltarix.mktv.view.TreasureHtml5Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyselfFragmentTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    /**
     * The user from the latest openMeTab call; the assertions compare the header and the saved
     * session with it.
     */
    private static MKUser user;

    private static View openMeTab() {
        user = Views.login(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.relativelayout_me_tab).performClick();
        View root = home.getWindow().getDecorView();
        // The nick appearing in the header marks that the user info has loaded. Until the view
        // exists, text gives null, and the equals call then simply yields false.
        waitFor(() -> user.getNick().equals(text(root, R.id.tv_username)));
        return root;
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void meTabShowsTheServersUserAndMenu() {
        View root = openMeTab();
        waitFor(() -> Views.find(root, "背包") != null);
        assertEquals("ID：" + user.getUid(), text(root, R.id.tv_userId));
        for (String title : new String[]{"钱包", "背包", "任务"}) {
            assertNotNull(title, Views.find(root, title));
        }
        RecyclerView menu = root.findViewById(R.id.item_recycle_view);
        // The RecyclerView only creates rows near the visible area, so the last entries are
        // brought into view before they are searched.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        AppHarness.advance(100);
        assertNotNull(Views.find(root, "意见反馈"));
        assertNotNull(Views.find(root, "设置"));
        assertEquals(null, Views.find(root, "活动"));
        // The header's load saved the logged-in user as the server has it, with its token.
        MKUser saved = UserSession.loadUserInfo();
        assertEquals(user.getUid(), saved.getUid());
        assertEquals(1, saved.getBinds().get(0).getId_source());
        assertEquals(user.getToken(), saved.getToken());
        Views.click(root, "背包");
        assertEquals(MyBackpackAty.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // 我要开播 asks for camera and microphone, then opens the go-live screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Views.click(root, "我要开播");
        assertEquals(LivePrepareActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A link entry opens its page.
        Views.click(root, "活动中心");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TreasureHtml5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.base() + "act.html", page.getStringExtra("url"));
    }

    @Test
    public void theWalletOffersTheFirstRechargeGiftOfTheChargeProductsAnswer() {
        View root = openMeTab();
        waitFor(() -> Views.find(root, "首充有礼") != null);
        // The header text alone is not enough: the charge-products answer must also have been
        // stored, with firstGiven set to 1.
        assertEquals(1, ProductConfigStore.loadProductConfig().getFirstGiven());
    }

    @Test
    public void myLikesListsTheVideoTheUserLikedInThePlayer() {
        // A deep copy is taken because liking the video may change the objects inside the server's
        // array. Adding the copy back under short_videos in finally replaces that member, so later
        // tests start from the original list.
        com.google.gson.JsonArray videos = server.data().getAsJsonArray("short_videos").deepCopy();
        try {
            View root = openMeTab();
            // The player takes its videos from the shared DataManager feed list, so that list is
            // filled with the server's videos before the player is built.
            DataManager.getInstance().setFeedList(new Gson().fromJson(videos.toString(), new TypeToken<List<FeedModel>>() {
            }.getType()));
            ShortVideoPlayActivity player = Robolectric.buildActivity(ShortVideoPlayActivity.class, ShortVideoPlayActivity.createIntent(
                    RuntimeEnvironment.getApplication(), "102", 9002, "topicHots", 0, "", true, true)).setup().get();
            // Both conditions matter: the detail request for video 102 must have gone out, and the
            // share count must be showing. Together they signal that the loaded detail is on
            // screen before the like is tapped.
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("video_detail?") && r.contains("short_video_id=102"))
                    && player.findViewById(R.id.tv_share_count).isShown());
            player.findViewById(R.id.btn_like).performClick();
            waitFor(() -> "4".contentEquals(((TextView) player.findViewById(R.id.tv_like_count)).getText()));

            RecyclerView menu = root.findViewById(R.id.item_recycle_view);
            // Scrolling and advancing happen inside the wait so that each poll reaches the last
            // row, even if the menu's item count changes while it reloads.
            waitFor(() -> {
                menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
                AppHarness.advance(100);
                return Views.find(root, "我的喜欢") != null;
            });
            Views.click(root, "我的喜欢");
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LikeVideoListActivity.class.getName(), started.getComponent().getClassName());
            View screen = Robolectric.buildActivity(LikeVideoListActivity.class, started).setup().get()
                    .getWindow().getDecorView();
            // The adapter is a BaseQuickAdapter, whose getData gives the models behind the rows
            // rather than only the views laid out.
            BaseQuickAdapter<?, ?> likes = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.recycle_view)).getAdapter();
            waitFor(() -> !likes.getData().isEmpty());
            FeedModel liked = (FeedModel) likes.getData().get(0);
            assertEquals("102", liked.getShortVideoId());
            assertTrue(liked.isPraise());
        } finally {
            server.data().add("short_videos", videos);
        }
    }

    @Test
    public void backOnTheMeTabTheMenuFollowsTheServersEntries() {
        // Only the list member is swapped and entries stays the same object, so the finally block
        // can put the saved array back under list.
        com.google.gson.JsonObject entries = server.data().getAsJsonObject("web_dynamic_entries");
        com.google.gson.JsonArray saved = entries.getAsJsonArray("list");
        try {
            View root = openMeTab();
            waitFor(() -> Views.find(root, "背包") != null);
            // The emptied list only shows up after the menu reloads, which the switch to the play
            // tab and back to the me tab causes.
            entries.add("list", new com.google.gson.JsonArray());
            root.findViewById(R.id.relativelayout_play_tab).performClick();
            root.findViewById(R.id.relativelayout_me_tab).performClick();
            waitFor(() -> Views.find(root, "钱包") != null && Views.find(root, "背包") == null);
        } finally {
            entries.add("list", saved);
        }
    }

    @Test
    public void theChainAfterTheMenuRunsWhenNoEntryIsEnabled() {
        com.google.gson.JsonObject entries = server.data().getAsJsonObject("web_dynamic_entries");
        com.google.gson.JsonArray saved = entries.getAsJsonArray("list");
        // Here the list is emptied before the tab opens, so the menu's very first load sees no
        // entry.
        entries.add("list", new com.google.gson.JsonArray());
        try {
            server.requests.clear();
            View root = openMeTab();
            // Requests for replay_list and award_all show that the loads after the menu still run
            // with an empty entry list.
            waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("replay_list")));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("award_all")));
            waitFor(() -> Views.find(root, "钱包") != null);
            assertEquals(null, Views.find(root, "背包"));
        } finally {
            entries.add("list", saved);
        }
    }
}
