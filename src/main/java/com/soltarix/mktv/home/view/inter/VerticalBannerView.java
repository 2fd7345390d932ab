/*
 * Rotates through an adapter's items using one reused item view. setAdapter creates and attaches
 * that view once, and every data change rebinds it to the item at the current position. After
 * start, a task reposts itself every 3000 ms and advances the position modulo the count, until the
 * view is detached. setAdapter must be called before start, because the task reads the adapter.
 */
package com.soltarix.mktv.home.view.inter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one item of its adapter at a time and moves to the next every 3 s once started.
 */
public class VerticalBannerView extends FrameLayout implements VerticalBannerAdapter.OnDataChangedListener {
    private static final int INTERVAL = 3000;
    private VerticalBannerAdapter adapter;
    private View itemView;
    private int position;
    private boolean started;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            // With one item or none there is nothing to rotate, but the task still reposts itself,
            // so rotation resumes if the data grows. With 3 items the position runs 0, 1, 2, 0.
            if (adapter.getCount() > 1) {
                position = (position + 1) % adapter.getCount();
                bind();
            }
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(VerticalBannerAdapter adapter) {
        this.adapter = adapter;
        adapter.setListener(this);
        itemView = adapter.createView(this);
        addView(itemView);
        onChanged();
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        if (adapter.getCount() > 0) {
            adapter.bindView(itemView, adapter.getItem(position));
        }
    }

    @Override
    public void onChanged() {
        // Resets to 0 when the data shrank below the current position; for example, position 4
        // after the list drops to 3 items.
        if (position >= adapter.getCount()) {
            position = 0;
        }
        bind();
    }

    public void start() {
        if (!started) {
            started = true;
            postDelayed(nextTask, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextTask);
        started = false;
        super.onDetachedFromWindow();
    }
}
