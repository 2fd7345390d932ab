/*
 * A Dialog whose content is a PlainScreenView with a title and no extras, on a white background;
 * it closes on outside taps. Its window size is recomputed from the screen size whenever
 * setFullScreen is called. When fullScreen is true it is half the width and full height, pinned to
 * the end side; otherwise it is full width and half the height, at the bottom.
 */
package com.soltarix.mktv.usercentre.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The live room's task panel: a bottom sheet in portrait, a panel on the right half of the screen
 * when the room is full screen (landscape).
 */
public class UserCentreDialog extends Dialog {
    private boolean fullScreen;

    public UserCentreDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, otherwise Android throws when the
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new PlainScreenView(context, "任务", null));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        applyWindowLayout();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        applyWindowLayout();
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Sizes come from the current display metrics; for example, a 1920x1080 landscape screen
        // gives a 960 px wide panel in full screen.
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        if (fullScreen) {
            window.setGravity(Gravity.END);
            window.setLayout(screenWidth / 2, WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenHeight / 2);
        }
    }
}
