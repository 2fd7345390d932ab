/*
 * Animates one heart view that is already a child of parent. start centres it in the configured
 * column at the bottom, then moves it to the top with a random sideways drift while it fades to
 * transparent. It removes the heart from the parent when the animation ends.
 */
package com.soltarix.mktv.live.like;

import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Floats a heart view from the bottom of its parent to the top, drifting sideways and fading.
 */
public class LikeAnimator {
    private final LikeAnimatorConfig config;
    private final Random random = new Random();

    public LikeAnimator(LikeAnimatorConfig config) {
        this.config = config;
    }

    public int getHeartSize() {
        return config.heartSize;
    }

    public void start(final View heart, final ViewGroup parent) {
        // Before layout the parent height is 0, so three column widths are used, e.g. width 300
        // gives 900.
        int height = parent.getHeight() > 0 ? parent.getHeight() : config.width * 3;
        // The heart is centred in the column: width 300 and heartSize 84 give x = 108.
        heart.setTranslationX((config.width - config.heartSize) / 2f);
        heart.setTranslationY(height - config.heartSize);
        // The drift ranges from -width/2 to just under width/2, e.g. ±150 for width 300.
        float drift = (random.nextFloat() - 0.5f) * config.width;
        heart.animate().translationY(0).translationXBy(drift).alpha(0f).setDuration(config.duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removal at the end keeps finished hearts from building up in the parent.
                        parent.removeView(heart);
                    }
                }).start();
    }
}
