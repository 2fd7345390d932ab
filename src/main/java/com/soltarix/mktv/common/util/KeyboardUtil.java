package com.soltarix.mktv.common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's window for the soft keyboard opening and closing.
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardStateChanged(boolean isOpen);
    }

    /**
     * The keyboard counts as open while more than a quarter of the root view is covered. The
     * listener hears each change once.
     */
    public static void observe(final View view, final KeyboardListener listener) {
        if (view == null || listener == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                View root = view.getRootView();
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getHeight();
                boolean nowOpen = height > 0 && height - visible.bottom > height / 4;
                if (nowOpen != open) {
                    open = nowOpen;
                    listener.onKeyboardStateChanged(nowOpen);
                }
            }
        });
    }
}
