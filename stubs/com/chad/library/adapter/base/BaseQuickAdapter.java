package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BRVAH's BaseQuickAdapter: one row layout bound by convert(), and a load-more
 * footer that asks its listener for the next page when it comes into view (again after a tap
 * on the failed footer).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int FOOTER = 0x10000555;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected List<T> mData;
    protected final int mLayoutResId;
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView view) {
        loadMoreView = view;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
    }

    public void loadMoreComplete() {
        setStatus(LoadMoreView.STATUS_DEFAULT);
    }

    public void loadMoreFail() {
        setStatus(LoadMoreView.STATUS_FAIL);
    }

    public void loadMoreEnd(boolean gone) {
        loadMoreView.setLoadMoreEndGone(gone);
        setStatus(LoadMoreView.STATUS_END);
    }

    private void setStatus(int status) {
        loadMoreView.setLoadMoreStatus(status);
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return loadMoreEnabled && loadMoreView != null && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? FOOTER : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == FOOTER ? loadMoreView.getLayoutId() : mLayoutResId;
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) != FOOTER) {
            convert(holder, mData.get(position));
            return;
        }
        if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
        loadMoreView.convert(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                    setStatus(LoadMoreView.STATUS_DEFAULT);
                }
            }
        });
    }
}
