/*
 * Shows a user's replays in a two-column grid with load-more paging through UserPresenter. The
 * first request uses offset 0, and every later one uses the number of items already shown as its
 * offset. The presenter answers through the View2 callbacks. showReplays adds to or replaces the
 * list, showTotalNumber decides whether paging has ended, and showError puts the footer into its
 * failed state. The presenter is detached in onDestroy.
 */
package com.soltarix.mktv.home2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.home.view.LoadMoreView2;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.adapter.UserPlayBackAdapter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.presenter.UserCentreContract;
import com.soltarix.mktv.usercentre.presenter.UserPresenter;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * The user page's replay tab: the user's live streams and replays (REPLAY_LIST) in two columns,
 * paged by the number already shown.
 */
public class ReplayFragment extends BaseFragment implements UserCentreContract.View2, BaseQuickAdapter.RequestLoadMoreListener {
    private int userId;
    private RecyclerView recyclerView;
    private View emptyLayout;
    private View progressBar;
    private UserPlayBackAdapter adapter;
    private UserPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments holding a "userId" int.
        userId = getArguments().getInt("userId");
        getTitleBar().setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.ProgressBar);
        emptyLayout = view.findViewById(R.id.record_empty_layout);
        ((TextView) view.findViewById(R.id.record_empty_tips)).setText("还没有直播回放");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new UserPlayBackAdapter(null);
        adapter.setLoadMoreView(new LoadMoreView2());
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        presenter = new UserPresenter(this);
        // Offset 0 requests the first page; every call in this class passes 1 as the third
        // argument.
        presenter.loadReplays(userId, 0, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset equals the number of items already shown. With 20 loaded, the next request
        // starts at 20, so no page counter is needed.
        presenter.loadReplays(userId, adapter.getData().size(), 1);
    }

    @Override
    public void showReplays(ReplayModel model, boolean isLoadMore) {
        progressBar.setVisibility(View.GONE);
        List<FeedModel> list = model.getList();
        if (isLoadMore) {
            adapter.addData(adapter.getData().size(), list);
        } else {
            // The first item's personal display type sets the display mode for the whole grid, and
            // it is read only on a fresh load. An empty first page keeps the previous mode.
            if (!list.isEmpty()) {
                adapter.setDisplayMode(list.get(0).getPersonalDisplayType());
            }
            adapter.setNewData(list);
        }
        // Checked after adding or replacing, so the empty layout follows the adapter's full
        // contents, not just the latest page.
        emptyLayout.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTotalNumber(int total) {
        // Ends paging once the shown count reaches the server total; for example, 40 shown of 40.
        // With 20 of 40 the footer is reset for the next request. The true argument hides the end
        // view.
        if (adapter.getData().size() >= total) {
            adapter.loadMoreEnd(true);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(int code, String msg) {
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        // Also applies when the first load fails. The footer moves to its failed state, whose
        // layout offers a tap to retry.
        adapter.loadMoreFail();
    }

    @Override
    public void showUser(SimpleUser user) {
    }

    @Override
    public void showFeeds(List<FeedModel> feeds, boolean isLoadMore, int skipFlag) {
    }

    @Override
    public void updateFollowStatus(int followStatus, int attentionStatus) {
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the grid exists.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void smoothScroll(int pixelsY, long duration) {
        if (recyclerView != null) {
            // Only the vertical distance is used; the duration argument does not affect the
            // scroll.
            recyclerView.smoothScrollBy(0, pixelsY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never created, since the presenter is only made in onViewCreated.
        if (presenter != null) {
            presenter.detach();
        }
    }
}
