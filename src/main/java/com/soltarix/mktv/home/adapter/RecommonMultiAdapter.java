/*
 * Binds each LiveCategoryMultiEntry's FeedModel to a row with title, anchor nick and a mark chosen
 * by status, where 1 means live and any other value means playback. A tap opens LivePlayerActivity
 * with the feed when it is live, or PlayBackActivity with the stream id and anchor uid otherwise.
 */
package com.soltarix.mktv.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltarix.mktv.R;
import com.soltarix.mktv.home.model.LiveCategoryMultiEntry;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * The recommend tab's feed rows: title, anchor and live / playback mark. A tap opens the live room
 * or the playback.
 */
public class RecommonMultiAdapter extends BaseQuickAdapter<LiveCategoryMultiEntry, BaseViewHolder> {
    public RecommonMultiAdapter(List<LiveCategoryMultiEntry> data) {
        super(R.layout.recommend_feed_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveCategoryMultiEntry item) {
        final FeedModel feed = item.getFeed();
        helper.setText(R.id.tv_video_title, feed.getTitle());
        // A feed without a user shows an empty nick instead of failing.
        helper.setText(R.id.tv_nick_name, feed.getUser() == null ? "" : feed.getUser().getNick());
        helper.setText(R.id.tv_live_mark, feed.getStatus() == 1 ? "直播" : "回放");
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed.getStatus() == 1) {
                    v.getContext().startActivity(LivePlayerActivity.createIntent(v.getContext(), feed));
                } else if (feed.getUser() != null) {
                    v.getContext().startActivity(PlayBackActivity.createIntent(v.getContext(), feed.getStreamId(), feed.getUser().getUid()));
                }
            }
        });
    }

    public void reset() {
        // Passing null to setNewData empties the list.
        setNewData(null);
    }
}
