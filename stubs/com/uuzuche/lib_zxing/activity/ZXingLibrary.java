// Stand-in for the lib_zxing QR scanner library (com.uuzuche.lib_zxing.activity.ZXingLibrary): its init only records the screen size.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {
    static int screenWidth;
    static int screenHeight;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
