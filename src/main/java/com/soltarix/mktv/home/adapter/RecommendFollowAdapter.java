/*
 * Binds RecommendFollowItem rows showing a streamer avatar, nickname and a selected/unselected
 * icon. Tapping a row flips the item's select flag in place, reports the position and new state to
 * an optional listener and redraws the icon without rebinding.
 */
package com.soltarix.mktv.home.adapter;

import android.view.View;
import android.widget.ImageView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.home.model.RecommendFollowItem;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;

import java.util.List;

public class RecommendFollowAdapter extends BaseRecyclerAdapter<RecommendFollowItem> {

    /**
     * Optional; when null, taps still toggle and redraw the item but nobody is told.
     */
    private OnSelectListener listener;

    public interface OnSelectListener{
        /**
         * isAdd is the item's selection state after the toggle, so true means it has just been
         * selected.
         */
        void onClick(int position, boolean isAdd);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public RecommendFollowAdapter(List<RecommendFollowItem> mList, int layoutId) {
        super(mList, layoutId);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final RecommendFollowItem item) {
        //主播头像
        AsyncImageView avatarView = holder.getView(R.id.civ_user_icon);
        // equals is called on the photo URL, so the item's user and its URL must be non-null here.
        // The tag check keeps the avatar from reloading when the row is bound again with the same
        // URL.
        if (!item.getmUser().getPhoto_url().equals(avatarView.getTag())) {
            avatarView.setImageURI(item.getmUser().getPhoto_url());
            avatarView.setTag(item.getmUser().getPhoto_url());
        }

        holder.setText(R.id.tv_nick_name, item.getmUser().getNick());

        final ImageView selectIcon = holder.getView(R.id.iv_recommend_select);
        if (item.isSelect()) {
            selectIcon.setImageResource(R.drawable.home_follow_selected);
        } else {
            selectIcon.setImageResource(R.drawable.home_follow_unselected);
        }

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The flag is flipped before the listener runs, so an unselected item that is
                // tapped reports isAdd true.
                item.setSelect(!item.isSelect());
                if (listener != null) {
                    listener.onClick(position, item.isSelect());
                }

                if (item.isSelect()) {
                    selectIcon.setImageResource(R.drawable.home_follow_selected);
                } else {
                    // The analytics event fires only when a tap clears the selection.
                    Analytics.onEvent("follow_unchecked_anchor");
                    selectIcon.setImageResource(R.drawable.home_follow_unselected);
                }
            }
        });
    }
}
