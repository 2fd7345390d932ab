package com.soltarix.mktv.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Second-by-second countdowns on the main thread, each under a tag.
 */
public class CountdownTimer {

    public interface OnCountdownListener {
        void onTick(int second);

        void onFinish(int remainSecond);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    /**
     * Ticks once a second with the seconds left, then finishes with 0. A countdown already running
     * under the same tag is replaced.
     */
    public void start(final String tag, final int seconds, final OnCountdownListener listener) {
        cancel(tag);
        Runnable task = new Runnable() {
            int remain = seconds;

            @Override
            public void run() {
                if (remain <= 0) {
                    tasks.remove(tag);
                    listener.onFinish(0);
                    return;
                }
                listener.onTick(remain);
                remain--;
                handler.postDelayed(this, 1000);
            }
        };
        tasks.put(tag, task);
        handler.post(task);
    }

    public void cancel(String tag) {
        Runnable task = tasks.remove(tag);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }
}
