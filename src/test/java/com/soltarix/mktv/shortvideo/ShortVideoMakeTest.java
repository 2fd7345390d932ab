/*
 * Exercises short-video making end to end under Robolectric: recording from the home create menu,
 * picking a topic, publishing through the upload service, choosing local videos, drama topics, the
 * music list, and the publish presenter's failure paths. A shared BackendServer answers all
 * requests; each test logs in first. restoreServer() trims any videos a test published and
 * reinstalls the default upload_signature and publish_drama_video routes, because one test swaps
 * them for failures. Helpers lay out RecyclerViews at a fixed size so their rows exist, and read
 * started activities and services from Robolectric's records. Asynchronous results are awaited
 * with AppHarness.waitFor, and the clock is moved with AppHarness.advance.
 */
package com.soltarix.mktv.shortvideo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.choose.LocalVideoActivity;
import com.soltarix.mktv.shortvideo.choose.LocalVideoFileInfo;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.drama.ShortVideoPublishPresenter;
import com.soltarix.mktv.shortvideo.edit.ShortVideoEditerActivity;
import com.soltarix.mktv.shortvideo.music.MusicActivity;
import com.soltarix.mktv.shortvideo.music.list.MusicListFragment;
import com.soltarix.mktv.shortvideo.publish.SelectTopicActivity;
import com.soltarix.mktv.shortvideo.qcloud.TCVideoRecordView;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.shortvideo.videoupload.UploadTypes;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.home.adapter.PagerFragmentAdapter;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests share one server, so each must leave its data as it found it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoMakeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    /**
     * How many short videos the server data held before the test; restoreServer() trims back to
     * this count.
     */
    private int seededVideos;
    /**
     * The signed-in user's uid, used to open that user's own page.
     */
    private int me;

    @Before
    public void logIn() {
        seededVideos = server.data().getAsJsonArray("short_videos").size();
        me = AppHarness.logIn().getUid();
    }

    @After
    public void restoreServer() {
        // Published videos are appended, so removing from the end until the seeded count is
        // reached drops only the new ones.
        com.google.gson.JsonArray videos = server.data().getAsJsonArray("short_videos");
        while (videos.size() > seededVideos) {
            videos.remove(videos.size() - 1);
        }
        for (final String path : new String[]{"upload_signature", "publish_drama_video"}) {
            // Each route returns the server's stored data for its own path; the loop variable is
            // final, so each lambda keeps its own path.
            server.route(path, (method, q, b) -> BackendServer.ok(server.data().get(path)));
        }
    }

    private static void grantCamera() {
        // Both permissions are needed before the recorder or the drama recorder will start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Rows exist only after layout, so the list is measured and laid out at 480 by 4000 before
        // a holder is asked for; otherwise findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static ShortVideoRecordActivity recordFromCreateMenu() {
        grantCamera();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        home.findViewById(R.id.relativelayout_start_tab).performClick();
        // The start tab opens a dialog whose 29-second button starts the recorder.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_29s).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ShortVideoRecordActivity.class.getName(), intent.getComponent().getClassName());
        // The recorder must be asked to show the short-video view.
        assertTrue(intent.getBooleanExtra("SHOW_SHORT_VIDEO_VIEW", false));
        return Robolectric.buildActivity(ShortVideoRecordActivity.class, intent).setup().get();
    }

    /** The items of the user page's video grid, once its fragment has a view. */
    private static List<?> ownVideos(ViewPager pager) {
        android.support.v4.app.Fragment f = ((PagerFragmentAdapter) pager.getAdapter()).getFragmentAt(0);
        // Null until the first page's fragment has a view, so waitFor keeps polling.
        return f == null || f.getView() == null ? null
                : ((BaseQuickAdapter<?, ?>) ((RecyclerView) f.getView().findViewById(R.id.recycle_view)).getAdapter()).getData();
    }

    /** The upload the app asked for, once it has started it. */
    private static Intent startedUpload() {
        final Intent[] found = new Intent[1];
        AppHarness.waitFor(() -> {
            Intent next;
            // Drains every started service on each poll and keeps the last upload intent; other
            // services are discarded along the way.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(UploadVideoIntentService.class.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void recordPickTopicPublishAndTheVideoIsInTheAuthorsList() throws Exception {
        ShortVideoRecordActivity record = recordFromCreateMenu();
        // Start, 3 s of recording, stop; the publish layout shows once the take is saved.
        record.findViewById(R.id.btn_record).performClick();
        AppHarness.advance(3000);
        record.findViewById(R.id.btn_record).performClick();
        AppHarness.waitFor(() -> record.findViewById(R.id.layout_publish).getVisibility() == View.VISIBLE);
        File dir = new File(Environment.getExternalStorageDirectory(), "mktv/TXUGC");
        // A single MKTV_ mp4 with a jpg of the same name next to it is expected from the one take.
        File[] videos = dir.listFiles((d, name) -> name.startsWith("MKTV_") && name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertTrue(new File(videos[0].getPath().replace(".mp4", ".jpg")).exists());

        record.findViewById(R.id.tv_topic).performClick();
        // The topic screen is started for a result, so its request intent is read from that queue.
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        SelectTopicActivity topics = Robolectric.buildActivity(SelectTopicActivity.class, pick).setup().get();
        RecyclerView list = topics.findViewById(R.id.recycle_view);
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        row(list, 0).itemView.findViewById(R.id.drama_item_ll).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());
        Intent picked = shadowOf(topics).getResultIntent();
        assertEquals(7, picked.getIntExtra("TOPIC_ID", 0));
        // Robolectric doesn't pass a result back by itself, so the picked topic is handed to the
        // recorder here.
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("#夏日", ((TextView) record.findViewById(R.id.tv_topic)).getText().toString());

        ((EditText) record.findViewById(R.id.et_describe)).setText("我的夏天");
        // Offline, the upload signature can't be had: the button is given back to try again.
        AppUtil.setNetworkAvailable(false);
        // Offline, publishing can't get a signature, so the button must come back enabled for a
        // second try.
        record.findViewById(R.id.btn_publish).performClick();
        AppUtil.setNetworkAvailable(true);
        assertTrue(record.findViewById(R.id.btn_publish).isEnabled());
        record.findViewById(R.id.btn_publish).performClick();
        Intent upload = startedUpload();
        // The signature comes from the server's upload_signature data.
        assertEquals("sig-qcloud", upload.getStringExtra("signature"));
        // The intent service is built and run by hand, since a started service doesn't run here on
        // its own.
        Robolectric.buildIntentService(UploadVideoIntentService.class, upload).create().startCommand(0, 1);
        AppHarness.waitFor(record::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The author's own page lists it, with its topic's title for the player's topic line.
        ViewPager pager = Robolectric.buildActivity(UserCenterActivity.class, UserCenterActivity.createIntent(
                RuntimeEnvironment.getApplication(), me, 0)).setup().get().findViewById(R.id.view_pager);
        AppHarness.waitFor(() -> ownVideos(pager) != null && !ownVideos(pager).isEmpty());
        FeedModel published = (FeedModel) ownVideos(pager).get(0);
        assertEquals(7, published.getTopicId());
        assertEquals("夏日", published.getTopicTitle());
        // The published video's URL ends with the recorded file's name.
        assertTrue(published.getVideoUrl().endsWith(videos[0].getName()));
    }

    /**
     * The local-video chooser, opened from the recorder, over videos entered in the media store as its scanner
     * would (name, duration ms) and made on the disk where it says, except "gone".
     */
    private static LocalVideoActivity localVideos(Object[][] videos) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (int i = 0; i < videos.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera/");
            row.put(MediaStore.Video.Media.DISPLAY_NAME, (String) videos[i][0]);
            // Durations are in milliseconds, as in the media store.
            row.put(MediaStore.Video.Media.DURATION, (Long) videos[i][1]);
            // Inserting the row yields its uri; querying DATA gives the path the store assigned,
            // which is where the file is made.
            Cursor entry = resolver.query(resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row),
                    new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            entry.moveToFirst();
            File file = new File(entry.getString(0));
            entry.close();
            // Files named "gone" are left uncreated, so their rows point at nothing on disk.
            if (!file.getName().startsWith("gone")) {
                file.getParentFile().mkdirs();
                // The file may already exist from an earlier test, so an existing file counts too.
                assertTrue(file.createNewFile() || file.isFile());
            }
        }
        ShortVideoRecordActivity record = recordFromCreateMenu();
        record.findViewById(R.id.btn_local_video).performClick();
        Intent intent = shadowOf(record).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
    }

    private static RecyclerView grid(LocalVideoActivity chooser) {
        // The chooser's grid is the first child of the activity's content view.
        return (RecyclerView) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The thumbnail of the row whose file (the path its thumbnail holds) is named name, whatever the rows' order. */
    private static View thumb(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View thumb = row(list, i).itemView.findViewById(R.id.iv_thumb);
            // Each thumbnail's tag holds its file path; the row is matched by name prefix.
            if (new File((String) thumb.getTag()).getName().startsWith(name)) {
                return thumb;
            }
        }
        // Fails the test, naming the missing row, rather than returning null.
        throw new AssertionError("no row for " + name);
    }

    @Test
    public void aGoodLocalVideoOpensTheEditor() throws Exception {
        LocalVideoActivity chooser = localVideos(new Object[][]{{"good.mp4", 10000L}});
        row(grid(chooser), 0).itemView.findViewById(R.id.iv_thumb).performClick();
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ShortVideoEditerActivity.class.getName(), editor.getComponent().getClassName());
        // A single local video opens the editor with type 0 and mIsInitOption false.
        assertEquals(0, editor.getIntExtra("shortVideoType", -1));
        assertFalse(editor.getBooleanExtra("mIsInitOption", true));
        LocalVideoFileInfo video = (LocalVideoFileInfo) editor.getSerializableExtra("single_video");
        assertTrue(new File(video.getFilePath()).getName().startsWith("good"));
        assertEquals(10000L, video.getDuration());
        // Opening the editor finishes the chooser.
        assertTrue(chooser.isFinishing());
        assertNotNull(Robolectric.buildActivity(ShortVideoEditerActivity.class, editor).setup().get());
    }

    @Test
    public void brokenMissingTooLongAndTooShortVideosAreRefusedWithTheirMessages() throws Exception {
        // Each video breaks one limit: 0 ms counts as broken; the "gone" file is missing; 300001
        // ms is 1 ms over the 5 minutes (300000 ms); 4000 ms is under 5 s.
        LocalVideoActivity chooser = localVideos(new Object[][]{{"broken.mp4", 0L}, {"gone.mp4", 10000L}, {"long.mp4", 300001L}, {"short.mp4", 4000L}});
        RecyclerView list = grid(chooser);
        String[][] refusals = {{"broken", "该视频文件已经损坏"}, {"gone", "选择的文件不存在"}, {"long", "视频时长不得超过5分钟"}, {"short", "视频时长不得少于5秒"}};
        for (String[] refusal : refusals) {
            thumb(list, refusal[0]).performClick();
            // The video name is the assertion message, so a failure says which refusal was wrong.
            assertEquals(refusal[0], refusal[1], ShadowToast.getTextOfLatestToast());
        }
        // No refusal starts the editor or finishes the chooser.
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void aTooShortTakeAndASecondStartFailWithTheirMessages() {
        ShortVideoRecordActivity record = recordFromCreateMenu();
        TCVideoRecordView recorder = record.findViewById(R.id.record_view);
        record.findViewById(R.id.btn_record).performClick();
        // The click already started recording, so a second startRecord returns false and toasts
        // error code -1.
        assertTrue(!recorder.startRecord());
        assertEquals("录制失败，错误码：-1", ShadowToast.getTextOfLatestToast());

        record.findViewById(R.id.btn_record).performClick();
        AppHarness.advance(500);
        // Stopping after only 500 ms is too short: the take is refused with its reason and the
        // button returns to "录制".
        record.findViewById(R.id.btn_record).performClick();
        AppHarness.advance(100);
        assertEquals("录制失败，原因：录制时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals("录制", ((TextView) record.findViewById(R.id.btn_record)).getText().toString());
    }

    @Test
    public void dramaTopicsShowStarsChangeDramasAndADeniedCameraShowsTheSettingsDialog() {
        SelectDramaActivity activity = Robolectric.buildActivity(SelectDramaActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() >= 1);
        View item = row(list, 0).itemView;
        assertEquals("选择", ((TextView) item.findViewById(R.id.tv_topic_title)).getText().toString());
        // The topic's first drama is shown as one of two; changing drama moves to the other.
        assertEquals("剧本（1／2) ", ((TextView) item.findViewById(R.id.tv_current_drama)).getText().toString());
        item.findViewById(R.id.layout_change_drama).performClick();
        assertEquals("考前一夜", ((TextView) item.findViewById(R.id.tv_drama_introdution)).getText().toString());

        item.findViewById(R.id.tv_detail_arrow).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DramaDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the drama id as a string.
        assertEquals("32", detail.getStringExtra("dramaId"));
        // Clears the for-result queue, so the checks below see only what start-record begins.
        shadowOf(activity).getNextStartedActivityForResult();

        item.findViewById(R.id.tv_start_record).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // Both permissions denied: nothing more is started, and a settings alert is shown instead.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        grantCamera();
        item.findViewById(R.id.tv_start_record).performClick();
        // With the permissions granted, start-record opens the drama recorder.
        Intent recorder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DramaVideoRecordActivity.class.getName(), recorder.getComponent().getClassName());
        // The recorder is titled with the drama picked, from its detail.
        DramaVideoRecordActivity recording = Robolectric.buildActivity(DramaVideoRecordActivity.class, recorder).setup().get();
        ArrayList<View> title = new ArrayList<>();
        AppHarness.waitFor(() -> {
            // findViewsWithText matches "考试" inside any view's text and adds the hits to the list;
            // polling stops once the title holds the picked drama's text.
            recording.getWindow().getDecorView().findViewsWithText(title, "考试", View.FIND_VIEWS_WITH_TEXT);
            return !title.isEmpty();
        });
    }

    @Test
    public void theMusicListLoadsItsSecondPage() {
        MusicActivity activity = Robolectric.buildActivity(MusicActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The music screen has two pages; the first fragment is the hot list.
        AppHarness.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        AppHarness.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
        MusicListFragment hot = (MusicListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = hot.getView().findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The first page of the list loads 20 items.
        AppHarness.waitFor(() -> adapter.getData().size() == 20);
        // The footer, once shown, asks for the next page and spins while it loads.
        View footer = row(list, adapter.getItemCount() - 1).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_loading).getVisibility());
        AppHarness.waitFor(() -> adapter.getData().size() == 25);
    }

    @Test
    public void aServerErrorEndsTheUploadAndCleansUpOnce() {
        // Both routes fail with their own codes; restoreServer() puts the defaults back.
        server.route("upload_signature", (method, q, b) -> BackendServer.fail(3, "签名失败"));
        server.route("publish_drama_video", (method, q, b) -> BackendServer.fail(4, "发布失败"));
        final List<String> calls = new ArrayList<>();
        // Records each callback as a string, so the order of calls can be asserted.
        DramaContract.DramaErrorListener errors = new DramaContract.DramaErrorListener() {
            public void onError(int code, String message) {
                calls.add("error " + code + " " + message);
            }

            public void onFailure(String id, int auditStatus) {
                calls.add("published " + id);
            }

            public void onDramaSaved(String url) {
            }

            public void onOptionSelected(String signature) {
                calls.add("signature " + signature);
            }
        };
        ShortVideoPublishPresenter.UploadCallback callback = new ShortVideoPublishPresenter.UploadCallback() {
            public void onProgress(String videoId, long currentSize, long totalSize) {
            }

            public void onUploaded(String videoId, UploadTypes.UploadResult result) {
            }

            public void onFinish() {
                calls.add("finish");
            }
        };
        // The presenter gets no view; only the listeners passed in report the outcome.
        ShortVideoPublishPresenter<com.soltarix.mktv.common.mvp.base.BaseView> presenter = new ShortVideoPublishPresenter<>(null);
        presenter.uploadVideo(RuntimeEnvironment.getApplication(), errors, presenter.new UploadListener("v1", callback), "v1", "/none.mp4", "", "");
        AppHarness.waitFor(() -> calls.size() >= 2);
        AppHarness.advance(100);
        // The upload finishes first, then the signature error is reported once; the extra 100 ms
        // checks that nothing more arrives.
        assertEquals(java.util.Arrays.asList("finish", "error 3 签名失败"), calls);

        calls.clear();
        presenter.publishDramaVideo(errors, "31", "1", "cover", "dynamic", new ArrayList<DramaOption>(), () -> calls.add("cleanup"));
        AppHarness.waitFor(() -> calls.size() >= 2);
        AppHarness.advance(100);
        // A failed publish reports its error and then runs the cleanup exactly once.
        assertEquals(java.util.Arrays.asList("error 4 发布失败", "cleanup"), calls);
    }
}
