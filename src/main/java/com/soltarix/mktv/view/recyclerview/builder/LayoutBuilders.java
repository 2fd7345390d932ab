/*
 * Configures a RecyclerView through chained calls. The nested Builder gathers layout type, span
 * count and orientation, and build() turns them into a LayoutBuilders. Its bindRecyclerView
 * installs a linear or grid layout manager and keeps the view for later adapter and click calls.
 * The Builder can also act on its own recycler view directly, and its adapter() installs a default
 * layout manager first when the view has none. Row taps from either path go through
 * attachItemClicks, which turns the tapped child's adapter position into a data position.
 */
package com.soltarix.mktv.view.recyclerview.builder;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;

/**
 * Sets up a RecyclerView: its layout manager, adapter and row taps.
 */
public class LayoutBuilders {

    public enum LayoutType {
        LinearLayout, Grid
    }

    private final LayoutType layoutType;
    /**
     * This is read only when bindRecyclerView creates a linear manager. Builder.build() copies its
     * own orientation here before any binding.
     */
    private int orientation = LinearLayoutManager.VERTICAL;
    private RecyclerView recyclerView;
    private int spanCount = 1;

    /**
     * Both constructors are private, so instances come from Builder.build(). spanCount stays 1
     * unless the second constructor sets it, and only the grid type reads it.
     */
    private LayoutBuilders(LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    private LayoutBuilders(LayoutType layoutType, int spanCount) {
        this.layoutType = layoutType;
        this.spanCount = spanCount;
    }

    /**
     * Gives the view the layout manager of the built layout type.
     */
    public LayoutBuilders bindRecyclerView(RecyclerView view) {
        recyclerView = view;
        // A layout type that matches neither branch (null from Builder.setLayoutType) installs no
        // manager and keeps whatever the view had.
        if (layoutType == LayoutType.LinearLayout) {
            view.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false));
        } else if (layoutType == LayoutType.Grid) {
            view.setLayoutManager(new GridLayoutManager(view.getContext(), spanCount));
        }
        return this;
    }

    public LayoutBuilders into(RecyclerView view) {
        return bindRecyclerView(view);
    }

    public LayoutBuilders attachTo(RecyclerView view) {
        return bindRecyclerView(view);
    }

    public LayoutBuilders withAdapter(RecyclerView.Adapter adapter) {
        return bindAdapter(adapter);
    }

    public LayoutBuilders setAdapter(RecyclerView.Adapter adapter) {
        return bindAdapter(adapter);
    }

    public LayoutBuilders setOnItemClickListener(OnItemClickListener listener) {
        attachItemClicks(recyclerView, listener);
        return this;
    }

    /**
     * This works on the view stored by bindRecyclerView, into or attachTo, or copied in by
     * Builder.setAdapter, so one of those must run before this or setOnItemClickListener.
     */
    public LayoutBuilders bindAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        return this;
    }

    /**
     * Calls listener with the data position of each tapped row (headers excluded).
     */
    static void attachItemClicks(final RecyclerView view, final OnItemClickListener listener) {
        // The click listener is set on each child as it attaches, replacing any it already had, so
        // rows recycled back onto the screen are covered as well.
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View child) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) when the
                        // child has no position. That case and every header row end up negative
                        // and are dropped below. Example with one header and four data items:
                        // adapter position 0 gives -1 (skipped), 3 gives 2, and 5 gives 4, which
                        // is not below size 4 and returns early.
                        int position = view.getChildAdapterPosition(child);
                        RecyclerView.Adapter adapter = view.getAdapter();
                        if (adapter instanceof BaseRecyclerAdapter) {
                            position -= ((BaseRecyclerAdapter) adapter).getHeaderCount();
                            // The empty view's row holds no data.
                            if (position >= ((BaseRecyclerAdapter) adapter).getData().size()) {
                                return;
                            }
                        }
                        if (position >= 0) {
                            listener.onClick(child, position);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
    }

    /**
     * Either collects a layout type for build(), or (after defaults()) applies each step to the
     * given recycler view at once.
     */
    public static class Builder {
        private LayoutType layoutType = LayoutType.LinearLayout;
        private int orientation = LinearLayoutManager.VERTICAL;
        private RecyclerView recyclerView;
        private int spanCount = 1;

        public Builder setLayoutType(LayoutType type) {
            layoutType = type;
            return this;
        }

        public Builder setSpanCount(int count) {
            spanCount = count;
            return this;
        }

        /** Item spacing; rows here have none. */
        public Builder setSpacing(int spacing) {
            return this;
        }

        public Builder setRecyclerView(RecyclerView view) {
            return recyclerView(view);
        }

        public Builder setLayoutManager(RecyclerView.LayoutManager manager) {
            return layoutManager(manager);
        }

        /**
         * Applies the adapter to the stored view. It then returns a LayoutBuilders built from the
         * current settings with that same view attached, so setOnItemClickListener can be chained
         * next; build() alone leaves its recyclerView unset.
         */
        public LayoutBuilders setAdapter(RecyclerView.Adapter adapter) {
            adapter(adapter);
            LayoutBuilders builders = build();
            builders.recyclerView = recyclerView;
            return builders;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder defaults() {
            layoutType = LayoutType.LinearLayout;
            return this;
        }

        public Builder recyclerView(RecyclerView view) {
            recyclerView = view;
            return this;
        }

        public Builder layoutManager(RecyclerView.LayoutManager manager) {
            // recyclerView must already be set through recyclerView() or setRecyclerView().
            recyclerView.setLayoutManager(manager);
            return this;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            if (recyclerView.getLayoutManager() == null) {
                // The throwaway LayoutBuilders only installs the manager of the collected type,
                // span count and orientation. A manager set earlier through layoutManager() is
                // kept.
                build().bindRecyclerView(recyclerView);
            }
            recyclerView.setAdapter(adapter);
            return this;
        }

        public Builder itemClickListener(OnItemClickListener listener) {
            attachItemClicks(recyclerView, listener);
            return this;
        }

        public LayoutBuilders build() {
            // Orientation has no constructor parameter, so it is copied onto the new instance
            // here.
            LayoutBuilders builders = new LayoutBuilders(layoutType, spanCount);
            builders.orientation = orientation;
            return builders;
        }
    }
}
