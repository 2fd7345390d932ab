package com.soltarix.mktv.common.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** LinearLayoutManager for the app's lists. */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
