/*
 * Binds FeedModel items into fixed-size cells of a three-column grid and picks, for each cell, the
 * static cover or the dynamic one. The dynamic cover is used only when NetStateReceiver reports a
 * mobile connection and its URL is non-empty. Each item view is tagged with the URL it last
 * requested, so loadVisibleCovers can skip cells already showing it. TopicVideoFragment drives it
 * on scroll-state changes, and the constructor registers a listener so a completed load-more sets
 * preferStaticCover back to true.
 */
package com.soltarix.mktv.shortvideo.play.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.play.TopicVideoFragment;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;

public class TopicVideoAdapter2 extends BaseRecyclerAdapter<FeedModel> {
    private int horizontalSpacing = AppUtil.dp2px(App.getContext(), 12.0f);
    private int columnSpacing = horizontalSpacing;
    private int verticalSpacing = AppUtil.dp2px(App.getContext(), 8.0f);

    private RecyclerView recyclerView = null;
    private GridLayoutManager layoutManager = null;
    private Context context = null;
    private ImagePipeline imagePipeline = null;

    private boolean hottestTopic;
    /**
     * While true, convert loads the chosen cover at cell size even if it is not cached. Scrolling
     * sets it to false.
     */
    private boolean preferStaticCover = true;

    public TopicVideoAdapter2(TopicVideoFragment fragment, Context context, RecyclerView recyclerView, GridLayoutManager layoutManager, List<FeedModel> list, int layoutId, boolean hottestTopic) {
        super(list, layoutId);
        this.hottestTopic = hottestTopic;

        // Three columns share the screen width less 40dp, and height is 4/3 of width. For example,
        // a 1080 px screen where 40dp is 120 px gives 320 by 426 px, using integer division.
        itemWidth = (AppUtil.getScreenWidth(App.getContext()) - AppUtil.dp2px(App.getContext(), 40.0f)) / 3;
        itemHeight = itemWidth * 4 / 3;
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.imagePipeline = Fresco.getImagePipeline();
        fragment.setListener(visibilityListener);
    }

    public void setPreferStaticCover(boolean preferStaticCover) {
        this.preferStaticCover = preferStaticCover;
    }

    public void loadVisibleCovers() {
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();
        boolean mobileConnected = NetStateReceiver.isMobileConnected(context);
        List<FeedModel> dataList = getData();
        // Walks the visible layout positions, stops at the end of the data, and skips positions
        // with no attached holder.
        for (; startIndex <= endIndex && startIndex < dataList.size(); startIndex++) {
            RecyclerViewHolder viewHolder = (RecyclerViewHolder) recyclerView.findViewHolderForLayoutPosition(startIndex);
            if (viewHolder != null) {
                FeedModel model = dataList.get(startIndex);
                if (model != null) {
                    //原始封面
                    String cover = model.getCover();
                    // Uses the same rule as convert and evictCovers for when the dynamic cover
                    // replaces the static one.
                    if (mobileConnected && !TextUtils.isEmpty(model.getDynamicCover())) {
                        cover = model.getDynamicCover();
                    }
                    //相同图片不重复设置
                    if (!cover.equals(viewHolder.itemView.getTag())) {
                        viewHolder.itemView.setTag(cover);
                        AsyncImageView imageView = ((AsyncImageView) viewHolder.getView(R.id.iv_cover));
                        if (imageView != null) {
                            imageView.loadImage(cover, itemWidth, itemHeight, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * With cells 6 to 14 visible out of 30, positions 0 to 5 and 15 to 29 are evicted.
     */
    public void evictInvisibleCovers() {
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();
        if (startIndex > 0) {
            evictCovers(0, startIndex, getData());
        }
        if (endIndex + 1 < getItemCount()) {
            evictCovers(endIndex + 1, getItemCount(), getData());
        }
    }

    /**
     * Covers the half-open range [start, end). The static cover is always evicted, and the dynamic
     * one only under the rule that would have chosen it.
     */
    private void evictCovers(int start, int end, List<FeedModel> dataList) {
        boolean mobileConnected = NetStateReceiver.isMobileConnected(context);
        for (; start < end; start++) {
            FeedModel model = dataList.get(start);
            String cover = model.getCover();
            imagePipeline.evictFromMemoryCache(Uri.parse(cover));
            if (mobileConnected && !TextUtils.isEmpty(model.getDynamicCover())) {
                cover = model.getDynamicCover();
                imagePipeline.evictFromMemoryCache(Uri.parse(cover));
            }
        }
    }

    @Override
    public void setData(List<FeedModel> dataList) {
        mList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void convert(RecyclerViewHolder holder, final FeedModel model) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;

        ViewGroup.MarginLayoutParams paramsGroup = (ViewGroup.MarginLayoutParams) params;
        //列数为3
        int position = holder.getAdapterPosition();
        if (position % 3 == 0) {
            paramsGroup.topMargin = verticalSpacing;
        } else if (1 == position % 3) {
            paramsGroup.topMargin = verticalSpacing;
        } else {
            paramsGroup.topMargin = verticalSpacing;
        }
        AsyncImageView imageView = ((AsyncImageView) holder.getView(R.id.iv_cover));
        boolean mobileConnected = NetStateReceiver.isMobileConnected(holder.itemView.getContext());
        String cover = model.getCover();
        if (mobileConnected && !TextUtils.isEmpty(model.getDynamicCover())) {
            cover = model.getDynamicCover();
        }
        // The chosen cover loads at cell size when it is already cached or preferStaticCover is
        // true. Otherwise the static cover is tagged and shown, so once scrolling stops,
        // loadVisibleCovers sees a different URL and loads the dynamic one.
        if (imagePipeline.isInBitmapMemoryCache(Uri.parse(cover)) || preferStaticCover) {
            holder.itemView.setTag(cover);
            imageView.loadImage(cover, itemWidth, itemHeight, true);
        } else {
            holder.itemView.setTag(model.getCover());
            imageView.setImageUrl(model.getCover());
        }
        ((TextView) holder.getView(R.id.common_tv_praise_count)).setText(NumberUtil.formatCount(model.getInitialLikeNum()));
        // Publishes the whole list to DataManager before opening the player. The source is
        // topicHots or topicNews by page, and -1 is passed as the user id when there is no user.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                Analytics.onEvent("mv_topic_play");
                DataManager.getInstance().setFeedList(getData());
                if (model != null) {
                    if (hottestTopic) {
                        v.getContext().startActivity(ShortVideoPlayActivity.createIntent(v.getContext(), model.getShortVideoId(), model.getUser() != null ? model.getUser().getUid() : -1, "topicHots", model.getVideoType(), model.getCover(), true, model.isFullScreen()));
                    } else {
                        v.getContext().startActivity(ShortVideoPlayActivity.createIntent(v.getContext(), model.getShortVideoId(), model.getUser() != null ? model.getUser().getUid() : -1, "topicNews", model.getVideoType(), model.getCover(), true, model.isFullScreen()));
                    }
                }
            }
        });
    }

    private int itemWidth;
    private int itemHeight;
    /**
     * onShow, sent after a load-more page arrives, restores preferStaticCover. onHide does
     * nothing.
     */
    private TopicVideoFragment.TopicPageListener visibilityListener = new TopicVideoFragment.TopicPageListener() {
        @Override
        public void onShow() {
            setPreferStaticCover(true);
        }

        @Override
        public void onHide() {
        }
    };
}
