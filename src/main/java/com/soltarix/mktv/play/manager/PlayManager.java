/*
 * Queues enter-room banners for one Activity at a time and shows them one after another.
 * notifyEnterRoom and resume both call showNext, which adds one TextView banner to the content
 * view, sets showing, and posts a task that removes the banner and calls showNext again. The
 * queue, the weak Activity reference and the showing flag are state shared by the single instance,
 * and release resets all three.
 */
package com.soltarix.mktv.play.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.gift.model.Notice;
import com.soltarix.mktv.home.model.Level;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * Shows the "X entered the room" banners of a live room one after another at the top of the
 * room's screen. Banners that arrive while the screen is paused wait until it resumes.
 */
public class PlayManager {
    /**
     * The delay passed along with each banner's removal task.
     */
    private static final long SHOW_MS = 2000L;
    private static PlayManager instance;
    private final LinkedList<Notice> pending = new LinkedList<>();
    /**
     * Held weakly so this singleton does not keep a finished Activity reachable; once the
     * reference is cleared, showNext stops.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private boolean showing;

    public static synchronized PlayManager getInstance() {
        if (instance == null) {
            instance = new PlayManager();
        }
        return instance;
    }

    public void notifyEnterRoom(Activity activity, String streamId, int uid, Level level, Notice notice) {
        // A different Activity drops the previous one's queue before the new notice is queued.
        if (activity != activityRef.get()) {
            pending.clear();
            activityRef = new WeakReference<>(activity);
        }
        pending.add(notice);
        showNext();
    }

    /**
     * Called when any screen resumes: continues the banners of the room screen.
     */
    public void resume() {
        showNext();
    }

    public void release() {
        pending.clear();
        // A banner still on screen is removed by its own posted task, whose showNext then finds no
        // Activity and stops.
        activityRef = new WeakReference<>(null);
        showing = false;
    }

    private void showNext() {
        final Activity activity = activityRef.get();
        // Only one banner shows at a time: a call while one is up just leaves the new notice
        // queued.
        if (showing || activity == null || activity.isFinishing() || pending.isEmpty()) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        Notice notice = pending.removeFirst();
        final TextView banner = new TextView(activity);
        banner.setText(notice.getSpan());
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0x66000000);
        banner.setPadding(24, 8, 24, 8);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        // Places the banner a third of the way down the screen, for example 640 px on a display
        // 1920 px tall.
        params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
        root.addView(banner, params);
        showing = true;
        // The task removes this banner, clears showing and pulls the next notice, so the queue
        // drains one by one until it is empty.
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                root.removeView(banner);
                showing = false;
                showNext();
            }
        }, SHOW_MS);
    }
}
