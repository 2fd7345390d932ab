package com.soltarix.mktv.gift.manager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * While a queue of full-screen gift animations plays, the room's controls fade back so the
 * animation is seen; they return when the queue stops.
 */
public class GiftQueueManager {
    private static final float FADED = 0.3f;
    private final List<View> views = new ArrayList<>();

    public void start(View... targets) {
        stop();
        for (View view : targets) {
            if (view != null) {
                views.add(view);
                view.setAlpha(FADED);
            }
        }
    }

    public void stop() {
        for (View view : views) {
            view.setAlpha(1f);
        }
        views.clear();
    }

    public void release() {
        stop();
    }
}
