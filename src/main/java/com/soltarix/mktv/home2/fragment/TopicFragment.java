/*
 * Shows a paged list of topics in a RecyclerView inside a pull-to-refresh container, with a
 * carousel header, a top bar that fades with scrolling and one synthetic creator-recommendation
 * row. A HomeRecommendPresenter is created on lazy load and answers through showTopics,
 * showRecommend and onLoadError. Pull-to-refresh, load-more and an event-bus message all go
 * through requestTopicList, where a loading flag guarded by lock allows one request at a time.
 * topicList is shared with TopicVideoAdapter, so each change to it is followed by an adapter
 * notification shifted by one for the header view. Scroll callbacks accumulate offsets that drive
 * the top bar alpha and the status bar colour, and hiding the fragment clears image memory caches.
 */
package com.soltarix.mktv.home2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.home2.adapter.TopicVideoAdapter;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.home2.presenter.HomeRecommendPresenter;
import com.soltarix.mktv.home2.recommend.RecommendContract;
import com.soltarix.mktv.home2.view.LoadMoreH60View;
import com.soltarix.mktv.home2.view.TopicTabHeaderView;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicFragment extends BaseFragment implements RecommendContract.RecommendView {

    private Context context;
    private String logTag = TopicFragment.class.getSimpleName();
    private View rootView;

    private HomeRecommendPresenter presenter;
    private PtrClassicFrameLayout ptrLayout; // 下拉刷新
    private RecyclerView recyclerView;
    private TopicVideoAdapter adapter;
    private TVRefreshHeader refreshHeader; // 加载动画
    private LinearLayout emptyLayout; // 空状态
    private TextView emptyTips; // 空状态提示
    /**
     * Pull-to-refresh may start only when the list itself can be pulled down. Starting a refresh
     * reloads the header view and requests the first page again.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            headerView.refresh();
            requestTopicList(false);
        }
    };

    private LinearLayoutManager layoutManager;
    private List<TopicBean> topicList = new ArrayList<>();
    /**
     * The adapter calls this when the list nears its end. loadingMore is set so that onLoadError
     * can report the failure to the load-more footer.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            loadingMore = true;
            requestTopicList(true);
        }
    };
    private TopicTabHeaderView headerView;
    /**
     * Scaled touch slop in pixels. An accumulated scroll shorter than this is not treated as a
     * direction reversal.
     */
    private int touchSlop;
    private View topBarView;
    /**
     * Running sum of every dy seen by onScrolled. It is positive when the content has moved up,
     * and it serves as the offset used for the header fade.
     */
    private int totalDy;
    /**
     * True while the header row (or, with an empty carousel, the row after it) is the first
     * visible item. It picks the status bar colour when the fragment becomes visible again.
     */
    private boolean headerVisible;
    private boolean carouselEmpty;
    /**
     * Read from the second RecyclerView child when the banners arrive empty. It then replaces
     * headerHeight as the fade distance.
     */
    private int carouselHeight; // 当轮播图没数据时，顶部距离轮播图的高度
    private ShortVideoRecommendModel creativeUserData; // 创作者数据
    /**
     * While true, topicList holds one local row that the server did not send, so paging offsets
     * subtract one.
     */
    private boolean creativeUserAdded; // 创作者数据是否添加进topicBeanList
    /**
     * Monitor for the loading flag only. The flag is read and written only inside blocks
     * synchronized on this object.
     */
    private byte[] lock = new byte[0];
    private boolean loading;
    private boolean userVisible;
    private ImagePipeline imagePipeline;
    /**
     * 72dp in pixels. When the list goes idle, an accumulated scroll distance at least this large
     * resets the distance sentinel.
     */
    private double headerThreshold;
    private boolean loadingMore;
    /**
     * Set by showTopics: true when the last page had at least 10 items, so another page may exist.
     */
    private boolean hasMore;
    /**
     * Once set by event 128, every later append also republishes the flattened video list.
     */
    private boolean refreshAfterLoad;
    /**
     * Measured height of the header view, captured once after its first layout.
     */
    private int headerHeight;
    private float headerAlpha;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override public void onVisibilityChanged(boolean visible, boolean invokeLifeCycle) {
        super.onVisibilityChanged(visible, invokeLifeCycle);
        // Becoming visible clears the keep-screen-on flag and matches the status bar to the
        // header: transparent while the header sits under it, opaque black otherwise. Becoming
        // hidden fetches the image pipeline on first use and drops its memory caches.
        userVisible = visible;
        if (visible) {
            if (getActivity() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // 顶部是否显示
                    if (headerVisible) {
                        setStatusBarColor3(0x00000000);
                    } else {
                        setStatusBarColor3(0xFF000000);
                    }
                }
            }
        } else {
            if (null == imagePipeline) {
                imagePipeline = Fresco.getImagePipeline();
            }
            // 释放所有Fresco内存
            imagePipeline.clearMemoryCaches();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned when the view is recreated, so the bound views
        // and the adapter stay valid. initViews relies on this and skips setup once the adapter
        // exists.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topic, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering happens here, not when the view is destroyed, so events can still arrive
        // while the fragment has no view.
        unregisterEventBus();
    }

    private void initViews() {
        // The adapter doubles as the marker that setup is done. The registration below runs on
        // every view creation, but the isRegistered checks keep it to one subscription.
        if (adapter == null) {
            bindViews();
            initLayout();
            initRecyclerView();
        }

        registerEventBus();
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only one request runs at a time. The flag is cleared by showTopics, showRecommend or
     * onLoadError, whichever arrives first. isRefresh true appends the next page from the current
     * offset. False reloads from index 0 and also calls presenter.loadRecommend().
     */
    private void requestTopicList(boolean isRefresh) {
        synchronized (lock) {
            if (loading) {
                return;
            }
            loading = true;
        }
        // Example: with 20 server topics plus the creator row, topicList.size() is 21 and the next
        // page is requested from offset 20. A reload always starts at 0.
        int index = 0;
        if (isRefresh) {
            index = creativeUserAdded ? topicList.size() - 1 : topicList.size();
        }
        presenter.loadTopics(isRefresh, index);
        if (!isRefresh) {
            presenter.loadRecommend();
        }
    }

    /**
     * 显示加载中...
     */
    private void showLoading() {
        // refreshHeader here is the full-screen loading animation, not the pull header. The list
        // stays hidden until showTopics or onLoadError switches the state.
        recyclerView.setVisibility(View.GONE);
        refreshHeader.setVisibility(View.VISIBLE);
        refreshHeader.onUIRefreshBegin(null);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 显示内容为空
     */
    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        refreshHeader.setVisibility(View.GONE);
        refreshHeader.onUIRefreshComplete(null);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示正常内容
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        refreshHeader.setVisibility(View.GONE);
        refreshHeader.onUIRefreshComplete(null);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 刷新动画初始化
     */
    private void initRefreshHeader() {
        // The header is set both as the pull header view and as a UI handler, so it receives the
        // pull and release progress callbacks.
        ptrLayout.setPtrHandler(ptrHandler);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout layout = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        layout.setBackgroundColor(getResources().getColor(R.color.G4));
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
    }

    private void bindViews() {
        ptrLayout = (PtrClassicFrameLayout) ViewUtils.findView(rootView, R.id.ptr_topic_layout);
        recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.topic_recycle_view);
        refreshHeader = (TVRefreshHeader) ViewUtils.findView(rootView, R.id.tv_refresh_view);
        emptyLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.select_drama_empty_layout);
        emptyTips = (TextView) ViewUtils.findView(rootView, R.id.select_drama_empty_tips);
        topBarView = ViewUtils.findView(rootView, R.id.topic_top_bar_view);
    }

    /**
     * 正在刷新时结束下拉刷新
     */
    private void finishRefresh() {
        // Only a pull that is in progress is completed. Responses to the first load and to
        // load-more also pass through here.
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
    }

    private void initLayout() {
        // Dimensions are read before anything uses them. showLoading comes last and hides the list
        // until the first response.
        readDimens();
        applyTopBarMargin();
        initRefreshHeader();
        showLoading();
    }

    private void readDimens() {
        headerThreshold = getResources().getDimensionPixelSize(R.dimen.dp_72);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private void applyTopBarMargin() {
        int topMargin = AppUtil.getStatusBarHeight(getContext());
        // On Lollipop and later the top bar gets a top margin equal to the status bar height. It
        // starts fully transparent, and the scroll listener fades it in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ViewGroup.MarginLayoutParams) topBarView.getLayoutParams()).topMargin = topMargin;
            Logger.debug(logTag, "topMargin = " + topMargin);
        }
        topBarView.setAlpha(0);
    }

    /**
     * When true, the next onScrolled call refreshes the visible adapters once and clears it.
     * showTopics clears it on appends.
     */
    private boolean scrollPending;

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManagerWrapper(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Logger.debug(logTag, "onScrollStateChanged, newState = " + newState);

                // Going idle re-enables loading in the adapter and refreshes the visible rows.
                // Dragging or settling first evicts off-screen images, then disables loading.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setLoadingNow(true);
                    adapter.refreshVisibleAdapters();
                } else {
                    adapter.evictOffscreenImages();
                    adapter.setLoadingNow(false);
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Analytics.onEvent("mv_slide");
                } else {
                    // The RecyclerView is stopped.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Integer.MAX_VALUE is a sentinel. The next onScrolled starts
                        // scrollDistance from that dy instead of adding to it.
                        if (0.0f == headerAlpha || 1.0f == headerAlpha || Math.abs(scrollDistance) >= headerThreshold) {
                            scrollDistance = Integer.MAX_VALUE; // 重置
                        }
                    }
                }
            }

            private int lastDy;
            private int scrollDistance;

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollPending) {
                    Logger.debug(logTag, "onScrolled, dy = " + dy);
                    scrollPending = false;
                    adapter.refreshVisibleAdapters();
                }

                totalDy += dy;

                if (Integer.MAX_VALUE == lastDy) {
                    lastDy = dy;
                } else {
                    // 如果加上这次的位移会使往相反的方向走，则重新累计。
                    if (Math.abs(scrollDistance) > touchSlop &&
                            ((lastDy > 0 && dy < 0) || (lastDy < 0 && dy > 0))) {
                        scrollDistance = 0;
                    }
                    lastDy = dy;
                }

                if (Integer.MAX_VALUE == scrollDistance) {
                    scrollDistance = dy;
                } else {
                    scrollDistance += dy;
                }

                // While the top row is still first visible, the fade is computed. Otherwise the
                // header has scrolled away, so the status bar turns opaque black and the top bar
                // fully opaque, but only while the fragment is shown to the user.
                if (isTopItemVisible(recyclerView)) {
                    updateHeaderAlpha(dy);
                } else {
                    headerVisible = false;
                    if (userVisible) {
                        setStatusBarColor3(0xFF000000);
                        topBarView.setAlpha(1);
                    }
                }
            }

            private boolean isTopItemVisible(RecyclerView recyclerView) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int position = manager.findFirstVisibleItemPosition();
                // Position 0 is the header view added through addHeaderView. With no banners,
                // position 1 still counts as the top.
                return 0 == position || carouselEmpty && 1 == position;
            }

            private void updateHeaderAlpha(int dy) {
                setStatusBarColor3(0x00000000);
                headerVisible = true;

                float alpha;
                // The fade distance is the full header height, or carouselHeight when there are no
                // banners.
                int headerSize = carouselEmpty ? carouselHeight : headerHeight;

                if (totalDy >= -headerSize) {
                    // alpha is |totalDy| / headerSize: headerSize 600 with totalDy 300 gives 0.5.
                    // It is forced to 0 while the top row is fully on screen, and it is applied
                    // only when dy < 0, scrolling back toward the top.
                    alpha = (float) ((double) Math.abs(totalDy) / headerSize);

                    int firstCompletelyVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                    if (firstCompletelyVisiblePosition == 0 || (carouselEmpty && 1 == firstCompletelyVisiblePosition)) {
                        alpha = 0;
                    }

                    if (dy < 0) {
                        // 开始往下拉的时候
                        topBarView.setAlpha(alpha);
                    }
                } else {
                    // A totalDy below -headerSize hides the bar.
                    topBarView.setAlpha(0);
                }
            }
        });

        adapter = new TopicVideoAdapter(this, recyclerView, layoutManager, context, topicList);
        adapter.setLoadMoreView(new LoadMoreH60View());
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);

        headerView = new TopicTabHeaderView(context, new TopicTabHeaderView.CarouselListener() {
            @Override public void onBannersLoaded(List<Carousel> carousels) {
                // A null or empty banner list sets carouselEmpty. carouselHeight is taken from the
                // second laid-out child only if at least two exist; otherwise it keeps its
                // previous value. The whole adapter is then redrawn because the header content
                // changed.
                if (null == carousels || carousels.size() == 0) {
                    carouselEmpty = true;
                    View v = null;
                    if (recyclerView.getChildCount() >= 2) {
                        v = recyclerView.getChildAt(1);
                    }
                    if (v != null) {
                        carouselHeight = v.getHeight();
                    }
                } else {
                    carouselEmpty = false;
                }
                adapter.onBannersLoaded(carousels);
                adapter.notifyDataSetChanged();
            }
        });

        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // The header height is read once after the first layout pass, and the listener removes
        // itself. isAlive is checked because removing a listener from a dead observer throws.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                headerHeight = headerView.getMeasuredHeight();
                Logger.debug(logTag, "onGlobalLayout, headerViewHeight = " + headerHeight + ", touchSlop = " + touchSlop);
                if (headerView.getViewTreeObserver().isAlive()) {
                    headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void setStatusBarColor3(int color) {
        // The status bar colour can be set only on Lollipop and later, and only with an attached
        // activity.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setStatusBarColor(color);
        }
    }

    private void initPresenter() {
        // Until this runs, presenter is null, which is why the event handler checks it. The first
        // request is a reload, so it asks for both topics and the recommendation.
        presenter = new HomeRecommendPresenter(this);
        requestTopicList(false);
    }

    @Override
    protected void onLazyLoad() {
        Logger.info(logTag, "lazyLoad");
        initPresenter();
    }

    @Override public void showTopics(List<TopicBean> topics, boolean refresh) {
        // The flag is cleared first so that the next request may start.
        synchronized (lock) {
            loading = false;
        }

        finishRefresh();
        showContent();
        // Appending adds the new topics after the existing ones and inserts them at lastPosition +
        // 1 to allow for the header. With 21 items and 10 new ones, the adapter positions are 22
        // to 31.
        if (refresh) {
            scrollPending = false;
            loadingMore = false;
            int lastPosition = topicList.size();
            topicList.addAll(topics);

            adapter.notifyItemRangeInserted(lastPosition + 1, topics.size());

            if (refreshAfterLoad) {
                updateVideoList();
            }
        } else {
            // A reload replaces the whole list. If recommendation data arrived earlier, the
            // creator row is inserted again before the adapter gets the list.
            topicList.clear();
            topicList.addAll(topics);
            if (null != creativeUserData && topicList.size() > 0) {
                Logger.debug(logTag, "onTopicVideoListLoaded, topicBeanList.size() = " + topicList.size());
                insertCreativeUser();
            }
            adapter.setNewData(topicList);
        }

        // 10 is the full page size. A shorter page means the end was reached, and loadMoreEnd
        // receives true on a reload and false on an append.
        if (topics.size() < 10) {
            hasMore = false;
            adapter.loadMoreEnd(!refresh);
        } else {
            hasMore = true;
            adapter.loadMoreComplete();
        }

        notifyListener(refresh);
    }

    private void notifyListener(boolean refresh) {
        // Appends call onShow and reloads call onHide. Nothing happens without a callback.
        if (refresh) {
            if (null != callback) {
                callback.onShow();
            }
        } else {
            if (null != callback) {
                callback.onHide();
            }
        }
    }

    public void updateVideoList() {
        if (null != topicList && topicList.size() > 0) {
            // Collections.copy needs a destination at least as long as the source, hence the
            // pre-sized list of nulls. The loop then reads only the copy.
            List<TopicBean> clonedList = new ArrayList<>(Arrays.asList(new TopicBean[topicList.size()]));
            Collections.copy(clonedList, topicList);

            ArrayList feedModelArrayList = new ArrayList<>();

            for (int i = 0; i < clonedList.size(); i++) {
                // Rows of type "10000" (the creator row made by insertCreativeUser) and rows
                // without videos are skipped. The remaining videos are flattened in list order and
                // handed to DataManager, and an empty topicList publishes nothing.
                if (!"10000".equals(clonedList.get(i).getTopic_type()) && null != clonedList.get(i).getShort_video_list() && clonedList.get(i).getShort_video_list().size() > 0) {
                    feedModelArrayList.addAll(clonedList.get(i).getShort_video_list());
                }
            }

            Logger.debug(logTag, "updateVideoList, feedModelArrayList.size = " + feedModelArrayList.size());

            DataManager.getInstance().setFeedList(feedModelArrayList);
        }
    }

    @Override public void showRecommend(ShortVideoRecommendModel creativeUserData) {
        synchronized (lock) {
            loading = false;
        }
        Activity activity = getActivity();
        // The response is ignored once the activity is finishing, and also when the user list is
        // null or empty.
        if (null != activity && !activity.isFinishing()) {
            List<SimpleUser> creativeUserList = creativeUserData.getUserData();
            if (null != creativeUserList && creativeUserList.size() != 0) {
                // The stored data lets a later reload in showTopics insert the row again. If
                // topics are already shown and the row is absent, it is inserted now and notified
                // at position + 1 to allow for the header.
                this.creativeUserData = creativeUserData;
                adapter.setRecommendModel(creativeUserData);
                if (topicList.size() > 0 && !creativeUserAdded) {
                    int position = insertCreativeUser();
                    Logger.debug(logTag, "onCreativeUserDataLoaded, position = " + position);
                    adapter.notifyItemInserted(position + 1);
                }else {
                    Logger.debug(logTag, "onCreativeUserDataLoaded, not added, creativeUserAdded = " + creativeUserAdded + ", topicBeanList.size = " + topicList.size());
                }
            }
        }
    }

    /**
     * 添加创作者信息
     */
    private int insertCreativeUser() {
        // The creator row is a TopicBean that only has type "10000". It goes at list index 2 when
        // there are at least two topics, and is appended otherwise: size 1 gives index 1, size 0
        // gives index 0. The returned value is a list index, so callers add 1 for the header.
        creativeUserAdded = true;
        TopicBean topicBean = new TopicBean();
        topicBean.setTopic_type("10000");
        int position = 2;
        if (topicList.size() >= 2) {
            topicList.add(position, topicBean);
        } else {
            topicList.add(topicBean);
            position = topicList.size() - 1;
        }

        Logger.debug(logTag, "addCreativeUserData, position = " + position);

        return position;
    }

    @Override public void onLoadError(int requestType, String info) {
        synchronized (lock) {
            loading = false;
        }

        // The load-more footer shows a failure only if a load-more was in flight.
        if (loadingMore) {
            loadingMore = false;
            adapter.loadMoreFail();
        }
        showTip(info);

        finishRefresh();
        // Topics already shown are kept. The empty state appears only when there is nothing to
        // show.
        if (topicList.size() == 0) {
            showEmpty();
        }
    }

    /**
     * 滚动到顶部并自动刷新
     */
    @Override
    public void scrollToTopAndRefresh() {
        Analytics.onEvent("mv_refresh");
        // autoRefresh is posted 100 ms after the smooth scroll starts. It goes through
        // ptrHandler.onRefreshBegin, so it reloads the header and the first page just as a manual
        // pull does.
        recyclerView.smoothScrollToPosition(0);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh(true);
            }
        }, 100);
    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> message) {
        int eventType = message.getCode();

        Logger.debug(logTag, "onEventMainThread, type = " + eventType);

        switch (eventType) {
            // For code 128 with a ready presenter, the next page is loaded and refreshAfterLoad is
            // set, so the flattened video list is republished after the append. When no pages
            // remain, the list is republished at once.
            case 128:
                if (null != presenter) {
                    if (hasMore) {
                        refreshAfterLoad = true;
                        requestTopicList(true);
                    } else {
                        updateVideoList();
                    }
                }
                break;
        }
    }

    /**
     * Optional listener. After each topic response it is told whether that response was an append
     * or a reload.
     */
    private VisibilityCallback callback;

    public void setCallback(VisibilityCallback callback) {
        this.callback = callback;
    }

    public interface VisibilityCallback {
        void onShow();

        void onHide();
    }
}
