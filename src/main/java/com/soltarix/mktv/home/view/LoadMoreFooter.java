/*
 * Footer for the paged comment lists that names only a loading view. The fail and end ids are 0,
 * so this footer has no separate views for those states.
 */
package com.soltarix.mktv.home.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.soltarix.mktv.R;

/**
 * Footer of the paged comment lists.
 */
public class LoadMoreFooter extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_footer_text;
    }

    @Override
    protected int getLoadFailViewId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
