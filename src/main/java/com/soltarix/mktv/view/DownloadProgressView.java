/*
 * Forces the horizontal bar style through the default-style attribute and sets a max of 100, so
 * progress values are percentages.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress bar of the save-video dialog, 0 to 100.
 */
public class DownloadProgressView extends ProgressBar {
    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
