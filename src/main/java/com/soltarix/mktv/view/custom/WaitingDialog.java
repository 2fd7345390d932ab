/*
 * Builds its whole layout in code when the dialog is created: a vertical, centered box with a
 * translucent rounded background holding a spinner and, if the message is non-empty, a white
 * caption beneath it. The message is fixed at construction. The window background is made
 * transparent so that only the rounded box shows.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while work is in progress.
 */
public class WaitingDialog extends BaseDialog {
    private final String message;

    public WaitingDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this precedes
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // 16dp is converted to pixels for the screen density, giving 32 px at density 2.0. Half of
        // it also serves as the corner radius and as the caption's top gap.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, padding / 2, 0, 0);
            layout.addView(text);
        }
        setContentView(layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
