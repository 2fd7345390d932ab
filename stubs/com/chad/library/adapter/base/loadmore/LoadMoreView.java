package com.chad.library.adapter.base.loadmore;

import android.view.View;

/** Stand-in for BRVAH's LoadMoreView: a footer layout with a loading, a failed and an end part. */
public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;
    private boolean endGone;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    public void setLoadMoreEndGone(boolean gone) {
        endGone = gone;
    }

    /** Shows the part of the footer that belongs to the current status. */
    public void convert(View footer) {
        footer.findViewById(getLoadingViewId()).setVisibility(status == STATUS_LOADING ? View.VISIBLE : View.GONE);
        footer.findViewById(getLoadFailViewId()).setVisibility(status == STATUS_FAIL ? View.VISIBLE : View.GONE);
        footer.findViewById(getLoadEndViewId()).setVisibility(status == STATUS_END && !endGone ? View.VISIBLE : View.GONE);
    }

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
