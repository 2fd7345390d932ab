/*
 * Abstract adapter holding the item list for a VerticalBannerView. Subclasses create and bind each
 * item's view, and the single package-private listener is told whenever setItems replaces the
 * list.
 */
package com.soltarix.mktv.home.view.inter;

import android.view.View;

import java.util.List;

public abstract class VerticalBannerAdapter<T> {
    private List<T> items;
    private OnDataChangedListener listener;

    public VerticalBannerAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View createView(VerticalBannerView parent);

    public abstract void bindView(View itemView, T entity);

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataChanged();
    }

    public List<T> getItems() {
        return items;
    }

    void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Does nothing until setListener has been called, so setItems may be called before the
     * adapter is attached.
     */
    void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * There is no bounds or null check here, so callers must keep index below getCount(), which
     * reports 0 for a null list.
     */
    public T getItem(int index) {
        return items.get(index);
    }

    public interface OnDataChangedListener {
        void onChanged();
    }
}
