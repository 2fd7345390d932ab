/*
 * Robolectric tests of ShortVideoPlayActivity against a local BackendServer started once for the
 * class. Each test loads the server's seeded short videos into DataManager and starts the player
 * through show. It then drives the UI with swipes, taps, share dialogs, the comment sheet and
 * popups, and checks the request strings the server recorded, its JSON data, toasts, the clipboard
 * and the EventBus codes gathered in events. The @Before method logs in, registers for events and
 * snapshots the server data. The @After method restores the network and login flags, releases the
 * red-packet manager and puts back the short_videos, comments and reports keys, so a test's edits
 * to those keys do not reach the next test.
 */
package com.soltarix.mktv.shortvideo;

import android.Manifest;
import android.content.ClipboardManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.live.view.PlaybackRootLayout;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.ScaleImageView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.soltarix.mktv.AppHarness.advance;
import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video player, opened the way the topic grid opens it: the grid's list goes to
 * DataManager, then ShortVideoPlayActivity starts on the tapped video.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoPlayTest {
    /**
     * Static so it is shared by all tests; set once in startServer.
     */
    private static BackendServer server;
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Set by show; tests use it to pause or tear down the current player before opening another.
     */
    private ActivityController<ShortVideoPlayActivity> controller;
    private ShortVideoPlayActivity activity;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    /**
     * Deep copy of the server data taken in login, used by close and by the failed-download test
     * to restore keys.
     */
    private JsonObject seed;
    /**
     * Reassigned when a test logs in a second user.
     */
    private int uid;

    @Before
    public void login() {
        uid = AppHarness.logIn().getUid();
        EventBus.getDefault().register(this);
        // The copy is deep so later edits to server.data() do not change the snapshot.
        seed = server.data().deepCopy();
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        AppUtil.setNetworkAvailable(true);
        UserSession.setMkLogin(false);
        HongbaoManager.getInstance().release();
        // JsonObject.add with an existing key replaces its value, so only these three keys return
        // to their snapshot state; other keys keep any changes.
        for (String key : new String[]{"short_videos", "comments", "reports"}) {
            server.data().add(key, seed.get(key));
        }
    }

    @Subscribe
    public void onEvent(EventCodes.EventMessage<?> event) {
        events.add(event.getCode());
    }

    /**
     * Parsed fresh from the server's current short_videos array on each call, so videos added by a
     * test, such as 950, are included.
     */
    private static List<FeedModel> seededFeeds() {
        String json = server.data().get("short_videos").toString();
        return new Gson().fromJson(json, new TypeToken<List<FeedModel>>() {
        }.getType());
    }

    private void open(String videoId, int anchorId) {
        open(videoId, anchorId, 0);
    }

    private void open(String videoId, int anchorId, int videoType) {
        // The write permission is granted before the player starts; the save tests write to
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataManager.getInstance().setFeedList(seededFeeds());
        show(ShortVideoPlayActivity.createIntent(
                RuntimeEnvironment.getApplication(), videoId, anchorId, "topicHots", videoType, "", true, true));
    }

    private void show(Intent intent) {
        controller = Robolectric.buildActivity(ShortVideoPlayActivity.class, intent);
        activity = controller.setup().get();
        // Either detail request counts, because requested matches any request the server has
        // recorded so far; the share count being shown marks the page as filled.
        waitFor(() -> (requested("video_detail?") || requested("choice_video?")) && find(R.id.tv_share_count).isShown());
    }

    private <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    /** Whether a request to the path was made that carried all the given query parts. */
    private boolean requested(String path, String... parts) {
        // The scan holds the server's lock, as the paging test's count does, so the request list
        // is read in one piece.
        synchronized (server) {
            for (String r : server.requests) {
                // The path must be a prefix and every part a substring. For example, a request
                // starting with comment_list and containing skip=20 matches ("comment_list",
                // "skip=20"); with no parts, only the prefix counts.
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
        // The comment sheet is a DialogFragment tagged commentDialog; this returns null until the
        // sheet has been opened.
        android.support.v4.app.DialogFragment f = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
        return f == null ? null : f.getDialog();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The share dialog's entry, after the share button opened the dialog. */
    private void shareEntry(int id) {
        find(R.id.btn_share).performClick();
        // 200 ms gives the share dialog time to appear before its entry is looked up.
        advance(200);
        dialog().findViewById(id).performClick();
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares the view's text, which may be a Spanned, character by character,
        // so only an exact match is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first over children in order; the instanceof check in the loop condition ends at
        // once for a view that is not a group, and null comes back when nothing matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the ConfirmDialog's button with the given word. */
    private static void confirm(String word) {
        findText(dialog().getWindow().getDecorView(), word).performClick();
    }

    private static void report(String reason) {
        ((EditText) dialog().findViewById(R.id.dialog_info_text2)).setText(reason);
        dialog().findViewById(R.id.dicegame_first_btn_start).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void fling(float fromY, float toY) {
        // Touches go to the PlaybackRootLayout that holds the player view, the view that handles
        // swipes between videos.
        PlaybackRootLayout root = (PlaybackRootLayout) find(R.id.video_player_view).getParent();
        long t = SystemClock.uptimeMillis();
        // A down, move and up at x = 300 within 20 ms. For fling(1200, 200) the move is at y =
        // 700, an upward swipe that the tests use to go to the next video.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, (fromY + toY) / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    @Test
    public void playsSwitchesAndLoadsMoreFromTheTopicPage() {
        open("102", 9002);
        advance(1500);
        waitFor(() -> requested("short_video_play", "short_video_id=102") && requested("video_detail", "short_video_id=102"));

        // Swiping up from 102 plays 103, the next seeded video.
        fling(1200, 200);
        waitFor(() -> requested("short_video_play", "short_video_id=103"));
        // A second swipe from 103, the last video, is expected to post event code 59.
        fling(1200, 200);
        waitFor(() -> events.contains(59));
        try {
            // This waits on the real clock, unlike advance, before pausing; after the pause a
            // watch-time request for 103 is expected.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        controller.pause();
        try {
        // On a timeout, the recorded requests are printed before the failure is rethrown.
        waitFor(() -> requested("short_video_watch_time", "short_video_id=103"));
        } catch (AssertionError e) { System.out.println("DEBUG " + server.requests); throw e; }
    }

    @Test
    public void likesWithButtonAndDoubleTapAndFollowsTheAuthor() {
        open("101", 9001);
        find(R.id.btn_like).performClick();
        waitFor(() -> "4".contentEquals(((android.widget.TextView) find(R.id.tv_like_count)).getText()));
        // Another user finds the video not liked yet, so the button likes it again.
        controller.pause().stop().destroy();
        uid = AppHarness.logIn().getUid();
        open("101", 9001);
        find(R.id.btn_like).performClick();
        // The second user's like raises the count to 5, and a second tap unlikes it back to 4.
        waitFor(() -> "5".contentEquals(((android.widget.TextView) find(R.id.tv_like_count)).getText()));
        find(R.id.btn_like).performClick();
        waitFor(() -> "4".contentEquals(((android.widget.TextView) find(R.id.tv_like_count)).getText()));
        find(R.id.btn_follow).performClick();
        waitFor(() -> events.contains(66));
        // 9001 is the anchor id the video was opened with, so following the author records that id
        // for the logged-in user.
        assertTrue(server.follows(uid).contains(9001));
    }

    @Test
    public void sharesCopiesAndSavesWithWatermark() throws Exception {
        open("102", 9002);
        find(R.id.btn_share).performClick();
        advance(200);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_share_wechat).performClick();
        waitFor(() -> requested("short_video_share_count"));
        // The share request must carry platfrom=2 for the WeChat entry.
        assertTrue(requested("short_video_share", "platfrom=2"));
        // WeChat was handed the share text of the video shared.
        assertEquals(server.base() + "cover_102.png", cn.sharesdk.framework.ShareSDK.getPlatform(activity,
                cn.sharesdk.wechat.friends.Wechat.NAME).getLastShare().getImageUrl());

        find(R.id.btn_share).performClick();
        advance(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server's base URL followed by v/ and the video id.
        assertEquals(server.base() + "v/102", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        find(R.id.btn_share).performClick();
        advance(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_save_video).performClick();
        waitFor(() -> "保存成功，请到系统相册查看".equals(toast()));
        // The saved file in DCIM/Camera must match the placeholder video the backend serves, byte
        // for byte.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(new File("stubs/backend/placeholder.mp4").toPath()),
                java.nio.file.Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void commentSheetListsPostsAndLimitsSending() {
        open("101", 9001);
        find(R.id.btn_comment).performClick();
        waitFor(() -> sheet() != null && ((android.support.v7.widget.RecyclerView) sheet()
                .findViewById(R.id.comment_rv)).getAdapter().getItemCount() >= 2);
        // The comment count shown on the player matches the two seeded comments.
        assertEquals("2", ((android.widget.TextView) find(R.id.tv_comment_count)).getText().toString());

        android.app.Dialog sheet = sheet();
        EditText input = sheet.findViewById(R.id.comment_input);
        sheet.findViewById(R.id.comment_send).performClick();
        // An empty send is refused with a toast instead of being posted.
        assertEquals("请输入内容后发送", toast());
        // The empty try counts as one of the 3 sends allowed within 5 s.
        for (int i = 0; i < 2; i++) {
            input.setText("第" + i + "条");
            sheet.findViewById(R.id.comment_send).performClick();
        }
        waitFor(() -> "4".equals(((android.widget.TextView) find(R.id.tv_comment_count)).getText().toString()));
        input.setText("第三条");
        // This is the fourth try inside the window, so it is refused with the flood toast and the
        // count stays 4.
        sheet.findViewById(R.id.comment_send).performClick();
        assertEquals("刷屏的不是乖宝宝，歇会儿吧~", toast());
        // After 15 s the window has passed, and the same text posts, raising the count to 5.
        advance(15000);
        input.setText("第三条");
        sheet.findViewById(R.id.comment_send).performClick();
        waitFor(() -> "5".equals(((android.widget.TextView) find(R.id.tv_comment_count)).getText().toString()));
    }

    @Test
    public void aVideoNotMadeForTheFullScreenFitsItsCover() {
        List<FeedModel> feeds = seededFeeds();
        // Only the first seeded video, 101, is marked not full screen; the intent's last argument
        // is false here, unlike open's.
        feeds.get(0).setFullScreen(false);
        DataManager.getInstance().setFeedList(feeds);
        show(ShortVideoPlayActivity.createIntent(RuntimeEnvironment.getApplication(), "101", 9001, "topicHots", 0, "", true, false));
        // The cover is expected to fit inside its view instead of filling it.
        assertEquals(ScalingUtils.ScaleType.FIT_CENTER, ((ScaleImageView) find(R.id.vll_logo_bg)).getHierarchy().getActualImageScaleType());
    }

    @Test
    public void reportsAnotherUsersVideo() {
        open("101", 9001);
        shareEntry(R.id.ll_report);
        report("不雅内容");
        waitFor(() -> activity.getString(R.string.report_success).equals(toast()));
        // The reason typed into the dialog must reach the server's reports array.
        assertTrue(server.data().getAsJsonArray("reports").toString().contains("不雅内容"));
    }

    @Test
    public void deletesOwnVideoAndCloses() {
        // The logged-in user made video 950 after the server started.
        JsonObject video = server.data().getAsJsonArray("short_videos").get(1).getAsJsonObject().deepCopy();
        // Video 950 is a copy of the second seeded video, with both anchorId and user.uid set to
        // the logged-in uid, so the player treats it as the user's own.
        video.addProperty("shortVideoId", "950");
        video.addProperty("anchorId", uid);
        video.getAsJsonObject("user").addProperty("uid", uid);
        server.data().getAsJsonArray("short_videos").add(video);
        open("950", uid);
        shareEntry(R.id.ll_delete);
        confirm("确定");
        // Event 115 and the activity finishing must both occur after the delete is confirmed.
        waitFor(() -> events.contains(115) && activity.isFinishing());
        // Quoting "950" matches it as a JSON string value, so only the deleted video's id is
        // looked for.
        assertFalse(server.data().getAsJsonArray("short_videos").toString().contains("\"950\""));
    }

    @Test
    public void anInteractiveVideoOffersItsChoiceAtTheEnd() {
        // On mobile data the player stops at the first frame; on wifi the clip plays to its end.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network lets the clip play on, as the comment above says.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // videoType 1 opens video 103 as an interactive video.
        open("103", 9003, 1);
        advance(11000);
        // After 11 s the clip has ended and both choices are shown.
        waitFor(() -> find(R.id.layout_option_a).isShown() && find(R.id.layout_option_b).isShown());
        assertEquals("向左走", ((TextView) find(R.id.tv_option_a_content)).getText().toString());
        find(R.id.layout_option_a).performClick();
        advance(1500);
        // Choosing the first option asks for the choice video with that option's id, 11.
        waitFor(() -> requested("choice_video", "short_video_id=103", "choice_id=11"));
    }

    @Test
    public void aTapPausesTheLastVideoReachedBySwiping() {
        // On wifi the clips play on. 103 is the last of the list, so nothing is preloaded after it.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        open("102", 9002);
        advance(1500);
        fling(1200, 200);
        waitFor(() -> requested("short_video_play", "short_video_id=103"));
        advance(1500);
        // Taps go to the player view's parent; a down and an up at the same point 10 ms apart make
        // a single tap.
        View root = (View) find(R.id.video_player_view).getParent();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 600, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 300, 600, 0));
        advance(500);
        // The pause icon shows that the tap paused 103.
        assertTrue(find(R.id.player_pause).isShown());
        // Neither the paused 103 nor the 102 left behind plays to an end that offers 103's choice.
        advance(11000);
        assertFalse(find(R.id.layout_option_a).isShown());
    }

    @Test
    public void commentsAreRepliedToCopiedReportedAndDeleted() {
        open("101", 9001);
        find(R.id.btn_comment).performClick();
        waitFor(() -> rows() >= 2);
        // A tap on 小红's comment makes it the reply target; reopening the sheet keeps it.
        row(0).performClick();
        // Tapping outside closes the sheet; 300 ms lets it close before it is opened again.
        sheet().findViewById(R.id.touch_outside).performClick();
        advance(300);
        find(R.id.btn_comment).performClick();
        waitFor(() -> rows() >= 2);
        EditText input = sheet().findViewById(R.id.comment_input);
        assertEquals("回复@小红", input.getHint().toString());
        input.setText("谢谢");
        sheet().findViewById(R.id.comment_send).performClick();
        // A successful reply adds a third row.
        waitFor(() -> "回复成功".equals(toast()) && rows() == 3);
        // The stored reply, third in 101's comment list, carries 9002 as its parent uid.
        assertEquals("9002", server.data().getAsJsonObject("comments").getAsJsonArray("101").get(2)
                .getAsJsonObject().get("parentUid").getAsString());

        // The second comment's popup copies its text to the clipboard.
        popup(1).getContentView().findViewById(R.id.comment_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("厉害", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        popup(1).getContentView().findViewById(R.id.comment_report).performClick();
        report("广告");
        waitFor(() -> "举报成功".equals(toast()));
        assertTrue(server.data().getAsJsonArray("reports").toString().contains("广告"));

        // The third row is the reply just posted by the logged-in user; its popup hides the report
        // entry but still offers delete.
        PopupWindow own = popup(2);
        assertFalse(own.getContentView().findViewById(R.id.comment_report).isShown());
        own.getContentView().findViewById(R.id.comment_delete).performClick();
        confirm("确定");
        waitFor(() -> "删除成功".equals(toast()) && rows() == 2);
        // After the delete, the player's comment count is back to 2.
        waitFor(() -> "2".equals(((TextView) find(R.id.tv_comment_count)).getText().toString()));
    }

    @Test
    public void aFailedPostGivesItsSendBack() {
        open("101", 9001);
        find(R.id.btn_comment).performClick();
        waitFor(() -> rows() >= 2);
        EditText input = sheet().findViewById(R.id.comment_input);
        AppUtil.setNetworkAvailable(false);
        // Three sends are made while AppUtil reports no network, so each post fails.
        for (int i = 0; i < 3; i++) {
            input.setText("断网" + i);
            sheet().findViewById(R.id.comment_send).performClick();
        }
        AppUtil.setNetworkAvailable(true);
        input.setText("联网了");
        // No time is advanced since the failed sends, so this fourth send falls in the same
        // window; it succeeds only because the failed sends were given back.
        sheet().findViewById(R.id.comment_send).performClick();
        waitFor(() -> "评论成功".equals(toast()) && rows() == 3);
    }

    @Test
    public void exactlyTwentyCommentsEndPagingWithoutTheEmptyView() {
        com.google.gson.JsonArray comments = server.data().getAsJsonObject("comments").getAsJsonArray("101");
        // Pads 101's comments to 20 copies of the first, each with its own createTime: with 2
        // comments, the next copy gets 1500001002.
        while (comments.size() < 20) {
            JsonObject c = comments.get(0).getAsJsonObject().deepCopy();
            c.addProperty("createTime", 1500001000 + comments.size());
            comments.add(c);
        }
        open("101", 9001);
        find(R.id.btn_comment).performClick();
        waitFor(() -> rows() == 20);
        // Scrolling to the end asks for the second page, which is empty.
        showAllRows();
        // The empty second page has been asked for, and the loading animation has ended.
        waitFor(() -> requested("comment_list", "skip=20")
                && sheet().findViewById(R.id.image_anim).getVisibility() == View.GONE);
        showAllRows();
        advance(500);
        // A second layout at the end of the list must not show the empty view over the 20 rows.
        assertTrue(sheet().findViewById(R.id.comment_ll_empty).getVisibility() != View.VISIBLE);
        int asked = 0;
        synchronized (server) {
            for (String r : server.requests) {
                // Counts the requests for the second page; exactly one means the empty page ended
                // paging instead of being asked for again.
                asked += r.startsWith("comment_list") && r.contains("skip=20") ? 1 : 0;
            }
        }
        assertEquals(1, asked);
    }

    private void showAllRows() {
        android.support.v7.widget.RecyclerView list = sheet().findViewById(R.id.comment_rv);
        // A 20000 px tall exact layout binds all 20 rows, so the list reaches its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        advance(100);
    }

    @Test
    public void aFailedDownloadToastsAndACancelledSaveLeavesNoFile() throws Exception {
        // The port of a socket opened and then closed has no listener, so a connection to it
        // fails.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // The regex replaces the port in the base URL, so ":8080/" would become ":" plus the
        // closed port plus "/".
        server.data().getAsJsonArray("short_videos").get(0).getAsJsonObject().addProperty("videoUrl",
                server.base().replaceFirst(":\\d+/", ":" + closed.getLocalPort() + "/") + "video_101.mp4");
        open("101", 9001);
        shareEntry(R.id.ll_save_video);
        waitFor(() -> "下载失败，请重试".equals(toast()));

        // A copy of the snapshot restores the working video URL without touching the snapshot
        // itself.
        server.data().add("short_videos", seed.get("short_videos").deepCopy());
        controller.pause().stop().destroy();
        open("101", 9001);
        shareEntry(R.id.ll_save_video);
        File dir = new File(Environment.getExternalStorageDirectory(), "mktv");
        // The download finishes on its own thread; its completion waits on the paused main looper.
        for (int i = 0; i < 500 && (dir.list() == null || dir.list().length == 0); i++) {
            Thread.sleep(10);
        }
        // Exactly one file appears while the download is still in progress.
        assertEquals(1, dir.list().length);
        dialog().findViewById(R.id.btn_cancel).performClick();
        advance(1000);
        // Cancelling removes the partial file, and no success toast follows.
        assertEquals(0, dir.list().length);
        assertFalse("保存成功，请到系统相册查看".equals(toast()));
    }

    @Test
    public void redPacketsComeWhilePlaying() {
        // The login flag is reset in close.
        UserSession.setMkLogin(true);
        open("101", 9001);
        // A red-packet config is requested for the short-video scene.
        waitFor(() -> requested("hongbao_config", "scene=short_video"));
        advance(3000);
        // After 3 s of play, an AlertDialog offers the red packet, and a send request has already
        // been made.
        waitFor(() -> dialog() instanceof android.app.AlertDialog && dialog().isShowing());
        assertTrue(requested("hongbao_send"));
        ((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping the positive button leads to a dialog that shows the amount won.
        waitFor(() -> findText(dialog().getWindow().getDecorView(), "恭喜获得 0.50 元") != null);
    }

    @Test
    public void aShortVideoSystemMessageOpensThePlayerFromHome() {
        // A system message of attachment type 7 names video 102 and its author 9002; HomeActivity
        // receives it as an intent extra.
        SystemMessage message = new Gson().fromJson("{\"attachmentType\":7,\"attachment\":{\"streamId\":\"102\","
                + "\"uid\":9002,\"videoType\":0}}", SystemMessage.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("system_im_data", message)).setup().get();
        // peekNextStartedActivity lets the test wait without using up the started intent, which
        // show takes below.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                && ShortVideoPlayActivity.class.getName().equals(shadowOf(home).peekNextStartedActivity().getComponent().getClassName()));
        // The video's detail is fetched before the player is started.
        assertTrue(requested("short_video_detail", "short_video_id=102"));
        show(shadowOf(home).getNextStartedActivity());
        waitFor(() -> requested("short_video_play", "short_video_id=102"));
    }

    private int rows() {
        // Counts the comment adapter's data, not its item count; 0 while the sheet is closed.
        return sheet() == null ? 0 : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((android.support.v7.widget.RecyclerView)
                sheet().findViewById(R.id.comment_rv)).getAdapter()).getData().size();
    }

    private View row(int index) {
        android.support.v7.widget.RecyclerView list = sheet().findViewById(R.id.comment_rv);
        // measure(0, 0) passes unspecified size specs; the layout is then fixed at 1080x1920, so
        // the first rows have view holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Returns the item view inside the row, the view these tests click and long-press.
        return list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.comment_dialog_item);
    }

    /** The action popup of the comment at the index, opened by a long press. */
    private PopupWindow popup(int index) {
        row(index).performLongClick();
        // The popup opened by the long press is the latest popup window the application has
        // recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
