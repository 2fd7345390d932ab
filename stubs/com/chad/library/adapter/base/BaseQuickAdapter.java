// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.9.x, which no registry reachable here serves:
// an adapter over a list of items, one layout per item, with a load-more footer row.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int FOOTER = 0x10000555;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    protected List<T> mData;
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        if (loadMoreView == null) {
            loadMoreView = new LoadMoreView() {
                @Override
                public int getLayoutId() {
                    return 0;
                }
            };
        }
    }

    public void loadMoreComplete() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** Ends paging; gone hides the footer. */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            loadMoreView.setLoadMoreEndGone(gone);
        }
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return loadMoreListener != null && loadMoreView != null && !mData.isEmpty()
                && !(loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_END && loadMoreView.isLoadEndGone());
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? 0 : FOOTER;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == FOOTER) {
            int id = loadMoreView.getLayoutId();
            view = id != 0 ? LayoutInflater.from(parent.getContext()).inflate(id, parent, false) : new View(parent.getContext());
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < mData.size()) {
            convert(holder, mData.get(position));
        } else if (!loading && loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_END) {
            // The footer came into view: ask for the next page.
            loading = true;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
            loadMoreListener.onLoadMoreRequested();
        }
    }
}
