/*
 * Lays out positions as headers first, then either the data rows or, when the list is empty and an
 * empty view is set, a single empty row. Each header gets its own view type, 1000 plus its index,
 * so onCreateViewHolder can hand back that exact view. Data rows share type 0, are inflated from
 * layoutId and are bound through convert with the position shifted past the headers.
 */
package com.soltarix.mktv.view.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout, with optional header views above the data rows.
 * Subclasses fill a row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_EMPTY = 999;

    /**
     * Both the constructor and setData replace null with an empty list, so size and isEmpty need
     * no null check.
     */
    protected List<T> mList;
    protected final int layoutId;
    private final List<View> headerViews = new ArrayList<>();
    private View emptyView;
    private int currentPosition;

    public BaseRecyclerAdapter(List<T> list, int layoutId) {
        this.mList = list != null ? list : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, T item);

    public void setData(List<T> list) {
        this.mList = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mList;
    }

    /**
     * The data position of the row being bound in convert.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addHeaderView(View header) {
        // A header already added is ignored, so each view appears once and keeps its type.
        if (header != null && !headerViews.contains(header)) {
            headerViews.add(header);
            notifyDataSetChanged();
        }
    }

    /** Shown as the only row under the headers while the list is empty; null removes it. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return emptyView != null && mList.isEmpty();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            // With 2 headers, position 1 gets type 1001, and onCreateViewHolder maps it back to
            // headerViews.get(1).
            return TYPE_HEADER + position;
        }
        return showsEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER) {
            View header = headerViews.get(viewType - TYPE_HEADER);
            // The header view is reused rather than inflated, so it is first taken out of any
            // parent left from an earlier holder.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new RecyclerViewHolder(header);
        }
        if (viewType == TYPE_EMPTY) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return new RecyclerViewHolder(emptyView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        int index = position - headerViews.size();
        // Headers (negative index) and the empty row have no data to bind.
        if (index >= 0 && !showsEmpty()) {
            currentPosition = index;
            convert(holder, mList.get(index));
        }
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers and 10 items give 12; 2 headers, no items and an empty view give
        // 3; and with no empty view, 2.
        return headerViews.size() + (showsEmpty() ? 1 : mList.size());
    }
}
