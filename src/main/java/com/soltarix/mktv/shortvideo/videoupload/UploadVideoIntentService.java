/*
 * Uploads a recorded video and its cover to the cloud. startUpload packs the extras and starts the
 * service. onHandleIntent runs on the IntentService worker thread, one Intent at a time; it builds
 * a TXPublishParam, with the "message" extra used as the cover path, and calls publishVideo.
 * Progress callbacks look up the listener by videoId on each event. The completion goes through
 * complete, which posts to the main thread and removes the listener. The static map is shared by
 * these threads and is touched only through the synchronized static methods.
 */
package com.soltarix.mktv.shortvideo.videoupload;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ugc.TXUGCPublish;
import com.tencent.ugc.TXUGCPublishTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a recorded video (and its cover, passed as message) to the cloud with the given
 * signature, and reports progress and the result to the listener registered for its videoId.
 */
public class UploadVideoIntentService extends IntentService {
    /**
     * Listeners keyed by videoId; an entry is removed only when that upload completes.
     */
    private static final Map<String, UploadTypes.ProgressListener> listeners = new HashMap<>();

    public UploadVideoIntentService() {
        super("UploadVideoIntentService");
    }

    /**
     * Registering again under the same id replaces the earlier listener.
     */
    public static synchronized void setListener(String videoId, UploadTypes.ProgressListener listener) {
        listeners.put(videoId, listener);
    }

    private static synchronized UploadTypes.ProgressListener listener(String videoId) {
        return listeners.get(videoId);
    }

    private static synchronized UploadTypes.ProgressListener removeListener(String videoId) {
        return listeners.remove(videoId);
    }

    /**
     * videoId is both the key for the listener and the second argument of TXUGCPublish.
     */
    public static void startUpload(Context context, String videoId, String videoPath, String message, String signature) {
        Intent intent = new Intent(context, UploadVideoIntentService.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("message", message);
        intent.putExtra("signature", signature);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String videoId = intent.getStringExtra("videoId");
        TXUGCPublishTypes.TXPublishParam param = new TXUGCPublishTypes.TXPublishParam();
        param.signature = intent.getStringExtra("signature");
        param.videoPath = intent.getStringExtra("videoPath");
        param.coverPath = intent.getStringExtra("message");
        TXUGCPublish publish = new TXUGCPublish(getApplicationContext(), videoId);
        publish.setListener(new TXUGCPublishTypes.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // The listener is looked up on each event, so one registered mid-upload still gets
                // later events. Progress is delivered on the SDK's callback thread, not posted to
                // the main thread.
                UploadTypes.ProgressListener target = listener(videoId);
                if (target != null) {
                    target.onUploadProgress(uploadBytes, totalBytes);
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypes.TXPublishResult result) {
                // The SDK result is passed along so its id and URLs reach the listener.
                complete(videoId, result.retCode, result.descMsg, result);
            }
        });
        int ret = publish.publishVideo(param);
        // A nonzero return is reported at once as a failed completion with no URLs, e.g. ret -1
        // gives retCode -1 and "上传失败，错误码：-1".
        if (ret != 0) {
            complete(videoId, ret, "上传失败，错误码：" + ret, null);
        }
    }

    private static void complete(final String videoId, int retCode, String descMsg, TXUGCPublishTypes.TXPublishResult published) {
        final UploadTypes.UploadResult result = new UploadTypes.UploadResult();
        result.retCode = retCode;
        result.descMsg = descMsg;
        // Without an SDK result, videoId, videoURL and coverURL stay null.
        if (published != null) {
            result.videoId = published.videoId;
            result.videoURL = published.videoURL;
            result.coverURL = published.coverURL;
        }
        // Posting to the main looper makes onUploadComplete run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Removing before calling gives each registration at most one completion and drops
                // the map entry.
                UploadTypes.ProgressListener target = removeListener(videoId);
                if (target != null) {
                    target.onUploadComplete(result);
                }
            }
        });
    }
}
