/*
 * Builds the topic list from two item types. Type 0 shows a topic with its own horizontal list of
 * short videos, run by a TopicInnerItemAdapter. Type 1 shows a row of creator users, run by
 * TopicUserAdapter. The outer adapter keeps its RecyclerView and LinearLayoutManager so it can
 * walk the visible rows and reach each inner adapter: it pushes the shared loadingNow flag, asks
 * for cover refreshes, and evicts covers of off-screen rows from Fresco's memory cache. The
 * TopicFragment passed in gets a visibility callback at construction that drives these passes, and
 * the carousel callback decides how the first topic row is styled. Pulling past either end of a
 * topic row opens the create flow or the topic page.
 */
package com.soltarix.mktv.home2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.home2.fragment.TopicFragment;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.home2.view.HorizontalRefreshLayout;
import com.soltarix.mktv.home2.view.TopicTabHeaderView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.UgcDramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.animated.gif.GifImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.List;

public class TopicVideoAdapter extends BaseMultiItemQuickAdapter<TopicBean, BaseViewHolder> implements TopicTabHeaderView.CarouselListener {
    private String logTag = getClass().getSimpleName() + ", jdoe";
    private Context context = null;

    private int itemWidth;
    private int itemHeight;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private TopicFragment presenter;
    private ShortVideoRecommendModel recommendModel = null;
    /**
     * Set by onBannersLoaded and read during bind. It starts false, so until banners are reported,
     * rows are styled as if a carousel is present.
     */
    private boolean noCarousel = false;
    private ImagePipeline imagePipeline = null;

    /**
     * Its current value is pushed into visible inner adapters by setLoadingNow and handed to each
     * inner adapter created in bind, so newly bound rows start in the same state.
     */
    private boolean loadingNow = false;
    /* image cache: position -> (url -> cached image), sized in bytes */
    private LruCache<Integer, ArrayMap<String, CachedImage>> imageCache = null;
    /**
     * Shown and hidden take the same path: mark loading, then ask each visible inner adapter to
     * refresh its covers.
     */
    private TopicFragment.VisibilityCallback refreshListener = new TopicFragment.VisibilityCallback() {
        @Override
        public void onShow() {
            setLoadingNow(true);
            refreshVisibleAdapters();
        }

        @Override
        public void onHide() {
            setLoadingNow(true);
            refreshVisibleAdapters();
        }
    };

