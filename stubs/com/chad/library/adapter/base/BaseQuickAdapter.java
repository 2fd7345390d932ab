// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH): a RecyclerView adapter over a list, with header views and a load-more footer.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111;
    private static final int LOADING_VIEW = 0x222;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout headerLayout;
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        // This stub leaves the load-more status as it is, so a footer that ended or failed stays
        // that way for the new list; BRVAH resets the status to the default when a load-more
        // listener is set.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(int position, List<T> data) {
        mData.addAll(position, data);
        notifyItemRangeInserted(position + getHeaderLayoutCount(), data.size());
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
    }

    /** The footer shows while a listener waits for more and the list is not empty. */
    private int getLoadMoreViewCount() {
        // The footer only counts here after setLoadMoreView, because BRVAH's default footer view
        // is not supplied. An ended footer set to gone still counts, with only its parts hidden,
        // whereas BRVAH drops it from the count.
        return loadMoreListener == null || loadMoreView == null || mData.isEmpty() ? 0 : 1;
    }

    public void loadMoreComplete() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    public void loadMoreEnd(boolean gone) {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreEndGone(gone);
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        }
        notifyDataSetChanged();
    }

    public void loadMoreFail() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        if (position - getHeaderLayoutCount() >= mData.size()) {
            return LOADING_VIEW;
        }
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        View view;
        if (viewType == HEADER_VIEW) {
            if (headerLayout.getParent() != null) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            view = headerLayout;
        } else {
            int layout = viewType == LOADING_VIEW ? loadMoreView.getLayoutId() : mLayoutResId;
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        return createBaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This stub always builds a plain BaseViewHolder. BRVAH builds the adapter's own K
        // subclass by reflection when it can.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = getItemViewType(position);
        if (type == HEADER_VIEW) {
            return;
        }
        if (type == LOADING_VIEW) {
            if (!loading && loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
                loading = true;
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMoreRequested();
                    }
                });
            }
            loadMoreView.convert(holder);
            // A tap on the failed footer asks again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        loadMoreComplete();
                    }
                }
            });
            return;
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }
}
