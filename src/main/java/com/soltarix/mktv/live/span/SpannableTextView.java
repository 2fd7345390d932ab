/*
 * Shows a row of inline icons built from SpanItem entries. Callers clear the queue with
 * resetSpans, add items with addSpan, then call applySpans, which rebuilds the whole text from the
 * queue. Nothing changes on screen until applySpans runs.
 */
package com.soltarix.mktv.live.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView showing spanned text such as level badges.
 */
public class SpannableTextView extends TextView {
    /**
     * Queue read by applySpans and kept until resetSpans, so applying twice shows the same row.
     */
    private final List<SpanItem> spans = new ArrayList<>();

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetSpans() {
        spans.clear();
    }

    public void addSpan(SpanItem item) {
        spans.add(item);
    }

    /**
     * Shows the added spans in order, each icon standing for its tag.
     */
    public void applySpans() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (SpanItem item : spans) {
            int start = text.length();
            text.append(item.tag);
            if (item.icon != null) {
                // The image covers exactly the tag's characters, so the tag stays as the text
                // underneath, and items without an icon stay plain text. For tag "a" with an icon
                // and tag "bc" without one, the text is "abc" with the image over range 0 to 1.
                text.setSpan(new ImageSpan(getContext(), item.icon), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
    }
}
