/*
 * Wraps a TXUGCRecord camera recorder behind a layout that holds a TXCloudVideoView preview, and
 * reports each finished take to a RecordListener. Callers must call initRecorder before any setter
 * that uses the recorder, and setRecordConfig before startPreview. startRecord writes to a new
 * timestamped file; pauseRecord, stopRecord, cancelRecord and pausePreview wind the take down. The
 * recording, paused and cancelled flags are shared between these calls and onRecordComplete, and
 * audio focus is held only while a take runs.
 */
package com.soltarix.mktv.shortvideo.qcloud;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCPartsManager;
import com.tencent.ugc.TXUGCRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TCVideoRecordView extends RelativeLayout implements TXRecordCommon.ITXVideoRecordListener {

    private final static String TAG = "devtrace";

    private Context context;
    private TXCloudVideoView videoView;

    private TXUGCRecord recorder;
    private TXRecordCommon.TXRecordResult recordResult;
    private String videoPath;
    private String coverPath;

    /**
     * Beauty and whitening levels are stored here and always sent together by applyBeauty, so
     * setting one re-sends the other.
     */
    private int beautyLevel = 6;
    private boolean frontCamera = true;    // 前后置摄像头
    /**
     * Set only once startRecord succeeds, and cleared on stop and on completion; stopRecord calls
     * the recorder only while this is true.
     */
    private boolean recording = false;
    private boolean paused = false;
    /**
     * Set by cancelRecord. It makes onRecordComplete skip the listener and lets discardParts
     * delete the parts; startRecord clears it.
     */
    private boolean cancelled = false;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private RecordListener recordListener;
    private RecordConfig recordConfig;
    /**
     * Length returned by the recorder's setBGM and the start offset derived from it; startRecord
     * plays background music only when bgmDuration is above 0.
     */
    private int bgmDuration;
    private int bgmStart;

    public static int defaultTimeSecond = 29;

    // 美白级别
    private int whiteLevel = 2;

    /**
     * Builder-style settings read by startPreview, with durations in milliseconds. Only the camera
     * side and the maximum duration have setters, and applyTo hands the config to a view and
     * returns that view.
     */
    public static class RecordConfig {

        private int aspectRatio = 0;
        private int minDuration = 1000;
        private int maxDuration = 29 * 1000;
        private int resolution = 1;
        private boolean frontCamera = true;

        public RecordConfig setFrontCamera(boolean isFrontCamera) {
            this.frontCamera = isFrontCamera;
            return this;
        }

        public RecordConfig setMaxDuration(int duration) {
            this.maxDuration = duration;
            return this;
        }

        public TCVideoRecordView applyTo(TCVideoRecordView tcRecordView) {
            return tcRecordView.setRecordConfig(this);
        }
    }

    public interface RecordListener {

        void onRecordSuccess(final String coverPath, final String videoPath, int timeSecond);
        void onRecordFailed();
    }

    public void setITCVideoRecordViewListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public TCVideoRecordView setRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
        return this;
    }

    /**
     * Like every setter here that uses recorder, this needs initRecorder first, and it fails after
     * release until a recorder is obtained again.
     */
    public void setMute(boolean mute) {
        recorder.setMute(mute);
    }

    public Bitmap getBitmap() {
        return videoView.getVideoView().getBitmap();
    }

    /**
     * 美颜等级
     *
     * @param beautyLevel 美颜等级
     */
    public void setBeautyDepth(int beautyLevel) {
        this.beautyLevel = beautyLevel;
        applyBeauty();
    }

    /**
     * 美白级别
     */
    public void setWhiteLevel(int level) {
        this.whiteLevel = level;
        applyBeauty();
    }

    private void applyBeauty() {
        recorder.setBeautyDepth(0, beautyLevel, whiteLevel, 2);
    }

    public void toggleCamera() {
        // Flips the stored side and passes the new value to the recorder, keeping the flag in step
        // with the camera shown.
        frontCamera = frontCamera == true ? false : true;
        recorder.switchCamera(frontCamera);
    }

    public void setCamera(boolean isFrontCamera) {
        this.frontCamera = isFrontCamera;
        recorder.switchCamera(frontCamera);
    }

    public void setTorch(boolean enable) {
        recorder.toggleTorch(enable);
    }

    /**
     * Opens the raw resource only to fill typedValue with the drawable's density, then closes the
     * stream. It decodes with that density as the target so the bitmap keeps its stored pixel size
     * instead of being scaled for the screen.
     */
    private Bitmap decodeFilterBitmap(Resources resources, int sourceId) {
        TypedValue typedValue = new TypedValue();
        InputStream inputStream = resources.openRawResource(sourceId, typedValue);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = typedValue.density;
        return BitmapFactory.decodeResource(resources, sourceId, options);
    }

    public void setFilter(String name) {
        Bitmap bitmap = null;
        // A name outside these cases leaves bitmap null, and that null is still passed to the
        // recorder.
        switch (name) {
            case "landiao":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_langman);
                break;
            case "qingliang":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_qingxin);
                break;
            case "qingxin":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_weimei);
                break;
            case "meibai":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_fennen);
                break;
            case "rixi":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_huaijiu);
                break;
            case "fennen":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_landiao);
                break;
            case "weimei":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_qingliang);
                break;
            case "huaijiu":
                bitmap = decodeFilterBitmap(getResources(), R.drawable.filter_rixi);
                break;
        }

        recorder.setFilter(bitmap);
        recorder.setSpecialRatio(0.6f);
    }

    public TCVideoRecordView(Context context) {
        this(context, null);
    }

    public TCVideoRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TCVideoRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates the preview layout into this view. No recorder is created here, so initRecorder
        // must follow.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_txcloud_record, this);
        videoView = (TXCloudVideoView) findViewById(R.id.video_view);
        videoView.enableHardwareDecode(true);
    }

    /**
     * Sets a track (a local file) on the recorder. It plays from point, a percentage of its length,
     * while recording.
     */
    public void setBGM(String path, int point) {
        bgmDuration = recorder.setBGM(path);
        // Multiplying before dividing keeps small percentages in integer math: a length of 200000
        // with point 25 gives 5000000 / 100 = 50000.
        bgmStart = bgmDuration * point / 100;
    }

    public void initRecorder() {
        // Gets the recorder with the application context. startRecord falls back to the view's own
        // context if this was never called or release cleared it.
        recorder = TXUGCRecord.getInstance(context.getApplicationContext());
    }

    public void startPreview(boolean isFrontCamera) {
        TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
        // Resolution, bitrate, GOP and frame rate are fixed here. Only the durations and camera
        // side come from recordConfig, which must already be set.
        customConfig.videoResolution = 1;
        customConfig.minDuration = recordConfig.minDuration;
        customConfig.maxDuration = recordConfig.maxDuration;
        customConfig.videoBitrate = 1500;
        customConfig.videoGop = 5;
        customConfig.videoFps = 15;
        customConfig.isFront = recordConfig.frontCamera;
        // Syncs the local flag with the config, so a later toggleCamera flips from the side
        // actually opened.
        frontCamera = recordConfig.frontCamera;

        recorder.startCameraCustomPreview(customConfig, videoView);
        recorder.setAspectRatio(recordConfig.aspectRatio);

        applyBeauty();
    }

    public boolean startRecord() {
        boolean ret = true;
        int result = 0;

        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(context);
        }

        // The listener is attached before recording starts, so progress and completion events
        // reach this view.
        recorder.setVideoRecordListener(this);

        videoPath = getCustomVideoOutputPath();
        // The cover goes beside the video: .../MKTV_<stamp>.mp4 becomes .../MKTV_<stamp>.jpg.
        coverPath = videoPath.replace(".mp4", ".jpg");
        result = recorder.startRecord(videoPath, coverPath);
        // Both flags are reset before the result is checked, so a failed start leaves recording
        // false and a take after a cancel is reported again.
        recording = false;
        cancelled = false;

        // A non-zero result is a failure: the code is shown and logged, the listener is detached,
        // the recorder is stopped, and false is returned.
        if (result != 0) {
            ret = false;
            ToastUtil.showToast("录制失败，错误码：" + result);
            Logger.log(TAG, "startRecord result=" + result);
            recorder.setVideoRecordListener(null);
            recorder.stopRecord();
        } else {
            recording = true;
            paused = false;
            requestAudioFocus();
            if (bgmDuration > 0) {
                recorder.playBGMFromTime(bgmStart, bgmDuration);
            }
        }

        return ret;
    }

    public void pauseRecord() {
        // Marks paused even when recorder is null, and gives up audio focus while paused.
        paused = true;

        if (recorder != null) {
            recorder.pauseRecord();
        }

        abandonAudioFocus();
    }

    public void stopRecord() {
        Logger.log(TAG, "stopRecord mRecording=" + recording);

        // The recorder is stopped only for an active take, but the flag and audio focus are reset
        // in every case.
        if (recorder != null && recording == true) {
            recorder.stopRecord();
        }

        recording = false;
        abandonAudioFocus();
    }

    public void cancelRecord() {
        Logger.log(TAG, "cancelRecord mRecording=" + recording);
        this.stopRecord();
        // cancelled is set after stopping, so onRecordComplete ignores this take and discardParts
        // can remove its parts.
        cancelled = true;
    }

    public void discardParts() {
        // Does nothing unless the last take was cancelled; otherwise deletes every recorded part
        // held by the recorder's parts manager.
        if (cancelled == true) {
            if (recorder != null) {
                TXUGCPartsManager partsManager = recorder.getPartsManager();
                partsManager.deleteAllParts();
            }
        }
    }

    public void pausePreview() {
        if (recorder != null) {
            // Stops the camera, pauses an active take that isn't already paused, and stops
            // background music.
            recorder.stopCameraPreview();
        }

        if (recording == true && paused == false) {
            pauseRecord();
        }

        if (recorder != null) {
            recorder.stopBGM();
        }
    }

    public void release() {
        // Detaches the listener and drops the recorder, so later completion events no longer reach
        // this view.
        if (recorder != null) {
            recorder.stopBGM();
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder = null;
        }
        abandonAudioFocus();
    }

    // 为每次录制自动生成视频输出路径
    private String getCustomVideoOutputPath() {
        long currentTime = System.currentTimeMillis();
        // The stamp has millisecond precision, so consecutive takes get distinct file names under
        // an mktv/TXUGC folder on external storage, which is created when missing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String today = simpleDateFormat.format(new Date(currentTime));
        String fileDir = Environment.getExternalStorageDirectory() + File.separator + "mktv" + File.separator + "TXUGC";
        File file = new File(fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        return fileDir + File.separator + "MKTV_" + today + ".mp4";
    }

    private void requestAudioFocus() {
        // The manager and listener are created once and reused, so abandonAudioFocus releases the
        // same listener that was registered.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        TXCLog.i(TAG, "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        // On a lasting or transient loss, and on any other change except a gain,
                        // focus is requested again; a gain needs nothing.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//长时间丢失焦点,当其他应用申请的焦点为AUDIOFOCUS_GAIN时，
                            //AudioManager.AUDIOFOCUS_LOSS，长期丢失焦点，会走到这里
                            Logger.log(TAG, "requestAudioFocus AUDIOFOCUS_LOSS");
                            requestAudioFocus();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {//短暂性丢失焦点，当其他应用申请AUDIOFOCUS_GAIN_TRANSIENT或AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK时，
                            requestAudioFocus();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            //长期丢失焦点后，当应用再次获得焦点时，会走到这里
                        } else {
                            Logger.log(TAG, "requestAudioFocus else");
                            requestAudioFocus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放占用的音频焦点
     */
    private void abandonAudioFocus() {
        try {
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordEvent(int i, Bundle bundle) {
        Logger.log(TAG, "onRecordEvent i=" + i);
    }

    @Override
    public void onRecordProgress(long progressMs) {
        int timeSecond = (int) (recorder.getPartsManager().getDuration() + progressMs) / 1000;
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // Runs for every finished take, cancelled or not. It clears recording and stops background
        // music before deciding whether to report.
        this.recordResult = result;
        recording = false;
        if (recorder != null) {
            recorder.stopBGM();
        }

        if (cancelled == true) {
            Logger.log(TAG, "取消不调用了。");
        } else {
            TXCLog.i(TAG, "onRecordComplete, result retCode = " + result.retCode +
                    ", descMsg = " + result.descMsg
                    + ", videoPath + " + result.videoPath
                    + ", coverPath = " + result.coverPath);

            // A negative retCode is a failure: its description is shown and onRecordFailed is
            // called.
            if (recordResult.retCode < 0) {
                int timeSecond = (int) (recorder.getPartsManager().getDuration() / 1000);
                ToastUtil.showToast("录制失败，原因：" + recordResult.descMsg);
                if (this.recordListener != null) {
                    recordListener.onRecordFailed();
                }
            } else {
                // Total length is read from the parts manager before its parts are deleted, in
                // whole seconds: 12500 ms becomes 12.
                int timeSecond = (int) (recorder.getPartsManager().getDuration() / 1000);
                if (recorder != null) {
                    TXUGCPartsManager partsManager = recorder.getPartsManager();
                    partsManager.deleteAllParts();
                }
                Log.e(TAG, "录制成功啦！timeSecond=" + timeSecond);
                if (this.recordListener != null) {
                    recordListener.onRecordSuccess(recordResult.coverPath, recordResult.videoPath, timeSecond);
                }
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setmRecording(boolean recording) {
        this.recording = recording;
    }
}
