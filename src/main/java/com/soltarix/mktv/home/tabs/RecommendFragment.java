/*
 * Shows the recommend tab: a list whose first item is a banner header, followed by
 * recommend-category feed entries, inside a pull-to-refresh fragment. initContent calls
 * initAdapter, which builds the header, adapter and presenters and then starts the first refresh.
 * A refresh asks the category presenter for feeds and the header for banners, then ends the pull
 * after a fixed 3 seconds instead of waiting for the loads to finish. isRefreshing blocks
 * overlapping refreshes until that delayed callback runs, or until onError clears it sooner.
 */
package com.soltarix.mktv.home.tabs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.PullRefreshFragment;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.adapter.RecommonMultiAdapter;
import com.soltarix.mktv.home.model.LiveCategoryMultiEntry;
import com.soltarix.mktv.home.presenter.BannerContract;
import com.soltarix.mktv.home.presenter.BannerPresenter;
import com.soltarix.mktv.home.presenter.CategoryContract;
import com.soltarix.mktv.home.presenter.CategoryPresenter;
import com.soltarix.mktv.home.view.RecommondHeaderView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends PullRefreshFragment implements BannerContract.BannerView {

    private RecyclerView recyclerView;
    private RecommonMultiAdapter adapter;
    private List<LiveCategoryMultiEntry> dataList;
    private BannerPresenter presenter;
    private CategoryPresenter categoryPresenter;
    private RecommondHeaderView headerView;
    private LinearLayout noSignalLayout;
    private TextView reconnectText;
    private float touchDownY = 0;
    private float touchMoveY = 0;
    /**
     * True from the start of a refresh until the 3-second callback or onError; while it is true,
     * onRefreshData does nothing.
     */
    private boolean isRefreshing = false;

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    protected void onUserHidden() {
        super.onUserHidden();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.home_recommond_fragment;
    }

    @Override
    protected void initContent(View root) {
        recyclerView = (RecyclerView) ViewUtils.findView(root, R.id.recycle_view);
        noSignalLayout = (LinearLayout) ViewUtils.findView(root, R.id.ll_no_signal);
        reconnectText = (TextView) ViewUtils.findView(root, R.id.tv_no_signal_reconn);
        // When offline it also ends any pull in progress, because no load is started.
        reconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtil.isNetworkAvailable()) {
                    ToastUtil.show("网络不可用");
                    finishRefresh();
                } else {
                    onRefreshData();
                }
            }
        });
        initAdapter();
        bindTouchListener();
    }

    /**
     * Same gesture tracking as the follow tab: returning false keeps normal scrolling, and a lift
     * more than 25px from the touch-down point sends the slide event.
     */
    private void bindTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        touchMoveY = touchDownY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // report a slide once the finger moved more than 25px vertically
                        if (Math.abs(touchMoveY - touchDownY) > 25) {
                            Analytics.onEvent("home_slide");
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchMoveY = event.getY();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The header is added before the adapter is attached, so it occupies position 0 and an item
     * count of 1 means only the header is present.
     */
    private void initAdapter() {
        headerView = new RecommondHeaderView(getContext());
        adapter = new RecommonMultiAdapter(dataList);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));

        presenter = new BannerPresenter(this);
        // Each loaded FeedModel is wrapped in a LiveCategoryMultiEntry, and the new list replaces
        // the adapter's data. Errors go through the fragment's own onError so that isRefreshing is
        // cleared.
        categoryPresenter = new CategoryPresenter(new CategoryContract.CategoryView() {
            @Override
            public void onFeedsLoaded(List<FeedModel> feeds) {
                List<LiveCategoryMultiEntry> entries = new ArrayList<>();
                for (FeedModel feed : feeds) {
                    entries.add(new LiveCategoryMultiEntry(feed));
                }
                adapter.setNewData(entries);
            }

            @Override
            public void onVideoStatusChanged(int status, FeedModel feed) {
            }

            @Override
            public void onError(int code, String message) {
                RecommendFragment.this.onError(code, message);
            }

            @Override
            public Context getContext() {
                return RecommendFragment.this.getContext();
            }
        });
        // Runs last because onRefreshData needs the adapter, presenters and header set up above.
        onRefreshData();
    }

    @Override
    protected View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void onRefreshData() {
        if (!isRefreshing) {
            // The no-signal layout shows only when offline with nothing but the header loaded. If
            // entries already exist, an offline refresh still proceeds and keeps them visible.
            if (!AppUtil.isNetworkAvailable() && adapter.getItemCount() == 1) {
                recyclerView.setVisibility(View.GONE);
                noSignalLayout.setVisibility(View.VISIBLE);
                ToastUtil.show("网络不可用");
                finishRefresh();
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noSignalLayout.setVisibility(View.GONE);
                if (presenter != null) {
                    categoryPresenter.loadCategoryFeeds("recommend", 1, 0);
                    isRefreshing = true;
                }
                if (headerView != null) {
                    headerView.loadBanners();
                    isRefreshing = true;
                }
                recyclerView.scrollBy(0, 3);
                // The Runnable runs on the main thread 3000 ms later and ends the refresh no
                // matter whether the requests have answered.
                noSignalLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishRefresh();
                        isRefreshing = false;
                        refreshHeaderAndScroll();
                    }
                }, 3000);
            }
        }
    }

    /**
     * Redraws the banner header and scrolls by 4px; it does nothing if the header was never built.
     */
    private void refreshHeaderAndScroll() {
        if (null != headerView) {
            headerView.invalidate();
            recyclerView.scrollBy(0, 4);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBannersLoaded(List<Carousel> carousels) {

    }

    /**
     * Clearing isRefreshing here lets a new pull start before the 3-second callback. An empty
     * message produces no toast when online.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        isRefreshing = false;
        finishRefresh();
        if (!AppUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不可用");
        } else if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
    }

    @Override
    public void onStreamLoaded(FeedModel feedModel, String userId, int index) {

    }

    /**
     * Detaches the banner presenter and resets the adapter, each guarded in case initContent never
     * ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("mlee", "onDestroy");
        if (presenter != null) {
            presenter.detach();
        }
        if (adapter != null) {
            adapter.reset();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
