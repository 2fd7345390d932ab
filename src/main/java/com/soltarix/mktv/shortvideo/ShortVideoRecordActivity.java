/*
 * Records a clip, then uploads and publishes it. onCreate wires the views and starts the camera
 * preview. The record button toggles recording, and onRecordSuccess stores the paths and duration
 * that publishing later uses. Publish disables its button and asks for an upload signature;
 * onSignatureLoaded uploads the file, and onUploaded publishes either a drama video or a short
 * video. Success finishes with RESULT_OK, and any error re-enables the publish button.
 */
package com.soltarix.mktv.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.download.DownloadListenerAdapter;
import com.soltarix.mktv.download.MusicCache;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.choose.LocalVideoActivity;
import com.soltarix.mktv.shortvideo.contract.DramaContract;
import com.soltarix.mktv.shortvideo.drama.ShortVideoPublishPresenter;
import com.soltarix.mktv.shortvideo.music.MusicActivity;
import com.soltarix.mktv.shortvideo.publish.PublishContract;
import com.soltarix.mktv.shortvideo.publish.PublishRepository;
import com.soltarix.mktv.shortvideo.publish.SelectTopicActivity;
import com.soltarix.mktv.shortvideo.qcloud.TCVideoRecordView;
import com.soltarix.mktv.shortvideo.videoupload.UploadTypes;
import com.soltarix.mktv.shortvideo.videoupload.UploadVideoIntentService;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;

/**
 * Records a short video (TCVideoRecordView, 1 to 29 s) and publishes it: the upload signature,
 * the cloud upload, then PUBLISH_SHORT_VIDEO with the picked topic, or PUBLISH_DRAMA_VIDEO when
 * recording for a drama (dramaItem with an id other than "0").
 */
