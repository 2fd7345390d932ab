/*
 * Adds a hidden spinner footer at construction and listens to its own scroll state. When scrolling
 * settles with the last position visible, it shows the spinner, sets a loading flag and calls
 * removeHandlerCallbacks to request the next page. The flag blocks further requests until
 * onLoadComplete clears it and hides the footer, so callers must call onLoadComplete after every
 * request, failed ones included, or paging stops.
 */
package com.soltarix.mktv.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks for the next page when a scroll stops at the last row. A footer spinner
 * shows while the page loads; onLoadComplete ends the load.
 */
public class PagingListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * removeHandlerCallbacks is called when the next page is wanted.
     */
    public interface OnLoadListener {
        void removeHandlerCallbacks();
    }

    private OnLoadListener loadListener;
    private LinearLayout footer;
    private boolean loading;

    public PagingListView(Context context) {
        super(context);
        init(context);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.addView(new ProgressBar(context));
        footer.setVisibility(View.GONE);
        // The footer is added as not selectable, and registering this class as its own scroll
        // listener means any later outside setOnScrollListener call replaces it and paging no
        // longer fires.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    public void onLoadComplete() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        int total = getCount();
        // getCount includes header and footer rows, so a list holding only them never triggers: 0
        // rows plus 1 footer gives 1, which is not greater than 1. With 20 rows plus the footer,
        // total is 21, and the load fires once position 20 is visible.
        boolean atEnd = total > getFooterViewsCount() + getHeaderViewsCount()
                && getLastVisiblePosition() >= total - 1;
        if (atEnd && !loading && loadListener != null) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            loadListener.removeHandlerCallbacks();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
