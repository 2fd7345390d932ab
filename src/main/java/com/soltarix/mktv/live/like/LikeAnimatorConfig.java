package com.soltarix.mktv.live.like;

import android.content.Context;

/**
 * Size of the like animation: hearts rise through a column of the given width.
 */
public class LikeAnimatorConfig {
    final int width;
    final int heartSize;
    final long duration;

    private LikeAnimatorConfig(int width, int heartSize, long duration) {
        this.width = width;
        this.heartSize = heartSize;
        this.duration = duration;
    }

    public static class Builder {
        public static LikeAnimatorConfig build(Context context, int width) {
            float density = context.getResources().getDisplayMetrics().density;
            return new LikeAnimatorConfig(width, (int) (28 * density), 2000L);
        }
    }
}
