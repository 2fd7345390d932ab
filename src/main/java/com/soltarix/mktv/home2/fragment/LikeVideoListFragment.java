/*
 * Shows a user's liked short videos in a three-column staggered grid, fetched page by page through
 * FeedPresenter, which reports back through showFeeds or showError. The arguments give the user id
 * and belongPage. When belongPage is "activityPage", the first request waits for onLazyLoad;
 * otherwise initAdapter sends it at once. feedList mirrors what has been received, page counts
 * responses since the last reset, and loadingMore stops the adapter's load-more callback from
 * sending a second request while one is pending. EventBus messages on the main thread can switch
 * the shown user, or fetch another page and hand the result to DataManager.
 */
package com.soltarix.mktv.home2.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.adapter.LikeVideoListAdapter;
import com.soltarix.mktv.usercentre.presenter.FeedPresenter;
import com.soltarix.mktv.usercentre.presenter.LikeVideoContract;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikeVideoListFragment extends BaseFragment implements LikeVideoContract.LikeVideoView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Whose likes are fetched; it is set from the arguments and replaced by reloadForUser.
     */
    private int userId;

    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTips;

    private LikeVideoListAdapter adapter;
    private FeedPresenter presenter;

    /**
     * Counts successful responses since the last reset. The request offset is page * 10, and
     * showFeeds uses page 1 versus later pages to choose between replacing and appending adapter
     * data.
     */
    private int page = 0;
    private com.soltarix.mktv.home.view.LoadMoreView2 loadMoreView = new com.soltarix.mktv.home.view.LoadMoreView2();
    /**
     * Set by event code 67. The next showFeeds then stores the adapter's data in DataManager and
     * clears the flag.
     */
    private boolean refreshPending = false;
    /**
     * Set by requestNextPage and cleared by showFeeds or finishLoadMore; onLoadMoreRequested does
     * nothing while it is true.
     */
    private boolean loadingMore = false;
    /**
     * Holds every item received since the last reset, kept apart from the adapter's own list. Its
     * size gives the insert position for appended pages.
     */
    private List<FeedModel> feedList = new ArrayList<FeedModel>();
    private String belongPage = "";

    @Override
    protected void onLazyLoad() {
        // Only the activity page defers its first request to here; initAdapter skips the request
        // in that case.
        if ("activityPage".equals(belongPage)) {
            updateContent();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible, boolean isFirstTime) {
        super.onVisibilityChanged(visible, isFirstTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readArguments();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getInt("userId");
            belongPage = arguments.getString("belongPage");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept, so a later view re-creation returns the same widgets with the
        // adapter still attached. It is inflated with no parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_like_video_list, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the views must be found before initAdapter, which attaches to
        // recyclerView and may call updateContent, which touches progressBar and emptyTips.
        initViews();
        registerEventBus();
        initAdapter();
    }

    private void initViews() {
        getTitleBar().setVisibility(View.GONE);
        progressBar = ViewUtils.findView(rootView, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        emptyLayout = ViewUtils.findView(rootView,R.id.record_empty_layout);
        recyclerView = ViewUtils.findView(rootView, R.id.recycle_view);
        // Pauses Fresco image loading while the list moves and resumes it once scrolling goes
        // idle.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Fresco.getImagePipeline().resume();
                } else {
                    Fresco.getImagePipeline().pause();
                }
            }
        });

        emptyTips = ViewUtils.findView(rootView, R.id.record_empty_tips);
    }

    private void initAdapter() {
        // The adapter gets its own copy of feedList, so later changes to feedList do not reach it.
        // showFeeds pushes new items through addData or setNewData.
        adapter = new LikeVideoListAdapter(getContext(), new ArrayList<FeedModel>(feedList));
        adapter.setKeyword(belongPage);
        adapter.setLoadMoreView(loadMoreView);
        setupRecyclerView();

        presenter = new FeedPresenter(this);

        // The spinner shows even when the request is deferred to onLazyLoad; showFeeds or
        // showError hides it.
        progressBar.setVisibility(View.VISIBLE);
        if (!"activityPage".equals(belongPage)) {//非activityPage时直接请求数据
            updateContent();
        }
    }

    private void setupRecyclerView() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onLoadMoreRequested() {
        if (!loadingMore) {
            requestNextPage();
        }
    }

    private void requestNextPage() {
        loadingMore = true;
        updateContent();
    }

    private void updateContent() {
        // With no network and nothing in the adapter, the empty layout shows the offline tip and
        // no request is sent. If items are already listed, the request goes out anyway and any
        // failure reaches showError.
        if (!AppUtil.isNetworkAvailable() && (adapter.getItemCount() == 0)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyTips.setText("呃，你不是欠网费了吧，再刷新试试");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            emptyTips.setText("还没有赞过任何29s短视频哦~");
            // The offset is page * 10. After two responses, page is 2 and the request starts at
            // item 20.
            presenter.loadUserFeeds(page * 10,userId);
        }
    }

    @Override
    public void showFeeds(List<FeedModel> list) {
        progressBar.setVisibility(View.GONE);
        // Counting the response before the branch below means the first response after a reset
        // gives page 1 and replaces the adapter data; later responses append.
        page++;
        // Captured before addAll, so it is the position of the first new item. For example, 10
        // items held plus 10 received gives addIndex 10.
        int addIndex = feedList.size();
        int addCount = list.size();
        feedList.addAll(list);

        if (feedList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishLoadMore();
        } else {
            emptyLayout.setVisibility(View.GONE);
            finishLoadMore();
        }

        if (page > 1) {
            if (addCount > 0) {
                adapter.addData(addIndex, list);
            }
        } else {
            List<FeedModel> newFeedList = new ArrayList<FeedModel>();
            newFeedList.addAll(feedList);
            adapter.setNewData(newFeedList);
        }

        // An empty page ends paging. loadMoreEnd gets true when 12 or fewer items are held in
        // total, and false otherwise.
        if (list.size() < 1) {
            if (feedList.size() <= 12) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreEnd(false);
            }
        }

        if (refreshPending) {
            DataManager.getInstance().setFeedList(adapter.getData());
            refreshPending = false;
        }

        loadingMore = false;
    }

    @Override
    public void showError(int code, String error) {
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(error);
        }

        // page is not advanced here, so the next load-more asks for the same offset again.
        finishLoadMore();
    }

    private void finishLoadMore() {
        loadingMore = false;
        adapter.loadMoreComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionUtil.release();
        unregisterEventBus();
    }

    protected void registerEventBus(){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 根据事件码重新加载指定用户的数据或追加下一页
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread1(EventCodes.EventMessage<Bundle> event) {
        try {
            int activity_eventcode = event.getCode();
            // Codes 60 and 63 act only when the bundle's belongPage matches this fragment's. The
            // uid arrives as a string and is parsed; a parse failure or a missing bundle ends in
            // the catch below.
            if (60 == event.getCode() && belongPage.equals(event.getData().getString("belongPage"))) {
                reloadForUser(Integer.valueOf(event.getData().getString("uid")));
            } else if (63 == event.getCode() && belongPage.equals(event.getData().getString("belongPage"))) {
                reloadForUser(Integer.valueOf(event.getData().getString("uid")));
            } else if (67 == activity_eventcode && loadMoreView.getLoadMoreStatus() != 4) {
                if (belongPage.equals(event.getData().getString("belongPage"))) {
                    refreshPending = true;
                onLoadMoreRequested();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载指定用户的数据
     * @param uuId
     */
    public void reloadForUser(int uuId) {
        // Resetting page and both lists makes the next showFeeds take the first-page path.
        // recyclerView and presenter are used here, so this may run only after onViewCreated.
        this.userId = uuId;
        page = 0;
        if (null != adapter) {
            feedList.clear();
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        recyclerView.scrollToPosition(0);
        updateContent();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return (recyclerView != null) && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void smoothScroll(int pixelsY, long offsetTimeY) {
        if (recyclerView != null) {
            // Scrolls vertically by pixelsY only; offsetTimeY is not read.
            recyclerView.smoothScrollBy(0, pixelsY);
        }
    }
}
