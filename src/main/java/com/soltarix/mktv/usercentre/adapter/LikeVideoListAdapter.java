/*
 * Shows liked short videos as a grid of cells, each with a cover and a like count. Tapping a cell
 * stores the adapter's whole list in DataManager and opens ShortVideoPlayActivity on that video.
 * It tags the launch with the source "likeVideoList" and passes the keyword last set with
 * setKeyword.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LikeVideoListAdapter extends BaseQuickAdapter<FeedModel, BaseViewHolder> {

    private Context context;
    private int coverWidth;
    private int coverHeight;
    /**
     * Defaults to an empty string, so the player receives a non-null keyword unless
     * setKeyword(null) is called.
     */
    private String keyword = "";

    public LikeVideoListAdapter(Context context, @Nullable List<FeedModel> list) {
        super(R.layout.like_video_item, list);
        this.context = context;
        // The screen width minus 48dp is split into three columns. For example, a 1080px screen at
        // density 3 gives (1080 − 144) / 3 = 312px.
        coverWidth = (ScreenUtil.getScreenWidth(App.getContext()) - AppUtil.dp2px(App.getContext(), 48f)) / 3;
        coverHeight = AppUtil.dp2px(App.getContext(), 148f);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeedModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final FeedModel feed) {
        AsyncImageView iv_cover = helper.getView(R.id.iv_cover);
        boolean available = AppUtil.isNetworkAvailable();
        String imgUrl = feed.getCover();
        // The dynamic cover is used only when the network is available and the dynamic cover is
        // non-empty. Otherwise the static cover is used.
        if (available && !TextUtils.isEmpty(feed.getDynamicCover())) {
            imgUrl = feed.getDynamicCover();
        }
        iv_cover.setImageUrl(imgUrl);
        TextView tv_watch_count = helper.getView(R.id.tv_watch_count);
        tv_watch_count.setText(NumberUtil.formatCount(feed.getInitialLikeNum()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feed != null) {
                    Analytics.onEvent("homepage_play_liked");
                    // Stays 0 when the feed has no user attached.
                    int uid = 0;
                    if (feed.getUser() != null) {
                        uid = feed.getUser().getUid();
                    }
                    // The list is stored before the activity starts, so the player gets the items
                    // this adapter holds at the moment of the tap.
                    DataManager.getInstance().setFeedList(getData());
                    context.startActivity(ShortVideoPlayActivity.createIntent(context, feed.getShortVideoId(), uid, "likeVideoList", feed.getVideoType(), feed.isFullScreen(), feed.getCover(), keyword));
                }
            }
        });
    }
}
