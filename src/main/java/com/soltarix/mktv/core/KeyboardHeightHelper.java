package com.soltarix.mktv.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window that holds a view and reports when the soft keyboard opens (with its height
 * in pixels) or closes.
 */
public class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    /** A visible area shrunk by more than this share of the root height means the keyboard is up. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final View view;
    private final KeyboardCallback callback;
    private boolean keyboardShown;

    public interface KeyboardCallback {
        void onSoftKeyboardShown(int height);

        void onSoftKeyboardHidden(int height);
    }

    public KeyboardHeightHelper(View view, KeyboardCallback callback) {
        this.view = view;
        this.callback = callback;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        View root = view.getRootView();
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getHeight();
        if (rootHeight == 0) {
            return;
        }
        int keyboardHeight = rootHeight - visible.bottom;
        boolean shown = keyboardHeight > rootHeight * KEYBOARD_MIN_RATIO;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (callback != null) {
                if (shown) {
                    callback.onSoftKeyboardShown(keyboardHeight);
                } else {
                    callback.onSoftKeyboardHidden(0);
                }
            }
        }
    }

    public void release() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
