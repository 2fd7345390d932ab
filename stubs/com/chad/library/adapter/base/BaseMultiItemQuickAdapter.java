// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH): a BaseQuickAdapter whose rows take the layout of their item's type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A view type with no registered layout goes to BaseQuickAdapter's own holder here, whereas BRVAH
 * inflates its not-found layout id.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        int index = position - getHeaderLayoutCount();
        return type == 0 ? mData.get(index).getItemType() : type;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (layouts.indexOfKey(viewType) < 0) {
            return super.onCreateViewHolder(parent, viewType);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }
}
