/*
 * Shows the user's withdrawal records as a paged list, with pull-to-refresh and load-more when
 * scrolling reaches the end. onCreate builds the views, adapter, recycler and presenter, then asks
 * for the first page. loadData works out the offset from the rows already held and passes it to
 * the presenter. Results come back through loadWithdraws and onLoadError. The isLoadingMore field
 * records whether the pending request was a load-more, so an error either marks the list footer as
 * failed or switches to the empty view.
 */
package com.soltarix.mktv.cash;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.cash.contract.CashDataSource;
import com.soltarix.mktv.cash.adapter.CashMainAdapter;
import com.soltarix.mktv.cash.presenter.CashPresenter;
import com.soltarix.mktv.cash.model.CashAccountDetail;
import com.soltarix.mktv.cash.model.WithdrawHistory;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.home.view.HomeLoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CashDetailActivity extends BaseCompatActivity implements CashDataSource.Callback{
    public static Intent newIntent(Context context) {
        return new Intent(context, CashDetailActivity.class);
    }

    private CashPresenter presenter;
    private TopBarView topBar;
    private ProgressBar progressBar;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout emptyLayout;
    private TextView emptyTips;
    private RecyclerView recyclerView;

    private boolean isLoadingMore;
    /**
     * Used both as the request limit and as the end-of-data test: a page shorter than this means
     * there is nothing more to load.
     */
    private int pageSize = 20;

    /**
     * The same list object is handed to the adapter in initAdapter; loadWithdraws clears it or
     * appends to it and then notifies the adapter.
     */
    private List<WithdrawHistory.WithdrawBean> withdrawList;

    private CashMainAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_detail);
        initViews();
        // Runs after initViews because loadData needs presenter and withdrawList to exist.
        requestFirstPage();
    }

    private void initViews() {
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);

        topBar.setTitle("提现记录");

        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext2().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        emptyLayout = (LinearLayout) ViewUtils.findView(this, R.id.record_empty_layout);
        emptyTips = (TextView) ViewUtils.findView(this, R.id.record_empty_tips);
        emptyTips.setText("暂无提现记录");

        recyclerView = (RecyclerView) ViewUtils.findView(this, R.id.recycle_view);

        // recyclerView is looked up above so it is non-null when initAdapter passes it to
        // setOnLoadMoreListener.
        initAdapter();
        initRecycler();

        // The presenter must exist before requestFirstPage in onCreate sends the first request.
        initPresenter();

        // The spinner covers only the initial load; onRefreshBegin hides it for pull-to-refresh,
        // and every result or error path hides it again.
        showLoading();
        initRefresh();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initRefresh() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(ptrHandler);

        TVRefreshHeader refreshHeader = new TVRefreshHeader(context);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);

    }


    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-down is checked against recyclerView rather than the content view passed in, so
            // a refresh can start only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            progressBar.setVisibility(View.GONE);
            // A pull refresh always reloads from offset 0, and loadWithdraws then replaces the
            // whole list.
            loadData(false);
        }
    };

    private void initPresenter() {
        presenter = new CashPresenter(this);
    }

    private void loadData(boolean isMore) {
        int offset = 0;

        // A load-more continues from the rows already held; for example, after two full pages of
        // 20 the offset is 40.
        if (isMore) {
            offset = withdrawList.size();
        }
        // onLoadError reads this to tell a failed load-more from a failed first page or refresh.
        isLoadingMore = isMore;
        presenter.loadWithdrawHistory(isMore, offset, pageSize);
    }

    private void requestFirstPage() {
        loadData(false);
    }

    private void initAdapter() {
        withdrawList = new ArrayList<>();

        adapter = new CashMainAdapter(withdrawList);
        adapter.setLoadMoreView(new HomeLoadMoreView());

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Analytics.track("cash_loading");
                isLoadingMore = true;
                loadData(isLoadingMore);
            }
        }, recyclerView);

    }

    private void initRecycler() {
        recyclerView.setAdapter(adapter);

        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void loadWithdraws(List<WithdrawHistory.WithdrawBean> list, boolean isMore) {
        // Called on every result, including load-more, so a refresh header that is still showing
        // is always dismissed.
        refreshLayout.refreshComplete();

        if (list != null && list.size() > 0) {

            // A first page or refresh replaces the rows; a load-more appends to them.
            if (!isMore) {
                withdrawList.clear();
            }

            withdrawList.addAll(list);

            showList();

            adapter.notifyDataSetChanged();

        } else if (!isMore) {
            showEmpty();
        }

        progressBar.setVisibility(View.GONE);

        // For example, 7 rows against a page size of 20 ends paging, and the flag is true for a
        // first page and false for a load-more. A null list falls through to loadMoreComplete,
        // while an empty list ends paging. A page of exactly 20 keeps paging open, so one more
        // request may come back empty.
        if (list != null && list.size() < pageSize) {
            adapter.loadMoreEnd(!isMore);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onAccountDetail(CashAccountDetail data) {

    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError(int status, String message) {
        ToastUtil.show(message);
        refreshLayout.refreshComplete();
        // A failed load-more only marks the footer as failed and keeps the rows; otherwise the
        // empty view is shown with a text asking the user to refresh again.
        if (isLoadingMore) {
            adapter.loadMoreFail();
        } else {
            progressBar.setVisibility(View.GONE);
            showEmpty();
            emptyTips.setText("呃，你不是欠网费了吧，再刷新试试");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and dropped when the activity is destroyed.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }
}
