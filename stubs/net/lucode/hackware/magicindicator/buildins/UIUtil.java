// Stand-in for the MagicIndicator tab library (net.lucode.hackware.magicindicator): its UIUtil.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

/** Stand-in for MagicIndicator's UIUtil. */
public final class UIUtil {
    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
