package com.soltarix.mktv.common.view;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message shown over the middle of an activity until hide() is called.
 */
public class LoadingTip {
    private static TextView tipView;

    public static void show(Activity activity, String message) {
        hide();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());
        TextView view = new TextView(activity);
        view.setText(message);
        view.setTextColor(0xFFFFFFFF);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xAA000000);
        background.setCornerRadius(padding / 2f);
        view.setBackground(background);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(view, params);
        tipView = view;
    }

    public static void hide() {
        if (tipView != null) {
            if (tipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            tipView = null;
        }
    }
}
