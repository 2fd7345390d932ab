package com.soltarix.mktv.home.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.soltarix.mktv.R;

/**
 * List footer: a spinner while the next page loads, "加载失败，点击重试" when it failed, "没有更多了" at
 * the end.
 */
public class LoadMoreView2 extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.load_more_view2;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
