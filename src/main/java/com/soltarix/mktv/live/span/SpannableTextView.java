package com.soltarix.mktv.live.span;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView showing spanned text such as level badges.
 */
public class SpannableTextView extends TextView {

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
