/*
 * Builds toasts on the application context from App.getContext, so callers need no Activity. Every
 * show variant goes through showText, which drops null or empty text and, off the main thread,
 * posts the show to a main-looper Handler. The named variants differ only in whether they choose
 * the short or the long duration.
 */
package com.soltarix.mktv.view.custom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.soltarix.mktv.App;

/**
 * Toasts on the application context, from any thread. Empty texts are not shown.
 */
public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike the show methods, makeText and makeToast neither skip empty text nor switch to the
     * main thread, and the caller must show the returned toast.
     */
    public static Toast makeText(CharSequence text, int duration) {
        return Toast.makeText(App.getContext(), text, duration);
    }

    public static Toast makeToast(String text, int duration) {
        return makeText(text, duration);
    }

    private static void showText(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeText(text, duration).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeText(text, duration).show();
                }
            });
        }
    }

    public static void show(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    /**
     * Shown long when the wanted milliseconds exceed a short toast.
     */
    public static void show(String text, int durationMs) {
        // Toast has only two durations: for example, 3000 ms maps to LENGTH_LONG, while exactly
        // 2000 ms stays LENGTH_SHORT.
        showText(text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showShort(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        showText(text, Toast.LENGTH_LONG);
    }

    public static void showError(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void showWarning(String text) {
        showText(text, Toast.LENGTH_LONG);
    }
}
