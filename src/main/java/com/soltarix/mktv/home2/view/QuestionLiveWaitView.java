package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The waiting stage of the quiz room, shown until the quiz starts.
 */
public class QuestionLiveWaitView extends TextView {

    public interface OnCountdownEndListener {
        void onCountdownEnd();
    }

    public QuestionLiveWaitView(Context context) {
        this(context, null);
    }

    public QuestionLiveWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("答题即将开始，请稍候");
    }

    /**
     * Hides the waiting stage; the quiz starts at once.
     */
    public void setVisibilityGone(OnCountdownEndListener listener) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onCountdownEnd();
        }
    }
}
