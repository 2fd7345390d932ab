/*
 * When a footer view is set, wraps the given adapter in FooterAdapter, so the footer takes one
 * extra position after the inner rows; setFootView re-wraps the current adapter. An idle scroll
 * state with no further downward scroll calls onLoadMore and sets loadingMore, which blocks
 * further calls until loadMoreComplete or setNoMore clears it. noMore blocks them until set back
 * to false. While a footer is set, getAdapter returns the wrapper, not the inner adapter.
 */
package com.soltarix.mktv.view.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView with an optional footer view below the last row. When scrolling stops at the last
 * row it asks its LoadingListener for more, once until loadMoreComplete, and no more after
 * setNoMore(true).
 */
public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onLoadMore();
    }

    private View footView;
    /**
     * Kept unwrapped so setFootView can rebuild the wrapper around it.
     */
    private Adapter innerAdapter;
    private LoadingListener loadingListener;
    private boolean loadingMore;
    private boolean noMore;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFootView(View view) {
        footView = view;
        // Before an adapter is set, this only stores the view; after one, re-wrapping takes effect
        // right away.
        if (innerAdapter != null) {
            setAdapter(innerAdapter);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // This also clears loadingMore, so after setNoMore(false) the next idle scroll can request
        // again.
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A list too short to scroll also counts as being at the bottom, so any settled scroll on
        // it requests more.
        if (state == SCROLL_STATE_IDLE && loadingListener != null && !loadingMore && !noMore
                && getAdapter() != null && !canScrollVertically(1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        super.setAdapter(adapter == null || footView == null ? adapter : new FooterAdapter(adapter, footView));
    }

    /**
     * The inner adapter's rows followed by the footer.
     */
    private static class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * An inner adapter that returned this same value as a row type would have that row created
         * as the footer.
         */
        private static final int TYPE_FOOTER = Integer.MIN_VALUE;
        private final Adapter<ViewHolder> inner;
        private final View footer;
        private final AdapterDataObserver observer;

        @SuppressWarnings("unchecked")
        FooterAdapter(Adapter adapter, View footer) {
            this.inner = adapter;
            this.footer = footer;
            // Because the footer sits after the inner rows, inner positions equal outer ones and
            // range notifications pass through unchanged; moves fall back to a full refresh.
            observer = new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            };
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The inner adapter is observed only while attached, so a detached wrapper stops
            // reacting to the inner adapter's changes.
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemViewType(int position) {
            // With 5 inner rows, positions 0 to 4 ask the inner adapter and position 5 is the
            // footer.
            return position == inner.getItemCount() ? TYPE_FOOTER : inner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // The one footer view can have only one parent, so it is detached from any earlier
                // holder, such as one from a wrapper replaced by setFootView, before being wrapped
                // again.
                if (footer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) footer.getParent()).removeView(footer);
                }
                if (footer.getLayoutParams() == null) {
                    footer.setLayoutParams(new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(footer) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The footer position is skipped because its fixed view has nothing to bind.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + 1;
        }
    }
}
