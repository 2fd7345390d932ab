package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity: the window's status bar colour from API 21, a tinted
 * view under the translucent status bar on API 19 and 20.
 */
public class StatusBarTint {
    private final Activity activity;
    private boolean enabled;
    private int colorRes;
    private View tintView;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param colorRes a colour resource id
     */
    public void setColor(int colorRes) {
        this.colorRes = colorRes;
    }

    public void apply(boolean translucent, Activity target) {
        if (!enabled) {
            return;
        }
        Activity host = target != null ? target : activity;
        Window window = host.getWindow();
        int color = ContextCompat.getColor(host, colorRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (translucent) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup decor = (ViewGroup) window.getDecorView();
            if (tintView == null) {
                tintView = new View(host);
                int id = host.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int height = id > 0 ? host.getResources().getDimensionPixelSize(id) : 0;
                decor.addView(tintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            tintView.setBackgroundColor(color);
        }
    }
}
