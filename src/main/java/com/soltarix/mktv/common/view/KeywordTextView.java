package com.soltarix.mktv.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * A text with every occurrence of a keyword in another colour (search results).
 */
public class KeywordTextView extends AppCompatTextView {
    public KeywordTextView(Context context) {
        super(context);
    }

    public KeywordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeywordText(String text, String keyword, int color) {
        if (text == null) {
            setText("");
            return;
        }
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            for (int at = text.indexOf(keyword); at >= 0; at = text.indexOf(keyword, at + keyword.length())) {
                span.setSpan(new ForegroundColorSpan(color), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(span);
    }
}
