/*
 * Adapts one list object to a ListView. The row count and the items come from the list, and each
 * item's id is its position. A reused row that implements ItemBinder is first told to recycle.
 * Every ItemBinder row is then bound to its item, this adapter and its position; other row views
 * are returned as inflated, with no binding.
 */
package com.soltarix.mktv.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a whole list T. Each row is inflated from getLayoutId(); a row view that
 * implements ItemBinder binds its item itself.
 */
public abstract class BaseListAdapter<T extends List<?>> extends BaseAdapter {
    protected final Context context;
    protected T data;

    public interface ItemBinder<E> {
        void bind(E item, BaseListAdapter adapter, int position);

        void recycle();
    }

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    /**
     * Replaces the whole list and redraws the rows. Null is accepted and shows no rows.
     */
    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads data directly; while data is null, getCount reports 0 rows.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated with attachToRoot false because the ListView attaches it itself.
        // Only a reused row needs recycle before it is bound again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        } else if (view instanceof ItemBinder) {
            ((ItemBinder<Object>) view).recycle();
        }
        if (view instanceof ItemBinder) {
            ((ItemBinder<Object>) view).bind(getItem(position), this, position);
        }
        return view;
    }
}
