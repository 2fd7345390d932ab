// Stand-in for the Tencent UGC SDK's TXUGCRecord: no camera or encoder here. startRecord needs a
// started preview (else -4) and no running take (else -1); while recording it reports progress each
// second on the main thread and stops by itself at maxDuration. stopRecord ends the take: shorter
// than minDuration reports retCode -1, else it writes a placeholder video file and a JPEG cover at
// the given paths and reports them (retCode 0, or 2 when maxDuration was reached). The background
// track plays on a MediaPlayer: setBGM opens it (its length in ms, -1 when it can't be read).
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The effect, camera and torch setters below do nothing, whereas the SDK applies mute, beauty,
 * camera switching, filter and ratio to the live capture.
 */
public class TXUGCRecord {
    private static TXUGCRecord instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.TXUGCCustomConfig config;
    private TXRecordCommon.ITXVideoRecordListener listener;
    private String videoPath;
    private String coverPath;
    private long startedAt = -1;
    private MediaPlayer bgm;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startedAt;
            if (elapsed >= config.maxDuration) {
                finish(TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION, config.maxDuration);
                return;
            }
            if (listener != null) {
                listener.onRecordProgress(elapsed);
            }
            handler.postDelayed(this, Math.min(1000, config.maxDuration - elapsed));
        }
    };

    /**
     * Only stores the config; the view is ignored and no camera is opened, unlike the SDK, which
     * shows the camera preview in that view.
     */
    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.config = config;
        return 0;
    }

    public void stopCameraPreview() {
        config = null;
    }

    public int startRecord(String videoPath, String coverPath) {
        if (startedAt >= 0) {
            return TXRecordCommon.START_RECORD_ERR_IS_IN_RECORDING;
        }
        if (config == null) {
            return TXRecordCommon.START_RECORD_ERR_NOT_INIT;
        }
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 1000);
        return 0;
    }

    public int stopRecord() {
        if (startedAt >= 0) {
            finish(TXRecordCommon.RECORD_RESULT_OK, SystemClock.uptimeMillis() - startedAt);
        }
        return 0;
    }

    /**
     * Ends the take and reports completion, unlike the SDK, where a pause keeps the recording open
     * so that resuming adds a new part.
     */
    public void pauseRecord() {
        stopRecord();
    }

    private void finish(int code, long durationMs) {
        handler.removeCallbacks(tick);
        startedAt = -1;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        if (durationMs < config.minDuration) {
            result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
            result.descMsg = "录制时间太短";
        } else {
            try {
                try (FileOutputStream out = new FileOutputStream(videoPath)) {
                    out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
                }
                try (FileOutputStream out = new FileOutputStream(coverPath)) {
                    Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
                }
                partsManager.addPart(durationMs);
                result.retCode = code;
                result.videoPath = videoPath;
                result.coverPath = coverPath;
            } catch (IOException e) {
                result.retCode = TXRecordCommon.RECORD_RESULT_FAILED;
                result.descMsg = e.getMessage();
            }
        }
        final TXRecordCommon.ITXVideoRecordListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onRecordComplete(result);
                }
            });
        }
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void setMute(boolean mute) {
    }

    public void setBeautyDepth(int style, int beauty, int white, int ruddy) {
    }

    public void switchCamera(boolean front) {
    }

    /**
     * Always false here; the SDK switches the flash and reports whether that worked.
     */
    public boolean toggleTorch(boolean enable) {
        return false;
    }

    public void setFilter(Bitmap filter) {
    }

    public void setSpecialRatio(float ratio) {
    }

    public void setAspectRatio(int ratio) {
    }

    public int setBGM(String path) {
        if (bgm != null) {
            bgm.release();
        }
        bgm = new MediaPlayer();
        try {
            bgm.setDataSource(path);
            bgm.prepare();
            return bgm.getDuration();
        } catch (IOException | RuntimeException e) {
            bgm.release();
            bgm = null;
            return -1;
        }
    }

    public boolean playBGMFromTime(int startTime, int endTime) {
        if (bgm == null) {
            return false;
        }
        bgm.seekTo(startTime);
        bgm.start();
        return true;
    }

    public void stopBGM() {
        if (bgm != null && bgm.isPlaying()) {
            bgm.pause();
        }
    }
}
