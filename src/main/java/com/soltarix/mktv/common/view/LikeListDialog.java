package com.soltarix.mktv.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.view.custom.BaseDialog;

/**
 * Tells how many likes a user has received; a tap anywhere closes it.
 */
public class LikeListDialog extends BaseDialog {
    private final TextView countView;
    private final TextView textView;

    public LikeListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding / 2f);
        root.setBackground(background);
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        countView.setTextColor(0xFFFF9524);
        root.addView(countView);
        textView = new TextView(context);
        textView.setTextColor(0xFF666666);
        textView.setGravity(Gravity.CENTER);
        root.addView(textView);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root, new ViewGroup.LayoutParams(padding * 13, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show(int likes, String nick) {
        countView.setText(String.valueOf(likes));
        textView.setText((nick == null ? "" : nick) + " 共获得 " + likes + " 个赞");
        show();
    }
}
