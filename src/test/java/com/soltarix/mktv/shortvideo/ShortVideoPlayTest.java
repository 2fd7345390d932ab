package com.soltarix.mktv.shortvideo;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.live.view.PlaybackRootLayout;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.remodel.FeedModel;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.soltarix.mktv.AppHarness.advance;
import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video player, opened the way the topic grid opens it: the grid's list goes to
 * DataManager, then ShortVideoPlayActivity starts on the tapped video.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayTest {
    private static BackendServer server;
    private final List<Integer> events = new ArrayList<>();
    private ActivityController<ShortVideoPlayActivity> controller;
    private ShortVideoPlayActivity activity;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void login() {
        UserSession.saveUserInfo(MKUser.fromJson("{\"uid\":8000,\"nick\":\"me\",\"token\":\"t\"}"));
        EventBus.getDefault().register(this);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventCodes.EventMessage<?> event) {
        events.add(event.getCode());
    }

    private static List<FeedModel> seededFeeds() {
        String json = server.data().get("short_videos").toString();
        return new Gson().fromJson(json, new TypeToken<List<FeedModel>>() {
        }.getType());
    }

    private void open(String videoId, int anchorId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataManager.getInstance().setFeedList(seededFeeds());
        controller = Robolectric.buildActivity(ShortVideoPlayActivity.class, ShortVideoPlayActivity.createIntent(
                RuntimeEnvironment.getApplication(), videoId, anchorId, "topicHots", 0, "", true, true));
        activity = controller.setup().get();
        try {
            waitFor(() -> requested("video_detail?") && find(R.id.tv_share_count).isShown());
        } catch (AssertionError e) {
            System.out.println("DEBUG " + server.requests + " shown=" + find(R.id.tv_share_count).isShown() + " text=" + ((android.widget.TextView) find(R.id.tv_share_count)).getText());
            throw e;
        }
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    /** Whether a request to the path was made that carried all the given query parts. */
    private boolean requested(String path, String... parts) {
        synchronized (server) {
            for (String r : server.requests) {
                boolean all = r.startsWith(path);
                for (String part : parts) {
                    all &= r.contains(part);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    private android.app.Dialog sheet() {
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
        return f == null ? null : f.getDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void fling(float fromY, float toY) {
        PlaybackRootLayout root = (PlaybackRootLayout) find(R.id.video_player_view).getParent();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, (fromY + toY) / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    @Test
    public void playsSwitchesAndLoadsMoreFromTheTopicPage() {
        open("102", 9002);
        advance(1500);
        waitFor(() -> requested("short_video_play", "short_video_id=102") && requested("video_detail", "short_video_id=102"));

        fling(1200, 200);
        waitFor(() -> requested("short_video_play", "short_video_id=103"));
        fling(1200, 200);
        waitFor(() -> events.contains(59));
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        controller.pause();
        try {
        waitFor(() -> requested("short_video_watch_time", "short_video_id=103"));
        } catch (AssertionError e) { System.out.println("DEBUG " + server.requests); throw e; }
    }

    @Test
    public void likesWithButtonAndDoubleTapAndFollowsTheAuthor() {
        open("101", 9001);
        find(R.id.btn_like).performClick();
        waitFor(() -> "4".contentEquals(((android.widget.TextView) find(R.id.tv_like_count)).getText()));
        find(R.id.btn_like).performClick();
        waitFor(() -> "3".contentEquals(((android.widget.TextView) find(R.id.tv_like_count)).getText()));
        find(R.id.btn_follow).performClick();
        waitFor(() -> events.contains(66));
        assertEquals(1, server.data().getAsJsonArray("short_videos").get(0).getAsJsonObject()
                .getAsJsonObject("user").get("attetionStatus").getAsInt());
    }

    @Test
    public void sharesCopiesAndSavesWithWatermark() throws Exception {
        open("101", 9001);
        find(R.id.btn_share).performClick();
        advance(200);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_share_wechat).performClick();
        waitFor(() -> requested("short_video_share_count"));
        assertTrue(requested("short_video_share", "platfrom=2"));

        find(R.id.btn_share).performClick();
        advance(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.base() + "v/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        find(R.id.btn_share).performClick();
        advance(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_save_video).performClick();
        waitFor(() -> "保存成功，请到系统相册查看".equals(toast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals("video 101 bytes", new String(java.nio.file.Files.readAllBytes(saved[0].toPath()), "UTF-8")
                .replaceAll(".*\"data\":\"([^\"]*)\".*", "$1"));
    }

    @Test
    public void commentSheetListsPostsAndLimitsSending() {
        open("101", 9001);
        find(R.id.btn_comment).performClick();
        waitFor(() -> sheet() != null && ((android.support.v7.widget.RecyclerView) sheet()
                .findViewById(R.id.comment_rv)).getAdapter().getItemCount() >= 2);
        assertEquals("2", ((android.widget.TextView) find(R.id.tv_comment_count)).getText().toString());

        android.app.Dialog sheet = sheet();
        EditText input = sheet.findViewById(R.id.comment_input);
        sheet.findViewById(R.id.comment_send).performClick();
        assertEquals("请输入内容后发送", toast());
        // The empty try counts as one of the 3 sends allowed within 5 s.
        for (int i = 0; i < 2; i++) {
            input.setText("第" + i + "条");
            sheet.findViewById(R.id.comment_send).performClick();
        }
        waitFor(() -> "4".equals(((android.widget.TextView) find(R.id.tv_comment_count)).getText().toString()));
        input.setText("第三条");
        sheet.findViewById(R.id.comment_send).performClick();
        assertEquals("刷屏的不是乖宝宝，歇会儿吧~", toast());
        advance(15000);
        input.setText("第三条");
        sheet.findViewById(R.id.comment_send).performClick();
        waitFor(() -> "5".equals(((android.widget.TextView) find(R.id.tv_comment_count)).getText().toString()));
    }
}