public class ShortVideoRecordActivity extends BaseCompatActivity implements View.OnClickListener,
        TCVideoRecordView.RecordListener, PublishContract.PublishView, DramaContract.DramaErrorListener,
        ShortVideoPublishPresenter.UploadCallback {
    /**
     * Request code for MusicActivity. Topic picking uses SelectTopicActivity.requestCode instead.
     */
    private static final int MUSIC_REQUEST = 2;

    /**
     * Null when started without a drama. Also decides the title, the preset topic and the publish
     * branch.
     */
    protected DramaItemBean dramaItem;
    private TCVideoRecordView recordView;
    private Button recordButton;
    private View publishLayout;
    private EditText describeInput;
    private TextView topicText;
    private PublishRepository<PublishContract.PublishView> publishRepository;
    private ShortVideoPublishPresenter<BaseView> publishPresenter;
    /**
     * These three are stored only by onRecordSuccess. onSignatureLoaded and onUploaded read them,
     * so they hold the latest take.
     */
    private String coverPath;
    private String videoPath;
    private int timeSecond;
    /**
     * Stays 0 unless the drama supplies a digits-only topic id or the topic picker returns one.
     */
    private int topicId;

    /**
     * Started for a result with requestCode when the context is an Activity.
     */
    public static void start(Context context, DramaItemBean dramaItem, int requestCode) {
        Intent intent = new Intent(context, ShortVideoRecordActivity.class);
        intent.putExtra("dramaItem", dramaItem);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_record);
        dramaItem = (DramaItemBean) getIntent().getSerializableExtra("dramaItem");
        getTopBar().setMode(TopBarView.MODE_TITLE);
        // The generic title applies when SHOW_SHORT_VIDEO_VIEW is true or there is no drama.
        // Otherwise the drama's title is used.
        getTopBar().setTitle(getIntent().getBooleanExtra("SHOW_SHORT_VIDEO_VIEW", false) || dramaItem == null
                ? "拍摄短视频" : dramaItem.getDramaTitle());

        recordView = (TCVideoRecordView) findViewById(R.id.record_view);
        recordButton = (Button) findViewById(R.id.btn_record);
        publishLayout = findViewById(R.id.layout_publish);
        describeInput = (EditText) findViewById(R.id.et_describe);
        topicText = (TextView) findViewById(R.id.tv_topic);
        recordButton.setOnClickListener(this);
        topicText.setOnClickListener(this);
        findViewById(R.id.btn_music).setOnClickListener(this);
        findViewById(R.id.btn_local_video).setOnClickListener(this);
        findViewById(R.id.btn_publish).setOnClickListener(this);
        // The isEmpty check is needed because isDigitsOnly("") is true while parseInt("") throws.
        // For example, "12" presets topic 12, while "abc" leaves 0.
        if (dramaItem != null && !TextUtils.isEmpty(dramaItem.getTopicId()) && TextUtils.isDigitsOnly(dramaItem.getTopicId())) {
            topicId = Integer.parseInt(dramaItem.getTopicId());
            topicText.setText("#" + dramaItem.getTopicTitle());
        }

        publishRepository = new PublishRepository<PublishContract.PublishView>(this);
        // Built with a null view. Upload results come back through the UploadListener built in
        // onSignatureLoaded.
        publishPresenter = new ShortVideoPublishPresenter<>(null);
        recordView.setITCVideoRecordViewListener(this);
        // The listener is set before the recorder starts, so record results reach onRecordSuccess
        // and onRecordFailed.
        new TCVideoRecordView.RecordConfig().applyTo(recordView).initRecorder();
        recordView.startPreview(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                // Stopping is asynchronous: the result arrives as onRecordSuccess or
                // onRecordFailed.
                if (recordView.isRecording()) {
                    recordView.stopRecord();
                } else if (recordView.startRecord()) {
                    // The previous take's publish controls are hidden while a new take records. If
                    // startRecord returns false, the UI stays unchanged.
                    publishLayout.setVisibility(View.GONE);
                    recordButton.setText("停止");
                }
                break;
            case R.id.tv_topic:
                SelectTopicActivity.start(this, 0);
                break;
            case R.id.btn_music:
                startActivityForResult(new Intent(this, MusicActivity.class), MUSIC_REQUEST);
                break;
            case R.id.btn_local_video:
                startActivity(new Intent(this, LocalVideoActivity.class));
                break;
            case R.id.btn_publish:
                // Disabled until onFinish, onError or a failed publish enables it again, so a
                // double tap cannot start two uploads.
                v.setEnabled(false);
                publishRepository.requestQcloudSignature(this);
                break;
        }
    }

    @Override
    public void onRecordSuccess(String coverPath, String videoPath, int timeSecond) {
        this.coverPath = coverPath;
        this.videoPath = videoPath;
        this.timeSecond = timeSecond;
        recordButton.setText("重拍");
        publishLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordFailed() {
        recordButton.setText("录制");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces any preset topic with the picked one. A missing TOPIC_ID gives 0.
        if (requestCode == SelectTopicActivity.requestCode && resultCode == RESULT_OK) {
            topicId = data.getIntExtra("TOPIC_ID", 0);
            topicText.setText("#" + data.getStringExtra("TOPIC_TITLE"));
        } else if (requestCode == MUSIC_REQUEST && resultCode == RESULT_OK) {
            final int point = data.getIntExtra("music_select_point", 0);
            // The music must be a local file first. Once MusicCache has it, setBGM gets the path
            // and the select point unchanged.
            MusicCache.getInstance().load(data.getStringExtra("music_url"), new DownloadListenerAdapter() {
                @Override
                public void onComplete(String path) {
                    recordView.setBGM(path, point);
                }
            });
        }
    }

    @Override
    public void onSignatureLoaded(QcloudSignature qcloudSignature) {
        // The file name is the upload key: "/x/rec_01.mp4" gives "rec_01.mp4". The same key
        // registers the listener with UploadVideoIntentService.
        String videoId = new File(videoPath).getName();
        ShortVideoPublishPresenter<BaseView>.UploadListener uploadListener = publishPresenter.new UploadListener(videoId, this);
        UploadVideoIntentService.setListener(videoId, uploadListener);
        // A null signature object is passed on as a null signature.
        publishPresenter.uploadVideo(this, this, uploadListener, videoId, videoPath, coverPath,
                qcloudSignature == null ? null : qcloudSignature.getSignature());
    }

    @Override
    public void onProgress(String videoId, long currentSize, long totalSize) {
    }

    @Override
    public void onUploaded(String videoId, UploadTypes.UploadResult result) {
        // Any non-zero retCode is reported like a publish error and publishing stops.
        if (result.retCode != 0) {
            onError(result.retCode, result.descMsg);
            return;
        }
        // Width and height are read from the local file, not from the upload result.
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(videoPath);
        // A drama id that is non-empty and not "0" publishes to the drama. The cover URL fills
        // both image arguments, and the description, topic and duration are not sent. Otherwise
        // the clip is published as a short video with the topic, description and duration.
        if (dramaItem != null && !TextUtils.isEmpty(dramaItem.getDramaID()) && !"0".equals(dramaItem.getDramaID())) {
            publishRepository.publishDramaVideo(this, Integer.parseInt(dramaItem.getDramaID()), result.videoURL,
                    info.width, info.height, result.coverURL, result.coverURL);
        } else {
            publishRepository.publishShortVideo(this, topicId, describeInput.getText().toString(), result.videoURL,
                    info.width, info.height, result.coverURL, result.coverURL, timeSecond);
        }
    }

    @Override
    public void onFinish() {
        // Re-enables publishing when the upload flow reports it has finished.
        findViewById(R.id.btn_publish).setEnabled(true);
    }

    @Override
    public void onPublishSuccess(PublishShortVideoBean bean) {
        ToastUtil.showToast("发布成功");
        // Tells a caller that used startActivityForResult that a video was published.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPublishError(int code, String msg) {
        onError(code, msg);
    }

    @Override
    public void onError(int code, String message) {
        // Every failure path ends here. Re-enabling lets the user retry publishing the same take.
        findViewById(R.id.btn_publish).setEnabled(true);
        ToastUtil.showToast(message);
    }

    @Override
    public void onFailure(String shortVideoId, int auditStatus) {
    }

    @Override
    public void onDramaSaved(String url) {
    }

    @Override
    public void onOptionSelected(String signature) {
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the camera and recorder are freed while the activity
        // still exists.
        recordView.release();
        super.onDestroy();
    }
}
