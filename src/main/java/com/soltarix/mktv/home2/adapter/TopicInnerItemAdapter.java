/*
 * Shows a topic's videos as a horizontal strip of cover cards and opens the player when one is
 * tapped. Cover size and edge margins are worked out once in the constructor from the screen
 * width. Binding loads the full cover, which is the dynamic one on Wi-Fi when present, only while
 * loadingNow is true or the image is already in Fresco's bitmap memory cache; otherwise it shows
 * the static cover. When scrolling stops, refreshVisibleCovers loads the full cover into the
 * visible rows. Each itemView's tag holds the URL last loaded, so the same image is not requested
 * twice.
 */
package com.soltarix.mktv.home2.adapter;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.home2.fragment.TopicFragment;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;

/**
 * 话题内视频列表的adapter
 */
public class TopicInnerItemAdapter extends BaseQuickAdapter<FeedModel, BaseViewHolder> {
    private String TAG = getClass().getSimpleName() + ", jdoe";

    private TopicFragment callback = null;
    /**
     * Set by the owner through setLoadingNow. False means bindItem shows only static covers unless
     * the chosen image is already in memory.
     */
    private boolean loadingNow = true;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private ImagePipeline imagePipeline = null;

    private int itemCoverWidth;
    private int itemCoverHeight;
    private int firstItemMargin;
    private int itemMargin;
    private int lastItemMargin;

