/*
 * Reads the screen width, the screen height and the navigation bar height in pixels from the
 * context's resources.
 */
package com.soltarix.mktv.core;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The height of the system navigation bar; 0 when the device has none.
     */
    public static int getNavigationBarHeight(Context context) {
        // Looks up the platform's config_showNavigationBar flag by name. When the flag exists and
        // is false, there is no bar and the result is 0.
        int showId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0 && !context.getResources().getBoolean(showId)) {
            return 0;
        }
        // A missing flag falls through to this lookup of the platform's navigation_bar_height
        // dimension; if that is missing too, the result is 0.
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
