/*
 * Renders a list of QuickContent phrases in a RecyclerView, inflating the caller's layout for each
 * row. Each Holder finds its row's first TextView once, at creation, and binding writes the phrase
 * there.
 */
package com.soltarix.mktv.play.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.api.model.QuickContent;

import java.util.List;

/**
 * The quick phrases of the live room; each item's layout shows the phrase in its first TextView.
 */
public class QuickTalkAdapter extends RecyclerView.Adapter<QuickTalkAdapter.Holder> {
    private final List<QuickContent> data;
    private final int layoutRes;

    public QuickTalkAdapter(List<QuickContent> data, int layoutRes) {
        this.data = data;
        this.layoutRes = layoutRes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // text is null when the layout has no TextView, and binding then does nothing instead of
        // failing.
        if (holder.text != null) {
            holder.text.setText(data.get(position).getContent());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a row of it.
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = findText(itemView);
        }

        /**
         * Searches depth-first with children in index order, so the first TextView in layout order
         * wins: for a LinearLayout holding an ImageView, then a FrameLayout with TextView A, then
         * TextView B, it returns A.
         */
        private static TextView findText(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TextView found = findText(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
