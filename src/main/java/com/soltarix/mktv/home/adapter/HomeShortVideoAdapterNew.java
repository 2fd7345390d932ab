/*
 * Binds each FeedModel to a grid cell with its cover, using a default cover as placeholder, and
 * its title. On a tap it first stores the whole loaded list in DataManager and only then starts
 * ShortVideoPlayActivity for the tapped video, its anchor and its type, with the source "29Homes".
 */
package com.soltarix.mktv.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;

import java.util.List;

/**
 * The 29s grid: cover and title. A tap hands the loaded list to DataManager and opens the
 * short-video player from "29Homes", which asks for more with event 56.
 */
public class HomeShortVideoAdapterNew extends BaseQuickAdapter<FeedModel, BaseViewHolder> {
    public HomeShortVideoAdapterNew(List<FeedModel> data, Context context) {
        super(R.layout.home_short_video_item, data);
        // mContext is the base adapter's context field, set here from the caller.
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeedModel feed) {
        ImageView cover = helper.getView(R.id.img_video);
        ImageLoader2.loadUrl(cover.getContext(), R.drawable.default_cover, feed.getCover(), cover);
        helper.setText(R.id.tv_video_title, feed.getTitle());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before the start means the player finds the list already in DataManager
                // when it opens; the list saved is all of the adapter's data, not only the visible
                // rows.
                DataManager.getInstance().saveDisplayFeeds(getData());
                v.getContext().startActivity(ShortVideoPlayActivity.createIntent(v.getContext(),
                        feed.getShortVideoId(), feed.getAnchorId(), "29Homes", feed.getVideoType()));
            }
        });
    }
}
