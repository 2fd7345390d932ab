package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * findViewById typed by the assignment.
 */
@SuppressWarnings("unchecked")
public class ViewUtils {

    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public static <T extends View> T findView(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    public static <T extends View> T findViewOf(Activity activity, int id) {
        return findView(activity, id);
    }
}
