/*
 * Centered text view used as the follow tab's empty state, padded on every side.
 */
package com.soltarix.mktv.home.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * The follow tab's empty state: nothing followed yet.
 */
public class EmptyDataView extends AppCompatTextView {
    public EmptyDataView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 40 dp to pixels. At density 2.0 this gives 80 px; at 1.5 it gives 60, and the
        // cast truncates any fraction.
        int padding = (int) (40 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setText("还没有关注任何人");
    }
}
