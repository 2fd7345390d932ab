/*
 * Keeps a list of viewers with at most one entry per object id and shows each as a 32 dp round
 * avatar in a horizontal row. setViewerList replaces the list and drops later repeats. addViewer
 * moves or inserts a viewer at the front, and removeViewer drops every entry with the given id.
 * Every change redraws the whole row with notifyDataSetChanged.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.soltarix.mktv.live.adapter.ViewerItemListeners;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.play.model.WatcherList;

import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The horizontal row of viewer avatars at the top of the room; one avatar per uid.
 */
public class ViewerListView extends RecyclerView {
    private final List<BaseViewer> viewers = new ArrayList<>();
    private ViewerItemListeners.OnItemClickListener itemClickListener;

    public ViewerListView(Context context) {
        this(context, null);
    }

    public ViewerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Converts 32 dp to pixels; at density 3 this gives 96 px.
                int size = (int) (32 * parent.getResources().getDisplayMetrics().density);
                CircleImageView avatar = new CircleImageView(parent.getContext());
                avatar.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                final ViewHolder holder = new ViewHolder(avatar) {
                };
                avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time and range-checked, since the holder may be reused or
                        // caught mid-layout.
                        int position = holder.getAdapterPosition();
                        if (itemClickListener != null && position >= 0 && position < viewers.size()) {
                            itemClickListener.onItemClick(v, viewers.get(position), position);
                        }
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                String avatar = viewers.get(position).getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(getContext()).load(avatar).into((CircleImageView) holder.itemView);
                } else {
                    // Loading null into the reused view clears the previous viewer's picture
                    // instead of leaving it shown.
                    Glide.with(getContext()).load((String) null).into((CircleImageView) holder.itemView);
                }
            }

            @Override
            public int getItemCount() {
                return viewers.size();
            }
        });
    }

    public void setOnItemClickLitener(ViewerItemListeners.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setViewerList(WatcherList list) {
        viewers.clear();
        if (list != null) {
            for (BaseViewer viewer : list) {
                addUnique(viewer);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public void addViewer(BaseViewer viewer) {
        // Removing first keeps ids unique: with [7, 3], adding 3 gives [3, 7].
        removeViewer(viewer.getObjectId());
        viewers.add(0, viewer);
        getAdapter().notifyDataSetChanged();
    }

    public void removeViewer(int uid) {
        // Walks backward so that removing an entry does not shift the indices still to visit.
        for (int i = viewers.size() - 1; i >= 0; i--) {
            if (viewers.get(i).getObjectId() == uid) {
                viewers.remove(i);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    private void addUnique(BaseViewer viewer) {
        // The first entry for an id wins, and later repeats in the given list are skipped.
        for (BaseViewer existing : viewers) {
            if (existing.getObjectId() == viewer.getObjectId()) {
                return;
            }
        }
        viewers.add(viewer);
    }
}
