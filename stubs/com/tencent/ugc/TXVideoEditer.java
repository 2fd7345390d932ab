// Stand-in for the Tencent UGC SDK's TXVideoEditer: no encoder here, so generating copies the source
// file to the output path (watermark and cut are only recorded), reporting progress 0.5 and 1 and
// then completion on the main thread. cancel() stops a generation that has not completed.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TXVideoEditer {
    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private TXVideoGenerateListener listener;
    private boolean cancelled;

    public TXVideoEditer(Context context) {
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.listener = listener;
    }

    public void setCutFromTime(long startTime, long endTime) {
    }

    public void setWaterMark(Bitmap waterMark, TXVideoEditConstants.TXRect rect) {
    }

    public void generateVideo(int videoCompressed, final String videoOutputPath) {
        cancelled = false;
        final TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        try {
            File out = new File(videoOutputPath);
            out.getParentFile().mkdirs();
            Files.copy(new File(videoPath).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.toString();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onGenerateProgress(0.5f);
                    listener.onGenerateProgress(1f);
                    listener.onGenerateComplete(result);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
