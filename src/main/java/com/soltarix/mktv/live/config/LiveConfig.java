package com.soltarix.mktv.live.config;

import android.graphics.Color;

/**
 * Fixed settings of the live room.
 */
public class LiveConfig {
    /**
     * Colours of the floating like hearts, picked by index.
     */
    public static final int[] LIKE_ICONS = {
            Color.parseColor("#FF6C8E"), Color.parseColor("#FFB22C"), Color.parseColor("#5FC4FF"),
            Color.parseColor("#8ED9C6"), Color.parseColor("#B48CFF")
    };

    /**
     * Orientations the room follows: 0 portrait, 1 landscape.
     */
    public static int[] getOrientationArray() {
        return new int[]{0, 1};
    }
}
