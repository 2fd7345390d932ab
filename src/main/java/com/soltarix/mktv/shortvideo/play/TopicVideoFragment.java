/*
 * Shows a three-column grid of a topic's short videos for the hottest or the newest page, as
 * chosen by the fragment arguments, and fetches pages through TopicVideoPresenter, which answers
 * through onVideoLoaded or onError. The first load starts only once the view exists and the page
 * is visible to the user. Pull-to-refresh asks for offset 0 and replaces the list, while the list
 * footer and EventBus messages append the next page from the last reply's skip. videoList is
 * shared with TopicVideoAdapter2, which also gets show and hide signals through TopicPageListener.
 */
package com.soltarix.mktv.shortvideo.play;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.GridLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.model.TopicVideoModel;
import com.soltarix.mktv.shortvideo.play.adapter.TopicVideoAdapter2;
import com.soltarix.mktv.shortvideo.play.topic.TopicVideoContract;
import com.soltarix.mktv.shortvideo.play.topic.TopicVideoPresenter;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicVideoFragment extends BaseFragment implements TopicVideoContract.TopicVideoCallback {

    private String logTag = getClass().getSimpleName();
    private View rootView;
    private PtrClassicFrameLayout ptrLayout;
    private XRecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private TopicVideoAdapter2 adapter;
    private ProgressBar progressBar = null;
    private LinearLayout emptyLayout = null;
    private TextView emptyTips = null;
    private TopicVideoPresenter presenter;
    private List<FeedModel> videoList;
    /**
     * True while a load-more request is outstanding, so repeated footer callbacks and EventBus
     * messages do nothing. After a short page, showNoMore leaves it true, and that stops paging
     * until the next onLoadComplete.
     */
    private boolean isLoadingMore = false;
    /**
     * Cleared only by showNoMore. loadVideos and onError set it back to true, and EventBus-driven
     * paging needs it.
     */
    private boolean hasMore = true;
    private int topicId = 1;
    private boolean isHottest = true;
    private boolean viewCreated;
    private boolean hasBeenVisible = false;
    private boolean shouldGetVideoCount = false;
    /**
     * Set when an EventBus message triggers a load-more. The next successful page then publishes
     * the adapter's whole list to DataManager and clears it.
     */
    private boolean pendingRefresh = false;

    /**
     * Offset for the next page, taken from every reply, whether it was a refresh or a load-more.
     */
    private int skip = 0;
    // 视频页面停留时间
    private long visibleStartTime;

    /**
     * Every check on whether a pull may start logs an analytics event. A pull is allowed only when
     * the recycler view is at its top, and a started refresh reloads from offset 0.
     */
    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            Analytics.onEvent("mv_topic_refresh");
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            loadVideos(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(logTag, "onCreateView");
        rootView = inflater.inflate(R.layout.latest_shortvideo_fragment_layout, container, false);
        initViews(rootView);
        initPtrLayout();

        // getArguments() is used without a null check, so the fragment must be created with
        // arguments. They are read before initAdapter because the adapter takes isHottest, and a
        // missing TOPIC_ID gives 0.
        Bundle bundle = getArguments();
        topicId = bundle.getInt("TOPIC_ID", 0);
        isHottest = bundle.getBoolean("IS_HOTEST_PAGE", true);
        shouldGetVideoCount = bundle.getBoolean("shouldGetVideoCount", false);

        presenter = new TopicVideoPresenter(this);
        initAdapter();

        viewCreated = true;
        //如果是第一个tab或者已经滑动到这个tab
        lazyLoad();

        // The check avoids a second registration when the view is created again. Unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void showProgress() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Both the view and isVisibleToUser must be set, so a tab not yet shown makes no request.
     */
    @Override
    protected void lazyLoad() {
        if (viewCreated && isVisibleToUser) {
            Logger.debug(logTag, "lazyLoad");
            showProgress();
            loadVideos(true);
        }
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * For example, if the last reply carried skip 40, a load-more asks for offset 40, while a
     * refresh asks for 0 whatever skip holds.
     */
    public void loadVideos(boolean isRefresh) {
        hasMore = true;
        progressBar.setVisibility(View.VISIBLE);
        presenter.loadTopicVideos(isHottest, topicId, isRefresh ? 0 : skip, isRefresh, shouldGetVideoCount);
    }

    @Override
    public void onVideoLoaded(TopicVideoModel dataWrapper, boolean isRefresh) {
        showContent();
        skip = dataWrapper.getSkip();
        List<FeedModel> list = dataWrapper.getTopicVideoList();
        // On refresh, the returned list is handed to the adapter by reference, so later pages
        // added to videoList show up in the adapter. For example, 20 existing items plus 15 new
        // ones gives notifyItemRangeInserted(20, 15).
        if (isRefresh) {
            videoList = list;
            adapter.setData(videoList);
        } else {
            if (videoList == null) {
                videoList = new ArrayList<>();
            }
            int preCount = videoList.size();
            if (list != null && list.size() > 0) {
                videoList.addAll(list);
                adapter.notifyItemRangeInserted(preCount, list.size());
            }
        }
        progressBar.setVisibility(View.GONE);
        // onLoadComplete has to run before showNoMore. It clears isLoadingMore, and showNoMore
        // then sets it again.
        refreshComplete();
        onLoadComplete();
        // A page with fewer than 20 items counts as the last one; for example, 12 items turns on
        // the no-more footer. A null list leaves paging on.
        if (list != null && list.size() < 20) {
            showNoMore();
        }
        if (pendingRefresh) {
            DataManager.getInstance().setFeedList(adapter.getData());
            pendingRefresh = false;
        }
        // Only a hottest-page refresh updates the video count, and only when the host is
        // ShortVideoTopic2Activity.
        if (isHottest && isRefresh) {
            updateVideoCount(dataWrapper);
        }

        // A load-more reports onShow and a refresh reports onHide. With TopicVideoAdapter2 as
        // listener, onShow sets preferStaticCover back to true.
        notifyVisibilityChanged(!isRefresh);
    }

    private void notifyVisibilityChanged(boolean visible) {
        if (visible) {
            if (listener != null) {
                listener.onShow();
            }
        } else {
            if (listener != null) {
                listener.onHide();
            }
        }
    }

    private void updateVideoCount(TopicVideoModel dataWrapper) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ShortVideoTopic2Activity) {
            ShortVideoTopic2Activity videoTopicActivity = (ShortVideoTopic2Activity) activity;
            videoTopicActivity.setVideoCount(dataWrapper.getVideoCount());
        }
    }

    public void refreshComplete() {
        ptrLayout.refreshComplete();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        hasBeenVisible = true;
        visibleStartTime = System.currentTimeMillis();
        Logger.info("xiaoming", "onVisible");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        //统计停留视频时间
        if (isHottest) {
            // Durations in milliseconds are sent only after at least one onVisible, because
            // otherwise visibleStartTime would still be zero.
            if (hasBeenVisible) {
                Analytics.onEventDuration("mv_topic_hottest", System.currentTimeMillis() - visibleStartTime);
            }
        } else {
            if (hasBeenVisible) {
                Analytics.onEventDuration("mv_topic_newest", System.currentTimeMillis() - visibleStartTime);
            }
        }
    }

    @Override
    public void onError(String msg) {
        // hasMore is reset so a later message may try again. The empty view replaces the grid only
        // when the adapter has no items, so a failed load-more keeps what is shown.
        hasMore = true;
        ToastUtil.show(msg);
        progressBar.setVisibility(View.GONE);
        refreshComplete();
        onLoadComplete();
        if (adapter.getItemCount() <= 0) {
            showEmptyView();
        }
    }

    /**
     * Must run after initViews and after isHottest is read. The adapter's constructor registers
     * itself as this fragment's listener, and the 3 columns match the adapter's cell width.
     */
    private void initAdapter() {
        videoList = new ArrayList<FeedModel>();
        GridLayoutManagerWrapper mLayoutManager = new GridLayoutManagerWrapper(getContext(), 3);

        adapter = new TopicVideoAdapter2(this, getActivity(), recyclerView, mLayoutManager,
                videoList, R.layout.view_shortvideo_item,isHottest);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public interface TopicPageListener {
        void onShow();
        void onHide();
    }

    private TopicPageListener listener = null;

    public void setListener(TopicPageListener l) {
        this.listener = l;
    }

    private void initViews(View rootView) {

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.listview);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    loadMore();
                }
            }
        });
        // While the list is dragged or settling, the adapter stops preferring its chosen cover and
        // drops off-screen covers from memory. Once scrolling stops, it loads covers for the
        // visible cells.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Analytics.onEvent("mv_topic_slide");
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.loadVisibleCovers();
                } else {
                    adapter.setPreferStaticCover(false);
                    adapter.evictInvisibleCovers();
                }
            }

            // RecyclerView also calls onScrolled with zero deltas after a layout changes the
            // visible range, so this flag loads the first screen's covers once.
            private boolean firstScroll = true;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (firstScroll) {
                    firstScroll = false;
                    adapter.loadVisibleCovers();
                }
            }
        });

        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);
        recyclerView.setFootView(loadMoreView);

        progressBar = (ProgressBar) rootView.findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);

        progressBar = (ProgressBar) ViewUtils.findView(rootView, R.id.ProgressBar);
        emptyLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.select_drama_empty_layout);
        emptyTips = (TextView) ViewUtils.findView(rootView, R.id.select_drama_empty_tips);
    }

    private void initPtrLayout() {
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_layout);
        ptrLayout.setPtrHandler(ptrHandler);
        ptrLayout.setEnabled(false);

        // The header gets a G4 background and is added as a UI handler so it follows the pull and
        // refresh states.
        TVRefreshHeader header = new TVRefreshHeader(getActivity());
        RelativeLayout relativeLayout = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.G4));

        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
    }

    private void loadMore() {
        isLoadingMore = true;
        loadMoreView.showLoading();
        loadVideos(false);
    }

    private void onLoadComplete() {
        isLoadingMore = false;
        recyclerView.loadMoreComplete();
    }

    /**
     * Leaves isLoadingMore true, so neither the footer nor EventBus messages ask for more. The
     * next onLoadComplete, after a refresh or an error, clears it.
     */
    private void showNoMore() {
        hasMore = false;
        isLoadingMore = true;
        recyclerView.setNoMore(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 59 对应最热页，58 对应最新页
    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> message) {
        int code = message.getCode();
        // A message acts only on its matching page, and only while more pages may exist and none
        // is loading.
        if (59 == code && isHottest && hasMore && !isLoadingMore) {
            pendingRefresh = true;
            loadMore();
        } else if (58 == code && !isHottest && hasMore && !isLoadingMore) {
            pendingRefresh = true;
            loadMore();
        }
    }
}
