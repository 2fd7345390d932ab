package com.soltarix.mktv.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives the texts laid over a video a shadow, so they stay readable on light frames.
 */
public class ViewStyleHelper {
    public static void apply(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setShadowLayer(2, 1, 1, 0x80000000);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }
}
