/*
 * Shows a user's published videos in a three-column staggered grid, fetched twenty at a time
 * through UserPresenter, which reports back through showFeeds or showError; the other View2
 * callbacks do nothing here. The first request goes out as soon as the view is set up. page,
 * totalCount and feedList describe what has been loaded and are reset together by reloadForUser
 * and onRefresh. The loading flag keeps load-more, refresh and event 57 from sending overlapping
 * requests. The empty-state tip depends on whether the shown user is the logged-in one.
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
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home.view.LoadMoreView2;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.adapter.UserVideoAdapter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.presenter.UserCentreContract;
import com.soltarix.mktv.usercentre.presenter.UserPresenter;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserVideoListFragment extends BaseFragment implements UserCentreContract.View2, BaseQuickAdapter.RequestLoadMoreListener {
    private int userId;
    private View rootView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTips;

    private UserVideoAdapter adapter;
    private UserPresenter presenter;

    /**
     * Its status is read by the event 57 handler; a status of 4 blocks that extra page request.
     */
    private LoadMoreView2 loadMoreView = new LoadMoreView2();
    /**
     * True while a request is pending; load-more, onRefresh and event 57 all skip their request
     * while it is set. showFeeds, showError and the offline branch of updateContent clear it.
     */
    private boolean loading = false;
    private List<FeedModel> feedList = new ArrayList<FeedModel>();
    /**
     * Set by event 57. The next showFeeds passes the adapter's data to
     * DataManager.saveAuditedFeeds and clears the flag.
     */
    private boolean needsCollect = false;

    /**
     * Counts responses since the last reset; the request offset is page * 20.
     */
    private int page = 0;
    /**
     * Taken from the last showFeeds and sent back with the next request; it is reset to 0 together
     * with page.
     */
    private int totalCount;


    private String belongPage = "";

    @Override
    protected void onLazyLoad() {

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
        // The inflated tree is reused across view re-creation and is inflated with no parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_list, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        registerEventBus();
        initAdapter();
    }

    private void initViews() {
        getTitleBar().setVisibility(View.GONE);
        progressBar = ViewUtils.findView(rootView, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        emptyLayout = ViewUtils.findView(rootView, R.id.record_empty_layout);
        emptyTips = ViewUtils.findView(rootView, R.id.record_empty_tips);
        // Picks the empty-state tip by comparing with the logged-in user's uid. updateContent
        // repeats the check because reloadForUser can change userId.
        if (userId == UserSession.loadUserInfo().getUid()) {
            emptyTips.setText("全世界都在等你挥洒才华");
        } else {
            emptyTips.setText("TA还没有发布内容");
        }

        recyclerView = ViewUtils.findView(rootView, R.id.recycle_view);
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
    }

    private void initAdapter() {
        // The adapter gets a copy of feedList plus the item layout and the user id; reloadForUser
        // later updates that id through setUserId.
        adapter = new UserVideoAdapter(getContext(), new ArrayList<FeedModel>(feedList), R.layout.usercenter_video_item,userId);
        adapter.setKeyword(belongPage);
        adapter.setLoadMoreView(loadMoreView);
        setupRecyclerView();

        presenter = new UserPresenter(this);

        progressBar.setVisibility(View.VISIBLE);
        updateContent();

    }

    private void setupRecyclerView() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * 加载指定用户的数据
     * @param uuId
     */
    public void reloadForUser(int uuId) {
        // Clearing page, totalCount and both lists makes the next response start the list afresh.
        // recyclerView must exist, so this may run only after onViewCreated.
        userId = uuId;
        page = 0;
        totalCount = 0;
        if (null != adapter) {
            feedList.clear();
            adapter.setUserId(uuId);
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        recyclerView.scrollToPosition(0);
        updateContent();
    }

    @Override
    public void onLoadMoreRequested() {
        if (!loading) {
            requestNextPage();
        }
    }

    private void requestNextPage() {
        loading = true;
        updateContent();
    }

    private void updateContent() {
        // Offline with an empty adapter, the offline tip shows and loading is released without a
        // request. Otherwise the tip for an empty result is restored and the request is sent.
        if (!AppUtil.isNetworkAvailable() && (adapter.getItemCount() == 0)) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loading = false;
            emptyTips.setText("呃，你不是欠网费了吧，再刷新试试");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (userId == UserSession.loadUserInfo().getUid()) {
                emptyTips.setText("全世界都在等你挥洒才华");
            } else {
                emptyTips.setText("TA还没有发布内容");
            }
            // Example offset: after three responses page is 3, so the request starts at item 60.
            presenter.loadUserFeeds(userId, page * 20, 2, totalCount);
        }
    }

    @Override
    public void showFeeds(List<FeedModel> feedModelList, boolean isLoadMore, int totalCount) {

        // The presenter's count replaces the field so that the next request sends it back.
        this.totalCount = totalCount;
        // Captured before any clear, so on a load-more it marks where the new items go. With 40
        // held and 15 received, the call is addData(40, ...) and feedList ends with 55 items.
        int extendIndex = feedList.size();
        page++;
        int extendSize = feedModelList.size();
        // The presenter's isLoadMore flag, not page, decides between appending to the list and
        // replacing it.
        if (!isLoadMore) {
            feedList.clear();
        }
        feedList.addAll(feedModelList);
        progressBar.setVisibility(View.GONE);

        if (feedList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishLoadMore();
        } else {
            emptyLayout.setVisibility(View.GONE);
            finishLoadMore();
        }

        if (isLoadMore) {
            if (extendSize > 0) {
                adapter.addData(extendIndex, feedModelList);
            }
        } else {
            List<FeedModel> newFeedList = new ArrayList<FeedModel>();
            newFeedList.addAll(feedList);
            adapter.setNewData(newFeedList);
        }

        // A page of fewer than 20 items ends paging. With 55 held, loadMoreEnd gets false; with 12
        // or fewer held, it gets true.
        if (feedModelList.size() < 20) {
            if (feedList.size() <= 12) {
                adapter.loadMoreEnd(true);
            } else {
                adapter.loadMoreEnd(false);
            }
        }

        if (needsCollect) {
            DataManager.getInstance().saveAuditedFeeds(adapter.getData());
            needsCollect = false;
        }

        loading = false;
    }

    @Override
    public void showUser(SimpleUser user) {

    }

    @Override
    public void updateFollowStatus(int status, int setting) {

    }

    @Override
    public void showError(int code, String error) {
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(error)) {
            ToastUtil.show(error);
        }
        // page is left unchanged, so the next attempt asks for the same offset.
        finishLoadMore();
    }

    @Override
    public void showTotalNumber(int num) {

    }

    @Override
    public void showReplays(ReplayModel replayModel, boolean isLoadMore) {

    }

    private void finishLoadMore() {
        loading = false;
        adapter.loadMoreComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    public void onRefresh(PtrFrameLayout frame) {
        // Skipped while a request is pending; otherwise paging is reset so that the response
        // starts a new list. The adapter is not cleared here, so its items stay visible until
        // showFeeds replaces them.
        if (!loading) {
            emptyLayout.setVisibility(View.GONE);
            page = 0;
            totalCount = 0;
            feedList.clear();
            loading = true;
            updateContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        try {
            int activity_eventcode = event.getCode();
            // Code 115 triggers a refresh; onRefresh does not read frame, so null is passed.
            if (115 == activity_eventcode) {
                onRefresh(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread1(EventCodes.EventMessage<Bundle> event) {
        try {
            int activity_eventcode = event.getCode();
            // Codes 60 and 63 act only on a matching belongPage; a non-numeric uid or a missing
            // bundle ends in the catch below.
            if (60 == event.getCode() && belongPage.equals(event.getData().getString("belongPage"))) {
                reloadForUser(Integer.valueOf(event.getData().getString("uid")));
            } else if (63 == event.getCode() && belongPage.equals(event.getData().getString("belongPage"))) {
                reloadForUser(Integer.valueOf(event.getData().getString("uid")));
            }else if (57 == activity_eventcode && loadMoreView.getLoadMoreStatus() != 4 && belongPage.equals(event.getData().getString("belongPage"))) {
                needsCollect = true;
                if (!loading) {
                    requestNextPage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
