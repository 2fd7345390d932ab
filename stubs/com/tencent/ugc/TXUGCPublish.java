// Stand-in for the Tencent VOD upload (TXUGCPublish): nothing leaves this machine. publishVideo
// needs a signature (else -1) and an existing video file (else -2); it then reports the whole file
// as uploaded and completes on the main thread with a new file id and the file's own URLs.
package com.tencent.ugc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TXUGCPublish {
    private static final AtomicInteger lastId = new AtomicInteger(5000);
    private TXUGCPublishTypes.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context, String customId) {
    }

    public void setListener(TXUGCPublishTypes.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypes.TXPublishParam param) {
        if (TextUtils.isEmpty(param.signature)) {
            return -1;
        }
        final File video = new File(param.videoPath);
        if (!video.exists()) {
            return -2;
        }
        final TXUGCPublishTypes.TXPublishResult result = new TXUGCPublishTypes.TXPublishResult();
        result.videoId = String.valueOf(lastId.incrementAndGet());
        result.videoURL = Uri.fromFile(video).toString();
        result.coverURL = TextUtils.isEmpty(param.coverPath) ? "" : Uri.fromFile(new File(param.coverPath)).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPublishProgress(video.length(), video.length());
                listener.onPublishComplete(result);
            }
        });
        return 0;
    }
}
