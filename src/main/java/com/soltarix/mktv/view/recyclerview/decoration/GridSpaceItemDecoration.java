/*
 * Puts the same pixel gap on all four sides of every item, so neighbouring cells end up twice that
 * gap apart.
 */
package com.soltarix.mktv.view.recyclerview.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A small even gap around each grid cell.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpaceItemDecoration(Context context) {
        // Two density-independent pixels, truncated to an int: density 1.5 gives 3 px and 2.75
        // gives 5.
        space = (int) (context.getResources().getDisplayMetrics().density * 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
