/*
 * Shows short videos in a two-column staggered grid with a header, using a PtrClassicFrameLayout
 * for pull-to-refresh and the adapter's load-more for paging. onViewCreated runs initViews, which
 * sets up the refresh layout, list, empty views and adapter, then starts the first load. Each
 * request uses the current list size as its offset, and results are appended to feedList, which
 * the adapter shares. isLoading blocks overlapping requests and hasMore stops paging. An EventBus
 * message can also start a page load whose result is saved to DataManager. The class also has
 * helpers for toasts, a waiting dialog and activity transitions.
 */
package com.soltarix.mktv.home.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home.adapter.HomeShortVideoAdapterNew;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.home.presenter.ShortVideoContract;
import com.soltarix.mktv.home.presenter.ShortVideoPresenter;
import com.soltarix.mktv.home.view.Home29sHeaderView;
import com.soltarix.mktv.home.view.LoadMoreView2;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.custom.WaitingDialog;
import com.soltarix.mktv.view.recyclerview.decoration.GridSpaceItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShortVideoFragment extends BaseFragment implements ShortVideoContract.ShortVideoView, BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {

    private View rootView;
    private View contentView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LoadMoreView loadMoreView;
    private LinearLayout emptyLayout;
    private TextView emptyTipsText;
    private BaseDialog loadingDialog;
    private ShortVideoPresenter presenter;
    private HomeShortVideoAdapterNew adapter;
    private Home29sHeaderView headerView;
    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged instead of being replaced.
     */
    private List<FeedModel> feedList = new ArrayList<>();
    private LoadMoreView2 loadMoreFooter = new LoadMoreView2();
    /**
     * Set before each request and cleared by finishLoading, by onShortVideosLoaded, or by paths
     * that send no request.
     */
    private boolean isLoading = false;
    /**
     * Becomes false once a result leaves paging finished; set back to true by pull-to-refresh and
     * by errors.
     */
    private boolean hasMore = true;
    /**
     * Set by the EventBus handler; the next load result is saved and then the flag is cleared.
     */
    private boolean refreshOnEvent = false;
    /**
     * The size threshold compared against the whole accumulated list, not against a single page.
     */
    private int pageSize = 50;

    /**
     * Appends the page, then decides paging from the total. For example, a first page of 30 leaves
     * 30 < 50, so load-more ends and hasMore becomes false. Pages of 50 and then 20 give a total
     * of 70, so paging continues and only an empty page ends it.
     */
    @Override
    public void onShortVideosLoaded(List<FeedModel> list, boolean refresh) {
        feedList.addAll(list);
        if (feedList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTipsText.setText("没有任何内容");
            finishLoading();
        } else {
            emptyLayout.setVisibility(View.GONE);
            finishLoading();
            if (list.size() == 0 || feedList.size() < pageSize) {
                adapter.loadMoreEnd(false);
                hasMore = false;
            }
        }
        // Refreshes everything because feedList was changed in place.
        adapter.notifyDataSetChanged();
        if (refreshOnEvent) {
            // Saves the adapter's current data only for loads marked by the event handler.
            DataManager.getInstance().saveDisplayFeeds(adapter.getData());
            refreshOnEvent = false;
        }
        isLoading = false;
    }

    @Override
    public void onCarouselsLoaded(List<Carousel> carousels) {

    }

    /**
     * Resets hasMore so event-triggered loads can try again, and clears both the pull spinner and
     * the load-more state.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        hasMore = true;
        ToastUtil.show(errorMsg);
        finishLoading();
    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onRecommendLoaded(ShortVideoRecommendModel model) {

    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), null);
        return rootView;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViews();
        // Registration is guarded because onViewCreated runs again when the view is recreated,
        // while unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(ShortVideoFragment.this)) {
            EventBus.getDefault().register(ShortVideoFragment.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(ShortVideoFragment.this)) {
            EventBus.getDefault().unregister(ShortVideoFragment.this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> result) {
        // Only code 56 is handled, and only while more pages remain. The load it starts, or the one
        // already pending, is marked for saving.
        if (56 == result.getCode() && hasMore) {
            refreshOnEvent = true;
            if (!isLoading) {
                loadMore();
            }
        }
    }

    /**
     * The fragment is its own PtrHandler. The TVRefreshHeader is both the header view and a UI
     * handler, so it follows the pull state.
     */
    private void initRefreshLayout() {
        refreshLayout = (PtrClassicFrameLayout) ViewUtils.findView(rootView, R.id.ptr_layout);
        contentView = ViewUtils.findView(rootView, R.id.ptr_content);
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext());
        RelativeLayout headRl = (RelativeLayout) header.findViewById(R.id.header_rl_layout);
        headRl.setBackgroundColor(getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    /**
     * Ends only the pull-to-refresh; finishLoading also clears isLoading and the adapter's
     * load-more state.
     */
    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    protected int getLayoutId() {
        return R.layout.home_29s_fragment;
    }

    protected void initViews() {
        initRefreshLayout();
        recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.recycle_view);
        // Logs scroll state and movement, and sends the slide event each time a drag begins.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.info("jsmith", "newState:" + newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Analytics.onEvent("mv_slide");
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.info("jsmith", "isScrolling");
            }
        });

        loadMoreView = new LoadMoreView(getContext());
        loadMoreView.setVisibility(View.GONE);
        recyclerView.setNestedScrollingEnabled(false);
        emptyLayout = (LinearLayout) ViewUtils.findView(rootView, R.id.record_empty_layout);
        emptyTipsText = (TextView) ViewUtils.findView(rootView, R.id.record_empty_tips);
        // Runs last because its first load uses emptyLayout, emptyTipsText and recyclerView.
        initAdapter();
    }

    /**
     * Called by the adapter when the end of the list is reached; ignored while a request is
     * pending.
     */
    @Override
    public void onLoadMoreRequested() {
        Logger.debug("mlee", "+++++++ onLoadMoreRequested isLoading=" + isLoading);
        if (!isLoading) {
            loadMore();
        }
    }

    private void loadMore() {
        isLoading = true;
        loadMoreView.showLoading();
        loadData(true);
    }

    private void finishLoading() {
        isLoading = false;
        refreshLayout.refreshComplete();
        adapter.loadMoreComplete();
    }

    /**
     * The presenter is created first because loadData uses it. The header is added before the
     * first load so the header-only offline case can be detected right away.
     */
    private void initAdapter() {
        presenter = new ShortVideoPresenter(this);
        adapter = new HomeShortVideoAdapterNew(feedList, getContext());
        adapter.setLoadMoreView(loadMoreFooter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(getContext()));
        addHeader();
        // Marked as loading before the first request, so load-more callbacks during that request
        // are ignored.
        isLoading = true;
        loadData(false);
    }

    /**
     * With more true, a list below pageSize ends paging without a request: 30 items followed by
     * reaching the end calls loadMoreEnd. Otherwise the request uses feedList.size() as the
     * offset, for example 50 after one full page, or 0 after a pull clears the list.
     */
    private void loadData(boolean more) {
        // only the header is left in the adapter and there is no network
        if (!AppUtil.isNetworkAvailable() && adapter.getItemCount() == 1) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTipsText.setText("呃，你不是欠网费了吧，再刷新试试");
            ToastUtil.show("网络不可用");
            // No request will come back on this path, so the flag is cleared here.
            isLoading = false;
            finishRefresh();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            Logger.debug("mlee", "**** loadData 1111 loadMore=" + more + " getTopicCount=" + FeedModel.getTopicCount(feedList));
            if (more && feedList.size() < pageSize) {
                isLoading = false;
                adapter.loadMoreEnd(false);
            } else {
                presenter.loadShortVideos(feedList.size(), more);
            }
        }
    }

    public void addHeader() {
        headerView = new Home29sHeaderView(getContext());
        adapter.addHeaderView(headerView);
    }

    /**
     * A pull is allowed only when the list cannot scroll any further upward.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, getScrollTarget(), header);
    }

    /**
     * If a load is pending, the pull is completed at once. Otherwise paging is re-enabled, the
     * list is emptied in place, the first page is requested from offset 0, and the header reloads
     * its data.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout ptrPtrFrameLayout) {
        if (!isLoading) {
            Analytics.onEvent("mv_refresh");
            isLoading = true;
            hasMore = true;
            emptyLayout.setVisibility(View.GONE);
            feedList.clear();
            adapter.notifyDataSetChanged();
            loadData(false);
            headerView.loadData();
        } else {
            finishRefresh();
        }
    }

    protected View getScrollTarget() {
        return recyclerView;
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    /**
     * The toast is posted to the UI thread and skipped when the fragment is detached or the
     * message is empty.
     */
    public void showToast(final String message) {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.makeText((CharSequence) message, 0).show();
                    }
                }
            });
        }
    }

    public void showLoading(final String message) {
        showLoadingDialog(message, true);
    }

    /**
     * Each call builds a new WaitingDialog and replaces the stored reference, so
     * dismissLoadingDialog closes only the most recent one.
     */
    public void showLoadingDialog(final String message, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new WaitingDialog(getContext(), message);
                loadingDialog.setCancelable(cancelable);
                loadingDialog.setCanceledOnTouchOutside(cancelable);
                loadingDialog.show();
            }
        });
    }

    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                }
            });
        }

    }

    /**
     * The runnable is dropped when the fragment is not attached to an activity.
     */
    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
