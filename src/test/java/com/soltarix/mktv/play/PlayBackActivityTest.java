/*
 * Robolectric tests for PlayBackActivity, always opened by handing HomeActivity a type 3 system
 * message and replaying the intent it starts, against the backend from AppHarness.start.
 * AppHarness.advance moves the clock, so the tests can check the progress text, when chat messages
 * replay, the finish report and what happens offline. Network state is set in two places, the
 * ConnectivityManager shadow and AppUtil's flag; setNetwork changes both, and online resets the
 * flag after every test. Server data changed by a test is put back in a finally block.
 */
package com.soltarix.mktv.play;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.play.model.NewReplayMessage;
import com.soltarix.mktv.view.ShareDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @After
    public void online() {
        // Some tests clear the app's network flag; this resets it so the next test starts online.
        AppUtil.setNetworkAvailable(true);
    }

    private static int login() {
        return AppHarness.logIn().getUid();
    }

    /** A type 3 system message handed to the home screen, which opens the playback it names. */
    private static PlayBackActivity openFromHome(String streamId, int anchorId) {
        // The JSON is built by joining strings, so a stream id containing a quote would break it.
        SystemMessage message = new Gson().fromJson("{\"attachmentType\":3,\"attachment\":{\"streamId\":\""
                + streamId + "\",\"uid\":" + anchorId + "}}", SystemMessage.class);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("system_im_data", message);
        // setup() lets HomeActivity act on the system_im_data extra; the intent it starts must
        // target PlayBackActivity and is then used to build the real screen.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PlayBackActivity.class, next).setup().get();
    }

    private static PlayBackActivity openLoaded(String streamId, int anchorId) {
        PlayBackActivity activity = openFromHome(streamId, anchorId);
        // Loaded means the anchor's nickname 小明 from the test data is shown; pb9 is a copy of pb1,
        // so it shows the same name.
        AppHarness.waitFor(() -> "小明".equals(text(activity, R.id.txtNickName)));
        return activity;
    }

    private static String text(PlayBackActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String chat(PlayBackActivity activity) {
        // Measuring and laying the list out at 600 by 600 makes the RecyclerView create its rows;
        // only rows that fit are read, each cast to TextView and joined with '|'.
        RecyclerView list = activity.findViewById(R.id.chat_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i)).getText()).append('|');
        }
        return rows.toString();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }

    /**
     * Prefix match, so "playback_finish?" matches only requests to that endpoint.
     */
    private static boolean requested(String prefix) {
        synchronized (server) {
            for (String r : server.requests) if (r.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Sets the device's network (what the player sees) and the app's own flag; returns the one it had. */
    private static NetworkInfo setNetwork(NetworkInfo info) {
        // Returns the network info it replaces so a finally block can put it back; null means
        // offline.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo old = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        AppUtil.setNetworkAvailable(info != null);
        return old;
    }

    @Test
    public void playsToTheEndReplayingTheChatInStep() {
        login();
        PlayBackActivity activity = openLoaded("pb1", 9001);
        assertTrue(requested("playback_info"));
        AppHarness.advance(1000);
        // The two replay chat messages must be stored in Realm before playback goes on.
        AppHarness.waitFor(() -> Realm.getDefaultInstance().where(NewReplayMessage.class).count() == 2);
        AppHarness.waitFor(() -> activity.findViewById(R.id.waiting_layout).getVisibility() == View.GONE);
        AppHarness.advance(1000);
        AppHarness.waitFor(() -> chat(activity).contains("主播好"));
        assertFalse(chat(activity).contains("来捧场了"));
        // The clock has moved 1000 + 1000 + 3000 ms, so the player shows 00:05 of 00:10, and only
        // now is the second chat line, 来捧场了, shown.
        AppHarness.advance(3000);
        assertNotNull(findText(activity.getWindow().getDecorView(), "00:05/00:10"));
        assertTrue(chat(activity).contains("来捧场了"));
        // Five more seconds reach the end: the finish report names anchor 9001, LiveEndActivity
        // opens with source TYPE_PLAYBACK and the player finishes.
        AppHarness.advance(5000);
        AppHarness.waitFor(() -> requested("playback_finish?"));
        // The finish is reported for the anchor the screen shows.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("playback_finish?") && r.contains("anchor_id=9001")));
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(LiveEndActivity.TYPE_PLAYBACK, end.getIntExtra("source", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChatSectionThatFailedToLoadIsAskedForAgain() {
        login();
        String section = "playback_chat_pb1_0";
        // Counts earlier requests for this section, since other tests may already have fetched it.
        long before = server.requests.stream().filter(r -> r.startsWith(section)).count();
        // The section is served a string instead of a list, so loading it fails; each poll moves
        // the clock one second until two more requests for it have been logged.
        server.route(section, (method, query, body) -> BackendServer.ok(new JsonPrimitive("not a list")));
        try {
            openLoaded("pb1", 9001);
            AppHarness.waitFor(() -> {
                AppHarness.advance(1000);
                return server.requests.stream().filter(r -> r.startsWith(section)).count() >= before + 2;
            });
        } finally {
            // Puts back the normal route serving the section from the server's data.
            server.route(section, (method, query, body) -> BackendServer.ok(server.data().get(section)));
        }
    }

    @Test
    public void aNetErrorOfflineRetriesAtTheLastPositionOnceOnline() {
        login();
        PlayBackActivity activity = openLoaded("pb1", 9001);
        AppHarness.advance(3000);
        NetworkInfo network = setNetwork(null);
        try {
            // Three offline seconds must neither open another screen nor move the progress past
            // 00:03.
            AppHarness.advance(3000);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertNotNull(findText(activity.getWindow().getDecorView(), "00:03/00:10"));
        } finally {
            setNetwork(network);
        }
        // Back online, two seconds later the progress reads 00:04, so playback resumed from where
        // it stopped instead of ending.
        AppHarness.advance(2000);
        assertNotNull(findText(activity.getWindow().getDecorView(), "00:04/00:10"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aViewerFollowsSharesAndReports() {
        login();
        PlayBackActivity activity = openLoaded("pb1", 9001);
        View follow = activity.findViewById(R.id.btn_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        AppHarness.waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        findText(activity.findViewById(R.id.media_controller_view), "分享").performClick();
        shown(ShareDialog.class).findViewById(R.id.ll_share_wechat).performClick();
        AppHarness.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests.toString().contains("platfrom=2"));

        // The hide button is tapped first, then the report button; for a viewer who is not the
        // anchor this opens ReportDialog, which refuses empty content with a toast.
        activity.findViewById(R.id.mediacontroller_play_hide_imgbtn).performClick();
        activity.findViewById(R.id.ib_report).performClick();
        ReportDialog report = shown(ReportDialog.class);
        report.findViewById(R.id.dicegame_first_btn_start).performClick();
        assertEquals("请输入举报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.dialog_info_text2)).setText("广告");
        report.findViewById(R.id.dicegame_first_btn_start).performClick();
        AppHarness.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(ConfirmDialog.class));
    }

    @Test
    public void onlyTheAnchorDeletesTheVideo() {
        // The logged-in user's playback pb9, added after the server started.
        int uid = login();
        JsonObject playbacks = server.data().getAsJsonObject("playbacks");
        // pb9 is a copy of pb1 whose anchor uid, stored as a string, is the logged-in user's; the
        // finally block removes it if the delete did not.
        JsonObject video = playbacks.getAsJsonObject("pb1").deepCopy();
        video.getAsJsonObject("anchorInfo").addProperty("uid", String.valueOf(uid));
        playbacks.add("pb9", video);
        try {
            PlayBackActivity activity = openLoaded("pb9", uid);
            // The owner sees no follow button, and the report button opens a confirm dialog
            // instead; confirming deletes pb9 from the server data and closes the player.
            assertEquals(View.GONE, activity.findViewById(R.id.btn_follow).getVisibility());
            activity.findViewById(R.id.mediacontroller_play_hide_imgbtn).performClick();
            activity.findViewById(R.id.ib_report).performClick();
            assertNull(shown(ReportDialog.class));
            ConfirmDialog confirm = shown(ConfirmDialog.class);
            findText(confirm.getWindow().getDecorView(), "确定").performClick();
            AppHarness.waitFor(activity::isFinishing);
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertFalse(playbacks.has("pb9"));
        } finally {
            playbacks.remove("pb9");
        }
    }

    @Test
    public void aFailedInfoShowsTheErrorAndCloses() {
        login();
        // An unknown stream id gives the server's error toast and closes; with the app's network
        // flag off, pb1 fails with the generic toast. online resets the flag afterwards.
        PlayBackActivity unknown = openFromHome("nope", 9001);
        AppHarness.waitFor(unknown::isFinishing);
        assertEquals("回放不存在", ShadowToast.getTextOfLatestToast());

        AppUtil.setNetworkAvailable(false);
        PlayBackActivity offline = openFromHome("pb1", 9001);
        AppHarness.waitFor(offline::isFinishing);
        assertEquals("获取视频数据失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRedPacketIsOfferedOpenedAndPounded() {
        login();
        PlayBackActivity activity = openLoaded("pb1", 9001);
        AppHarness.waitFor(() -> requested("hongbao_config"));
        AppHarness.advance(3000);
        AppHarness.waitFor(() -> requested("hongbao_send"));
        AppHarness.waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开红包") != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开红包").performClick();
        AppHarness.waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜获得 0.50 元") != null);
        // The second try, 再砸一次, wins nothing, and the player stays open.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再砸一次").performClick();
        AppHarness.waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "这次什么也没砸中") != null);
        assertFalse(activity.isFinishing());
    }
}
