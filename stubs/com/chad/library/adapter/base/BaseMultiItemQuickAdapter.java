// Stand-in for BRVAH BaseMultiItemQuickAdapter: rows by item type, each type with its own layout
// (the layout of the first registered type is used for all rows).
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        if (mLayoutResId == 0) {
            mLayoutResId = layoutResId;
        }
    }
}
