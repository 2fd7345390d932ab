/*
 * A RecyclerView adapter that inflates the given layout for each row and fills it from a list of
 * drama items. Each normal row shows the topic title with a "#" prefix and the hierarchy count,
 * and a tap opens the drama recording screen for that item's drama ID. The last row in the list is
 * a trailer instead: it gets a rounded default background, fixed text, a hidden hierarchy view and
 * no click. onCreateViewHolder and onBindViewHolder only pass on to the public create and bind
 * methods.
 */
package com.soltarix.mktv.shortvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;

import java.util.List;

public class DramaItemAdapter extends RecyclerView.Adapter {
    private String tag = DramaItemAdapter.class.getSimpleName();
    private List<DramaItemBean> items = null;
    private Context context = null;

    private int layoutId;

    class DramaItemViewHolder extends RecyclerView.ViewHolder {
        public TextView topicView = null;
        public TextView hierarchyView = null;

        DramaItemViewHolder(View itemView) {
            super(itemView);
            topicView = itemView.findViewById(R.id.drama_item_topic);
            hierarchyView = itemView.findViewById(R.id.drama_hierarchy);
        }
    }

    public DramaItemAdapter(Context context, List<DramaItemBean> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list gives zero rows, so the trailer row never
        // appears.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((DramaItemAdapter.DramaItemViewHolder) holder, position);
    }

    /**
     * These flags persist across binds, so the background a row gets depends on how many times
     * rows of its parity have been bound, not on the position alone. For example, binding position
     * 0 gives background2 and sets evenToggle; binding position 2 next gives background1, and
     * binding position 0 again after scrolling back gives background2.
     */
    private boolean evenToggle = false;
    private boolean oddToggle = false;

    public DramaItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new DramaItemViewHolder(view);
    }

    public void bindItemViewHolder(final DramaItemViewHolder holder, int position) {
        // Even and odd rows each flip their own toggle to alternate the two backgrounds
        int defaultId = R.drawable.script_item_background2;
        int bg = 0;
        if (position % 2 == 0) {
            if (!evenToggle) {
                bg = R.drawable.script_item_background2;
                evenToggle = true;
            } else {
                bg = R.drawable.script_item_background1;
                evenToggle = false;
            }
        } else {
            if (!oddToggle) {
                bg = R.drawable.script_item_background1;
                oddToggle = true;
            } else {
                bg = defaultId;
                oddToggle = false;
            }
        }
        // The last row overrides whatever the toggle chose. With a one-item list, that single item
        // is the trailer.
        if (position == items.size() - 1) {
            bg = R.drawable.default_cover_round_coner;
        }
        holder.itemView.setBackgroundResource(bg);
        // Captured as final so the click listener below opens the drama of the row it was bound
        // for.
        final DramaItemBean item = items.get(position);
        if (position == items.size() - 1) {
            holder.topicView.setText("持续更新中");
            holder.hierarchyView.setVisibility(View.GONE);
            // Holders are recycled, so the listener must be cleared here; otherwise a holder that
            // last showed a normal row would still open that row's drama.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = DramaVideoRecordActivity.newIntent(context, item.getDramaID());
                    holder.itemView.getContext().startActivity(intent);
                }
            });
            holder.topicView.setText(String.format("#%s", items.get(position).getTopicTitle()));
            // Restores visibility that the trailer branch may have set to GONE on this recycled
            // holder.
            holder.hierarchyView.setVisibility(View.VISIBLE);
            holder.hierarchyView.setText(items.get(position).getHierarchy() + "层互动");
        }
    }
}
