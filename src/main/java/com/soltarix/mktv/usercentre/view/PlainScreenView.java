/*
 * Builds a scrollable screen entirely in code. A vertical LinearLayout with 16dp padding sits
 * inside the ScrollView; the title goes in first as a bold 18sp line, then each extra as its own
 * line. addLine and addRow let callers append more text or any view below, and both add to the
 * same inner layout, so the order of calls is the order on screen.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Content of a plain screen built in code: a title line, then one line per extra the screen was
 * started with ("key: value").
 */
public class PlainScreenView extends ScrollView {
    private final LinearLayout content;

    public PlainScreenView(Context context, String title, Bundle extras) {
        super(context);
        // 16dp converted to pixels for this display; for example, at density 2.0 it gives 32 px on
        // every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // A ScrollView takes only one direct child, so every line goes into content rather than
        // into this view.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // addLine sets 14sp; the size and bold typeface are overridden right after, for the title
        // only.
        TextView titleView = addLine(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        if (extras != null) {
            // Each key gives one line; a null value prints as "key: null" through string
            // concatenation.
            for (String key : extras.keySet()) {
                addLine(key + ": " + extras.get(key));
            }
        }
    }

    /**
     * Returns the new TextView so the caller can restyle it, as the constructor does for the
     * title.
     */
    public TextView addLine(CharSequence text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return line;
    }

    /** Adds a view (a field, a button, a list) as the next line. */
    public <T extends android.view.View> T addRow(T view) {
        content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
