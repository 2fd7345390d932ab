/*
 * Holds one RecyclerView row and finds its child views by id, keeping each found view in a sparse
 * array so later lookups skip findViewById. The text and click helpers go through that same cache,
 * and row taps report the row's adapter position.
 */
package com.soltarix.mktv.view.recyclerview.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;

/**
 * Row holder that caches the child views it has looked up.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    /** Calls listener with this row's adapter position when the row is tapped. */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not when the listener is set, so a row that
                // moved after binding reports where it is now.
                listener.onClick(v, getAdapterPosition());
            }
        });
    }

    public View getItemView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }
}
