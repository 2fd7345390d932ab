/*
 * A lazily created singleton with two jobs: it draws and caches level badge bitmaps, and it times
 * one watch session at a time, posting the whole seconds watched to the watch-time endpoint.
 * startWatch records type, id and start time and ends any running session first; pauseWatch, stop
 * and release end the session and submit it. When the server answers, the callback gets
 * onWatchTimeSubmit and then the result; on a failure it gets only the result.
 */
package com.soltarix.mktv.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.helper.contract.WatchTimeContract;
import com.soltarix.mktv.home.model.Level;

/**
 * Draws user level badges and reports how long a stream or video was watched: the time between
 * a start and the next pause or release is submitted to the server.
 */
public class LevelIconHelper {
    private static LevelIconHelper instance;
    /**
     * Badge cache keyed by level value; entries are added and never removed.
     */
    private final SparseArray<Bitmap> badges = new SparseArray<>();
    private WatchTimeContract.Callback listener;
    private int watchType;
    private String watchId;
    /**
     * Start time in milliseconds, or 0 when no session is running, which pauseWatch uses both to
     * skip and to block a second submission.
     */
    private long watchStart;

    public static synchronized LevelIconHelper getInstance() {
        if (instance == null) {
            instance = new LevelIconHelper();
        }
        return instance;
    }

    public void setListener(WatchTimeContract.Callback listener) {
        this.listener = listener;
    }

    public void startWatch(int type, String id) {
        // The running session is submitted first, under its own type and id, before they are
        // overwritten.
        if (watchStart > 0) {
            pauseWatch();
        }
        watchType = type;
        watchId = id;
        watchStart = System.currentTimeMillis();
    }

    public void start(int type, String id) {
        startWatch(type, id);
    }

    public void stop() {
        pauseWatch();
    }

    /**
     * Submits the seconds watched since the last start.
     */
    public void pauseWatch() {
        if (watchStart <= 0 || watchId == null) {
            return;
        }
        // Whole seconds only: 2,900 ms gives 2. A session shorter than one second gives 0 and is
        // dropped, but the start time is still cleared first, so a repeated pause cannot send the
        // same interval twice.
        long seconds = (System.currentTimeMillis() - watchStart) / 1000L;
        watchStart = 0;
        if (seconds <= 0) {
            return;
        }
        new ApiClient.RequestBuilder().setUrl(ApiUrls.SHORT_VIDEO_WATCH_TIME)
                .addParam("type", watchType).addParam("id", watchId).addParam("duration", seconds).build()
                .post(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String originResponse, int code) {
                        if (listener == null || data == null) {
                            return;
                        }
                        listener.onWatchTimeSubmit();
                        // Success means a server code of 0.
                        listener.onWatchTimeResult(data.getCode() == 0,
                                data.getCode(), data.getMessage());
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (listener != null) {
                            listener.onWatchTimeResult(false, code, message);
                        }
                    }
                });
    }

    public void release() {
        pauseWatch();
        // Submits any open session and then drops the callback, so the answer to that last request
        // reaches no listener.
        listener = null;
    }

    /**
     * A small "Lv N" badge for the level; level 0 when unknown.
     */
    public Bitmap getBitmap(Level level) {
        // A null level falls back to badge 0, which is cached like any other level.
        int value = level == null ? 0 : level.getLevel();
        Bitmap bitmap = badges.get(value);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(72, 36, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Three fill tiers: 30 and up, 10 to 29, and below 10.
        paint.setColor(value >= 30 ? Color.parseColor("#FF6C8E") : value >= 10 ? Color.parseColor("#FFB22C") : Color.parseColor("#5FC4FF"));
        canvas.drawRoundRect(new RectF(0, 0, 72, 36), 18, 18, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(22);
        paint.setTextAlign(Paint.Align.CENTER);
        // Centred horizontally at x 36 of the 72-pixel width; y 26 is the text baseline within the
        // 36-pixel height.
        canvas.drawText("Lv" + value, 36, 26, paint);
        badges.put(value, bitmap);
        return bitmap;
    }
}
