/*
 * Shows the user's followed feed in a pull-to-refresh list, with a follow-recommendation footer
 * and an empty view that are switched on and off by how many feeds arrive. initContent builds the
 * adapter and footer first, then creates the presenter and starts the first load, because loading
 * does nothing without a presenter. The presenter answers through onFeedsLoaded or onError, and
 * both end the refresh spinner. Following someone from the footer triggers a reload, so the new
 * entries appear in the feed.
 */
package com.soltarix.mktv.home.tabs;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.PullRefreshFragment;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.home.adapter.FeedAdapter;
import com.soltarix.mktv.home.model.RecommendFollowItem;
import com.soltarix.mktv.home.presenter.RecommendFollowContract;
import com.soltarix.mktv.home.presenter.RecommendFollowPresenter;
import com.soltarix.mktv.home.view.EmptyDataView;
import com.soltarix.mktv.home.view.RecommendFollowView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends PullRefreshFragment implements RecommendFollowContract.RecommendFollowView2 {

    private XRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private LinearLayout noSignalLayout;
    private TextView reconnectText;
    private RecommendFollowPresenter presenter;
    private FeedAdapter adapter;
    private Context context;
    private RecommendFollowView recommendView;
    private EmptyDataView emptyView;
    private LayoutBuilders wrapperAdapter;
    /**
     * Handed to FeedAdapter when it is built; later results go in through adapter.setData rather
     * than this list.
     */
    private ArrayList<FeedModel> feeds = new ArrayList<>();
    /**
     * Y positions in pixels of the last down event and the latest move event, compared when the
     * finger lifts.
     */
    private float touchDownY = 0;
    private float touchMoveY = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_fellow;
    }

    @Override
    protected void initContent(View root) {
        context = getContext();
        recyclerView = (XRecyclerView) ViewUtils.findView(root, R.id.follow_recycle_view);
        // Lets the pool keep up to 15 spare holders of view type 0, where RecyclerView keeps 5 per
        // type by default.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 15);
        emptyLayout = (RelativeLayout) ViewUtils.findView(root, R.id.empty_layout);
        noSignalLayout = (LinearLayout) ViewUtils.findView(root, R.id.ll_no_signal);
        reconnectText = (TextView) ViewUtils.findView(root, R.id.tv_no_signal_reconn);
        // Retries only when the network is available; otherwise it toasts and the no-signal layout
        // stays visible.
        reconnectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtil.isNetworkAvailable()) {
                    ToastUtil.show("网络不可用");
                } else {
                    onRefreshData();
                }
            }
        });

        // Order matters: loadFollowData skips the request while presenter is null, so the
        // presenter must exist before the first load.
        initAdapterAndFoot();
        presenter = new RecommendFollowPresenter(this);
        loadFollowData();
        bindTouchListener();
    }

    /**
     * Returning false leaves the event to the list, so scrolling is unaffected. For example, down
     * at y=100, a move to 130, then up gives 30 > 25, so the slide event is sent.
     */
    private void bindTouchListener() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        // Resetting here means a tap with no move event measures 0 instead of
                        // reusing the previous gesture's position.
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

    private void initAdapterAndFoot() {
        adapter = new FeedAdapter(feeds, R.layout.home_follow_item_view);
        // The wrapper is built and bound to the list only once, even if this method runs again.
        if (wrapperAdapter == null) {
            wrapperAdapter = new LayoutBuilders.Builder()
                    .setLayoutType(LayoutBuilders.LayoutType.LinearLayout)
                    .build().bindRecyclerView(recyclerView)
                    .setAdapter(adapter);
        }
        recommendView = new RecommendFollowView(getContext());
        // After a follow completes, the feed is reloaded so the newly followed entries show; a
        // follow error only shows its message.
        recommendView.setFollowListener(new RecommendFollowView.FollowActionListener() {
            @Override
            public void onFollowComplete() {
                loadFollowData();
            }

            @Override
            public void onFollowError(int code, String msg) {
                showToast(msg);
            }
        });
        // The footer stays hidden until onFeedsLoaded decides, based on the feed count.
        recommendView.hideContent();
        recyclerView.setFootView(recommendView);

        emptyView = new EmptyDataView(getContext());
        emptyView.setVisibility(View.GONE);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onRefreshData() {
        // When offline, no load starts, so the refresh is finished here and only the no-signal
        // layout shows. When online, the refresh ends later in onFeedsLoaded or onError.
        if (!AppUtil.isNetworkAvailable()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            noSignalLayout.setVisibility(View.VISIBLE);
            finishRefresh();
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noSignalLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            loadFollowData();
        }
    }

    @Override
    protected View getScrollableView() {
        return recyclerView;
    }

    private void loadFollowData() {
        if (null != presenter) {
            presenter.loadFeeds();
        }
    }

    @Override
    public void onFeedsLoaded(List<FeedModel> feedList) {
        finishRefresh();
        // An empty result shows the empty view; otherwise it is detached from the adapter.
        if (feedList.size() == 0) {
            Analytics.onEvent("follow_default");
            emptyView.setVisibility(View.VISIBLE);
            adapter.setEmptyView(emptyView);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setEmptyView((View) null);
        }

        // Any result with fewer than 5 feeds, including zero, also refreshes and shows the
        // recommendation footer. For example, 3 feeds show the footer, and 5 hide it.
        if (feedList.size() < 5) {
            Analytics.onEvent("follow_recommend");
            recommendView.refreshData();
            recommendView.showContent();
        } else {
            recommendView.hideContent();
        }
        // The data is set after the empty view and footer states, so the adapter renders with them
        // already decided.
        adapter.setData(feedList);
    }

    @Override
    public void onFollowItemsLoaded(List<RecommendFollowItem> modelList) {

    }

    @Override
    public void onFollowSuccess() {

    }

    /**
     * Ends the refresh first. When offline it shows a fixed network message instead of the
     * server's message.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {
        finishRefresh();
        if (!AppUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不可用");
        } else {
            showToast(errorMsg);
        }
    }
}
