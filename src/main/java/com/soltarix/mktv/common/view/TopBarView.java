package com.soltarix.mktv.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Top bar of a screen. Mode 3 shows a back button and a centred title; mode 5 shows the view
 * given to setCustomView. Setting a mode shows the bar; hide() removes it from the layout.
 */
public class TopBarView extends FrameLayout {
    public static final int MODE_TITLE = 3;
    public static final int MODE_CUSTOM = 5;

    private final RelativeLayout titleBar;
    private final TextView titleView;
    private final FrameLayout customContainer;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        titleBar = new RelativeLayout(context);
        TextView backView = new TextView(context);
        backView.setText("\u2039");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        backView.setTextColor(0xFF333333);
        backView.setGravity(Gravity.CENTER);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        titleBar.addView(backView, new RelativeLayout.LayoutParams(height, height));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParams);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        customContainer = new FrameLayout(context);
        addView(customContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.setVisibility(GONE);
        customContainer.setVisibility(GONE);
    }

    public void setMode(int mode) {
        titleBar.setVisibility(mode == MODE_TITLE ? VISIBLE : GONE);
        customContainer.setVisibility(mode == MODE_CUSTOM ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCustomView(View view) {
        customContainer.removeAllViews();
        if (view != null) {
            customContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Lays the bar out again after its mode or title changed. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
