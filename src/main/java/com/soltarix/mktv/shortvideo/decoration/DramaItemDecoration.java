/*
 * Grid decoration that reserves space equal to the divider drawable's intrinsic width on the right
 * of each item and its intrinsic height below it. It then paints dividers under the items. For
 * every visible row, a full-width horizontal strip is drawn below the row's first child. For each
 * child in the first visible row, a full-height vertical strip is drawn to its right. It assumes
 * the children are laid out row by row with spanCount children per row.
 */
package com.soltarix.mktv.shortvideo.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltarix.mktv.R;

public class DramaItemDecoration extends RecyclerView.ItemDecoration {

    private Context context = null;
    private int spanCount = 0;
    private int lineCount = 0;
    private Drawable divider = null;
    private int dividerHeight = 0;

    public DramaItemDecoration(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
        this.divider = ContextCompat.getDrawable(context, R.drawable.drama_item_decoration_bkg);
        // dividerHeight is also used as the width of the vertical strips.
        this.dividerHeight = divider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The offsets go only to the right and bottom, which leaves the first column and row flush
        // with the edges.
        outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }

    //绘制横向 item 分割线
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Number of visible rows, rounded up: 7 children with spanCount 3 gives ceil(7/3) = 3,
        // using children 0, 3 and 6.
        lineCount = (int)Math.ceil((double) parent.getChildCount() / spanCount);
        for (int i = 0; i < lineCount; ++i) {
            View child = parent.getChildAt(i * spanCount);
            if(child != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The bottom of the row's first child, plus its margin, stands in for the whole
                // row's bottom.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    //绘制纵向 item 分割线
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        // Column positions come from the first visible row only; each strip spans the full padded
        // height of the parent.
        for (int i = 0; i < spanCount; ++i) {
            View child = parent.getChildAt(i);
            if(child != null) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerHeight;

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

}
