package com.soltarix.mktv.gift.model;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.soltarix.mktv.gift.NoticeData;

/**
 * A room banner: its text, with the user's nick highlighted, and who it is about.
 */
public class Notice {
    private NoticeData data;
    private String noticeStr;
    private CharSequence span;

    public NoticeData getData() {
        return data;
    }

    public void setData(NoticeData data) {
        this.data = data;
    }

    public void setNoticeStr(String noticeStr) {
        this.noticeStr = noticeStr;
        this.span = noticeStr;
    }

    /**
     * Highlights the first occurrence of the nick in the text.
     */
    public void buildSpan(String nick) {
        SpannableStringBuilder builder = new SpannableStringBuilder(noticeStr == null ? "" : noticeStr);
        int start = nick == null ? -1 : builder.toString().indexOf(nick);
        if (start >= 0 && nick.length() > 0) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD27C")), start, start + nick.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        span = builder;
    }

    public CharSequence getSpan() {
        return span;
    }
}
