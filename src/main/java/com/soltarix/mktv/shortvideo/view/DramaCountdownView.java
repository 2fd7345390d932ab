package com.soltarix.mktv.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Seconds left of an interactive video before its choice, shown while the countdown is on.
 */
public class DramaCountdownView extends TextView {
    private boolean countDown;

    public DramaCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
        if (!countDown) {
            setVisibility(GONE);
        }
    }

    public void updateCountDown(int ms) {
        if (countDown) {
            setVisibility(VISIBLE);
            setText(String.valueOf(Math.max(0, ms / 1000)));
        }
    }
}
