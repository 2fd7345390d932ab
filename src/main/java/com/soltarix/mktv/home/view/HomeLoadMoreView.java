/*
 * Maps the load-more adapter's three footer states (loading, failed, ended) to views inside one
 * footer layout. The adapter shows the view for its current state and hides the others.
 */
package com.soltarix.mktv.home.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.soltarix.mktv.R;

/** The lists' load-more footer: a spinner, "加载失败，点击重试" or "没有更多了". */
public class HomeLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.home_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