    public TopicInnerItemAdapter(TopicFragment callback, RecyclerView recyclerView, ImagePipeline imagePipeline,
            boolean loadingNow, LinearLayoutManager layoutManager, List<FeedModel> data) {
        super(R.layout.item_topic_video_inner, data);
        this.callback = callback;
        this.recyclerView = recyclerView;
        this.imagePipeline = imagePipeline;
        this.loadingNow = loadingNow;
        this.layoutManager = layoutManager;

        // Cards take 3/10 of the screen width minus 48dp, at a 3:4 aspect. Example: a 1080px
        // screen at density 3 gives 1080-144=936, so width 936*3/10=280 and height 280*4/3=373
        // with integer division.
        int recyclerViewWidth = AppUtil.getScreenWidth(App.getContext()) - AppUtil.dpToPx(App.getContext(), 48.0F);

        this.itemCoverWidth = recyclerViewWidth * 3 / 10;
        this.itemCoverHeight = itemCoverWidth * 4 / 3;

        // The first card gets 12dp on the left, every card but the last gets 8dp on the right, and
        // the last card gets 12dp on the right.
        this.firstItemMargin = AppUtil.dpToPx(App.getContext(), 12.0F);
        this.itemMargin = AppUtil.dpToPx(App.getContext(), 8.0F);
        this.lastItemMargin = firstItemMargin;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Logger.v(TAG, "onScrollStateChanged, newState = " + newState);

                // Dragging only reports analytics; settling to idle reloads covers for the rows
                // now on screen.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    Analytics.track("topic_slide_video");
                }

                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    refreshVisibleCovers();
                }
            }
        });
    }

    public void refreshVisibleCovers() {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // Also bounded by getItemCount, so a visible position past the data is skipped. Positions
        // with no laid-out holder return null and are skipped too.
        for (int i = firstVisible; i <= lastVisible && i < getItemCount(); i++) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (null != holder) {
                FeedModel model = getItem(i);
                if (null != model) {
                    boolean isWifi = NetStateReceiver.isWifiConnected(holder.itemView.getContext());

                    String imageUrl = model.getCover();
                    // Unlike bindItem, this ignores loadingNow and the memory cache, so stopping a
                    // scroll always brings visible rows up to the full cover.
                    if (isWifi && !TextUtils.isEmpty(model.getDynamicCover())) {
                        imageUrl = model.getDynamicCover();
                    }

                    Logger.v(TAG, "111, imageUrl = " + imageUrl);

                    // The tag comparison skips rows that already show this URL, including ones
                    // bindItem loaded.
                    if (!imageUrl.equals(holder.itemView.getTag())) {
                        holder.itemView.setTag(imageUrl);
                        AsyncImageView coverView = (AsyncImageView) holder.getView(R.id.iv_video_icon);
                        if (null != coverView) {
                            coverView.loadCover(imageUrl, itemCoverWidth, itemCoverHeight, true);
                        }
                    }
                }
            }
        }
    }

    public void setLoadingNow(boolean loadingNow) {
        Logger.v(TAG, "setLoadingNow, loadingNow = " + loadingNow + ", this = " + this);
        this.loadingNow = loadingNow;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final FeedModel item) {
        // 为了适应每个Item的内边距不同，这里对每个Item的View的左、右Margin进行设置
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        // A single-item list takes the first branch, so its right margin is 8dp rather than 12dp.
        int position = helper.getAdapterPosition();
        if (position == 0) {
            // 第一项
            margin.leftMargin = firstItemMargin;
            margin.rightMargin = itemMargin;
        } else if (getItemCount() - 1 == position) {
            // 最后一项
            margin.leftMargin = 0;
            margin.rightMargin = lastItemMargin;
        } else {
            // 其它项
            margin.leftMargin = 0;
            margin.rightMargin = itemMargin;
        }

        boolean isWifi = NetStateReceiver.isWifiConnected(helper.itemView.getContext());
        String imageUrl = item.getCover();
        if (isWifi && !TextUtils.isEmpty(item.getDynamicCover())) {
            imageUrl = item.getDynamicCover();
        }

        helper.setText(R.id.video_like_num, NumberUtil.formatNumber(item.getInitialLikeNum()));

        // The memory-cache check lets a cached cover load in full even while loadingNow is false.
        boolean isInImageCache = imagePipeline.isInBitmapMemoryCache(Uri.parse(imageUrl));
        Logger.v(TAG, "222, imageUrl = " + imageUrl + ", inCache = " + isInImageCache + ", loadingNow = " + loadingNow + ", this = " + this);
        if (loadingNow || isInImageCache) {
            if (!imageUrl.equals(helper.itemView.getTag())) {
                helper.itemView.setTag(imageUrl);

                AsyncImageView coverView = (AsyncImageView) helper.getView(R.id.iv_video_icon);
                coverView.loadCover(imageUrl, itemCoverWidth, itemCoverHeight, true);
            }
        } else {
            // This fallback tags the static cover. On Wi-Fi with a dynamic cover, a later
            // refreshVisibleCovers then sees a different URL and reloads the row.
            if (!item.getCover().equals(helper.itemView.getTag())) {
                helper.itemView.setTag(item.getCover());

                AsyncImageView coverView = (AsyncImageView) helper.getView(R.id.iv_video_icon);
                coverView.setImageUrl(item.getCover());
            }
        }

        // A new listener is set on each bind and captures that row's item.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != item) {
                    Analytics.track("mv_click_play");

                    int videoType = 0;
                    int senderUid = 0;
                    // If reading the video type or sender uid throws NumberFormatException, a
                    // toast is shown and the player is not opened. A missing user leaves senderUid
                    // at 0.
                    try {
                        videoType = item.getVideoType();
                        if (item.getUser() != null) {
                            senderUid = item.getUser().getUid();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                        Toast toast = Toast.makeText(view.getContext(), "视频数据有误", Toast.LENGTH_SHORT);
                        toast.show();

                        return;
                    }
                    // The fragment is told to updateVideoList before the player starts. The player
                    // gets the source tag homeTopicList and the static cover.
                    callback.updateVideoList();
                    view.getContext().startActivity(ShortVideoPlayActivity.createIntent(view.getContext(), item.getShortVideoId(),
                            senderUid, "homeTopicList", videoType, item.isFullScreen(), item.getCover()));
                }
            }
        });
    }
}
