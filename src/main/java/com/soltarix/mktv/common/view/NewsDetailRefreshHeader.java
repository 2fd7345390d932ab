package com.soltarix.mktv.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh header of the message detail list (loads older messages).
 */
public class NewsDetailRefreshHeader extends TVRefreshHeader {

    public NewsDetailRefreshHeader(Context context) {
        super(context);
    }

    public NewsDetailRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
