/*
 * Turns the server text's own tags into spans. An opening tag records where its text starts in the
 * output, and the closing tag spans from there to the current end.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.soltarix.mktv.R;

import org.xml.sax.XMLReader;

/**
 * Handles the server text's own tags: <atag> (whose text is the url) becomes a link, and
 * <lottery> text is highlighted.
 */
public class HtmlImageGetter implements Html.TagHandler {
    private final Context context;
    /**
     * Output length at the moment the last atag or lottery tag opened.
     */
    private int start;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Other tags return here, so they never move start.
        if (!"atag".equalsIgnoreCase(tag) && !"lottery".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else if ("atag".equalsIgnoreCase(tag)) {
            // The link target is the tag's own text. With "see " already written and "abc" inside
            // the tag, the span covers 4 to 7 with the url "abc".
            String url = output.subSequence(start, output.length()).toString();
            output.setSpan(new URLSpan(url), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            int color = context.getResources().getColor(R.color.C17);
            output.setSpan(new ForegroundColorSpan(color), start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
