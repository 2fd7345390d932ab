package com.soltarix.mktv.common.util.clearscreenhelper;

import android.app.Activity;
import android.view.View;

import com.soltarix.mktv.common.util.clearscreenhelper.View.RelativeRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the screen of a player: a swipe to the right on the root view slides the registered
 * views out to the right, a swipe to the left brings them back.
 */
public class ClearScreenHelper {
    private static final long DURATION = 300;

    private Activity activity;
    private RelativeRootView rootView;
    private final List<View> views = new ArrayList<>();
    private ClearScreenListener listener;
    private boolean cleared;

    public ClearScreenHelper(Activity activity, RelativeRootView rootView) {
        this.activity = activity;
        this.rootView = rootView;
        if (rootView != null) {
            rootView.setClearScreenHelper(this);
        }
    }

    /**
     * The views that leave the screen together; null entries are skipped.
     */
    public void init(View... targets) {
        views.clear();
        if (targets != null) {
            for (View view : targets) {
                if (view != null) {
                    views.add(view);
                }
            }
        }
    }

    public void setViews(View... targets) {
        init(targets);
    }

    public void setListener(ClearScreenListener listener) {
        this.listener = listener;
    }

    public boolean isCleared() {
        return cleared;
    }

    public void clear() {
        if (cleared || rootView == null) {
            return;
        }
        cleared = true;
        if (listener != null) {
            listener.onPause();
        }
        float distance = rootView.getWidth();
        for (View view : views) {
            view.animate().translationX(distance).setDuration(DURATION).start();
        }
        if (listener != null) {
            listener.onEnter();
        }
    }

    public void restore() {
        if (!cleared) {
            return;
        }
        cleared = false;
        for (View view : views) {
            view.animate().translationX(0).setDuration(DURATION).start();
        }
        if (listener != null) {
            listener.onResume();
            listener.onExit();
        }
    }

    public void handleTap() {
        if (cleared && listener != null) {
            listener.onTap();
        }
    }

    public void release() {
        for (View view : views) {
            view.animate().cancel();
            view.setTranslationX(0);
        }
        views.clear();
        listener = null;
        if (rootView != null) {
            rootView.setClearScreenHelper(null);
        }
        rootView = null;
        activity = null;
        cleared = false;
    }
}