    /**
     * Shared by every creative-user row; it reports only the start of a user drag, not each scroll
     * step.
     */
    private final RecyclerView.OnScrollListener creativeScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                Analytics.onEvent("mv_slide_anchor");
            }

        }
    };

    public TopicVideoAdapter(TopicFragment presenter, RecyclerView recyclerView, LinearLayoutManager layoutManager, Context context, List<TopicBean> topicBeanList) {
        super(topicBeanList);
        // These type values must match TopicBean.getItemType: 0 for a topic row and 1 for the
        // creative-user row, the same values bindTopicItem switches on.
        addItemType(0, R.layout.item_topic_video);
        addItemType(1, R.layout.item_topic_creative_user);    // 开始创作

        this.presenter = presenter;
        this.context = context;

        int width = AppUtil.getScreenWidth(App.getContext()) - AppUtil.dp2px(App.getContext(), 48.0F);
        this.itemWidth = width * 3 / 10;
        this.itemHeight = itemWidth * 4 / 3;

        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;

        this.imagePipeline = Fresco.getImagePipeline();

        // The limit is one eighth of the heap ceiling, counted in bytes because sizeOf sums the
        // entries' byte sizes; a 256 MB ceiling gives a 32 MB limit.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        this.imageCache = new LruCache<Integer, ArrayMap<String, CachedImage>>(cacheSize) {
            @Override
            protected int sizeOf(Integer key, ArrayMap<String, CachedImage> value) {
                return computeSize(key, value);
            }

            // One position weighs the sum of the byte sizes of all images in its map; an empty map
            // weighs 0.
            protected int computeSize(Integer key, ArrayMap<String, CachedImage> value) {
                int size = 0;
                for (int i = 0; i < value.size(); ++i) {
                    size += value.valueAt(i).getByteSize();
                }
                Logger.debug(logTag, "size = " + size);
                return size;
            }
        };

        // Registered last, once the fields the callback reaches have been set.
        presenter.setCallback(refreshListener);
    }

    public void setRecommendModel(ShortVideoRecommendModel recommendModel) {
        this.recommendModel = recommendModel;
    }

    /**
     * Only rows currently laid out are reached here; rows bound later get the flag through
     * bindTopicItem instead. Positions with no holder, and rows without an inner list view, are
     * skipped.
     */
    public void setLoadingNow(boolean loadingNow) {
        this.loadingNow = loadingNow;
        Logger.debug(logTag, "setLoadingNow, loadingNow = " + loadingNow);

        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (int i = start; i <= end; ++i) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (holder == null) {
                continue;
            }

            RecyclerView innerRecyclerView = holder.getView(R.id.topic_item_recycler_view);
            if (innerRecyclerView == null) {
                continue;
            }

            TopicInnerItemAdapter itemAdapter = (TopicInnerItemAdapter) innerRecyclerView.getAdapter();
            Logger.debug(logTag, "itemAdapter = " + itemAdapter);
            itemAdapter.setLoadingNow(loadingNow);
        }
    }

    /**
     * Same walk over visible rows as setLoadingNow, but it stops at the item count and asks each
     * inner adapter to refresh its covers.
     */
    public void refreshVisibleAdapters() {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        for (int i = start; i <= end; ++i) {
            if (i >= getItemCount()) {
                break;
            }

            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
            if (holder == null) {
                continue;
            }

            RecyclerView innerRecyclerView = holder.getView(R.id.topic_item_recycler_view);
            if (innerRecyclerView == null) {
                continue;
            }

            TopicInnerItemAdapter itemAdapter = (TopicInnerItemAdapter) innerRecyclerView.getAdapter();
            Logger.debug(logTag, "itemAdapter = " + itemAdapter);
            itemAdapter.refreshVisibleCovers();
        }
    }

    /**
     * Works on rows outside the visible range whose holders still exist. With rows 3 to 5 visible
     * out of ten, rows 0 to 2 and 6 to 9 are checked. Rows with no holder or no inner list are
     * skipped.
     */
    public void evictOffscreenImages() {
        int start = this.layoutManager.findFirstVisibleItemPosition();
        int end = this.layoutManager.findLastVisibleItemPosition();

        if (start > 0) {
            for (int i = 0; i < start; ++i) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (holder == null) {
                    continue;
                }

                RecyclerView innerRecyclerView = holder.getView(R.id.topic_item_recycler_view);
                if (innerRecyclerView == null) {
                    continue;
                }

                evictInnerImages(innerRecyclerView);
            }
        }

        if (end + 1 < getItemCount()) {
            for (int i = end + 1; i < getItemCount(); ++i) {
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (holder == null) {
                    continue;
                }

                RecyclerView innerRecyclerView = holder.getView(R.id.topic_item_recycler_view);
                if (innerRecyclerView == null) {
                    continue;
                }

                evictInnerImages(innerRecyclerView);
            }
        }
    }

    private void evictInnerImages(RecyclerView recyclerView) {
        // Read once per row. The still cover is always evicted, but a dynamic cover is evicted
        // only while the network is up and only when the model has one.
        boolean netAvailable = NetStateReceiver.isNetAvailable(context);
        TopicInnerItemAdapter adapter = (TopicInnerItemAdapter) recyclerView.getAdapter();
        List<FeedModel> feedModels = adapter.getData();

        for (FeedModel feedModel : feedModels) {
            String coverUrl = feedModel.getCover();
            imagePipeline.evictFromMemoryCache(Uri.parse(coverUrl));

            if (netAvailable && !TextUtils.isEmpty(feedModel.getDynamicCover())) {
                String url = feedModel.getDynamicCover();
                imagePipeline.evictFromMemoryCache(Uri.parse(url));
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBean item) {
        bindTopicItem(helper, item);
    }

    @Override
    public void onBannersLoaded(List<Carousel> carousels) {
        // A null list and an empty list both count as no carousel.
        noCarousel = (carousels == null) || (carousels.size() == 0);
    }

    /**
     * Margin and background are set in each known branch because holders are recycled between
     * positions and types. A value left unset would carry over from the previous row.
     */
    protected void bindTopicItem(final BaseViewHolder holder, final TopicBean bean) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

        switch (bean.getItemType()) {
            case 0: {
                int layoutPosition = holder.getLayoutPosition();  // 整个页面中的布局位置
                // With a carousel, the topic row at layout position 1 gets a negative top margin
                // of one default padding, pulling it up by that much, and a round-top background.
                // Every other row gets zero margin and the plain background. Without a carousel,
                // every topic row takes the plain style.
                if (!noCarousel) {
                    if (1 == layoutPosition) {    // 第一个universe item， 走样式1， 增高
                        layoutParams.topMargin = -context.getResources().getDimensionPixelSize(R.dimen.default_padding);
                        holder.itemView.setBackgroundResource(R.drawable.topic_list_item_bg_top_round);
                    } else {    // 走样式2
                        holder.itemView.setBackgroundResource(R.drawable.topic_list_item_bg);
                        layoutParams.topMargin = 0;
                    }
                } else {    // 无直播
                    if (1 == layoutPosition) {    // 第一个universe item， 走样式2， 不增加高度
                        layoutParams.topMargin = 0;
                        holder.itemView.setBackgroundResource(R.drawable.topic_list_item_bg);
                    } else {    // 走样式2
                        holder.itemView.setBackgroundResource(R.drawable.topic_list_item_bg);
                        layoutParams.topMargin = 0;
                    }
                }

                holder
                        .setText(R.id.topic_item_title, bean.getTopic_title())
                        .setText(R.id.topic_item_video_count, bean.getVideo_count());

                // A new inner adapter and layout manager are made on each bind, so the inner
                // list's data and scroll state follow the bound bean rather than the recycled
                // view.
                RecyclerView recyclerView = holder.getView(R.id.topic_item_recycler_view);
                HorizontalRefreshLayout horizontalRefreshLayout = holder.getView(R.id.horizontal_refresh_layout);
                LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false);

                // The inner adapter adds its own scroll listener, so the previous adapter's goes first.
                recyclerView.clearOnScrollListeners();
                recyclerView.setAdapter(new TopicInnerItemAdapter(presenter, recyclerView,
                        imagePipeline, loadingNow, layoutManager, bean.getShort_video_list()));
                recyclerView.setLayoutManager(layoutManager);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent("mv_click_topic");
                        context.startActivity(ShortVideoTopic2Activity.newIntent(context, bean));
                    }
                });

                setupRefreshLayout(horizontalRefreshLayout, recyclerView, bean);
                break;
            }

            case 1: {    // 开始创作
                layoutParams.topMargin = 0;
                holder.itemView.setBackgroundResource(R.drawable.topic_list_item_bg);
                // recommendModel must have been set through setRecommendModel before any type 1
                // row binds.
                holder.setText(R.id.topic_creative_item_title, recommendModel.getTitle());

                TopicUserAdapter userAdapter = new TopicUserAdapter(context, recommendModel.getUserData(),
                                                                    R.layout.topic_creative_show_user_item_view);
                RecyclerView recyclerView = holder.getView(R.id.topic_creative_user_recycler_view);
                // Removed first so that rebinding a recycled view leaves exactly one copy of the
                // listener attached.
                recyclerView.removeOnScrollListener(creativeScrollListener);
                recyclerView.addOnScrollListener(creativeScrollListener);
                new LayoutBuilders.Builder().setLayoutType(LayoutBuilders.LayoutType.LinearLayout)
                                            .setOrientation(LinearLayoutManager.HORIZONTAL)
                                            .build()
                                            .bindRecyclerView(recyclerView)
                                            .bindAdapter(userAdapter);
                break;
            }

            default: {
                Logger.error(logTag, "convert, Error type = " + bean.getItemType());
                break;
            }
        }
    }

    private void setupRefreshLayout(HorizontalRefreshLayout layout, final RecyclerView recyclerView, final TopicBean bean) {
        HorizontalRefreshLayout.VisibleHandler handler = new HorizontalRefreshLayout.VisibleHandler() {
            @Override
            public boolean canShowLeft() {
                // The left panel is allowed only while the first video is fully shown, that is,
                // while the row is scrolled to its start.
                return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            }

            @Override
            public boolean canShowRight() {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                Log.d("jdoe", "position = " + (manager.findLastCompletelyVisibleItemPosition() + 1));
                // Allowed only when the last fully visible index plus one equals the count: with
                // six videos and index 5 fully visible, 6 equals 6. When no item is fully visible
                // the index is -1, which gives 0 and matches only an empty list.
                return recyclerView.getAdapter().getItemCount() == manager.findLastCompletelyVisibleItemPosition() + 1;
            }
        };

        HorizontalRefreshLayout.RefreshEventListener listener = new HorizontalRefreshLayout.RefreshEventListener() {
            @Override
            public boolean onLeftEvent() {
                Analytics.onEvent("topic_rightside_join");
                // topic_type is parsed as an int, so a null or non-numeric value throws
                // NumberFormatException here. Type 1 opens the drama maker; any other number opens
                // the recorder with a DramaItemBean built from the topic id and title.
                if (Integer.parseInt(bean.getTopic_type()) == 1) {
                    UgcDramaMakeActivity.start(context, bean, 100);
                } else {
                    DramaItemBean dramaItemBean = new DramaItemBean("0", String.valueOf(bean.getTopic_id()), bean.getTopic_title(), "");
                    ShortVideoRecordActivity.start(mContext, dramaItemBean, 100);
                }
                Log.e(logTag, "onLeftEvent item type " + bean.getItemType());
                return true;
            }

            @Override
            public boolean onRightEvent() {
                Analytics.onEvent("topic_leftside_topic");
                // right event, show session detail activities
                context.startActivity(ShortVideoTopic2Activity.newIntent(context, bean));
                Log.e(logTag, " onRightEvent item type " + bean.getItemType());
                return true;
            }
        };

        layout.setLeftLayout(R.layout.topic_item_left_layout);
        layout.setRightView(R.layout.topic_item_right_layout);
        layout.setVisibleHandler(handler);
        layout.setEventListener(listener);
        layout.setScrollRatio(0.8);
    }

    /**
     * Byte weight used by the cache; a missing bitmap or GIF counts as 0, so an empty holder
     * weighs 0.
     */
    public class CachedImage {
        private Bitmap bitmap;
        private GifImage gifImage;

        public int getByteSize() {
            int bitmapSize = (bitmap == null) ? 0 : bitmap.getByteCount();
            int gifSize = (gifImage != null) ? gifImage.getSizeInBytes() : 0;
            return bitmapSize + gifSize;
        }
    }
}
