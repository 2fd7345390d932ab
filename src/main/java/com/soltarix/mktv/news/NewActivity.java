/*
 * Shows a message list whose first row is a notice header for system and reward messages, with
 * pull-to-refresh and load-more wired to the list. Tapping a comment or video row marks it read
 * and asks the presenter about it; the presenter answers through setLiked, setFollowed or
 * showError, and removeHandlerCallbacks resets the loading state and hides the spinner. Event-bus
 * messages reload the notices or rebind the selected row, and the time from creation to
 * destruction is sent as an analytics duration.
 */
package com.soltarix.mktv.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.view.LoadMoreView2;
import com.soltarix.mktv.news.adapter.NewsAdapter;
import com.soltarix.mktv.news.model.NewsCommentBean;
import com.soltarix.mktv.news.presenter.NewsDetailContract;
import com.soltarix.mktv.news.presenter.NewsDetailPresenterImpl;
import com.soltarix.mktv.news.view.NewsNoticeView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/***
 * 消息列表页
 */
@Deprecated
public class NewActivity extends BaseCompatActivity implements NewsDetailContract.NewsDetailView, BaseQuickAdapter.RequestLoadMoreListener, PtrHandler {

    private TopBarView topBar;
    private ProgressBar progressBar;
    private PtrClassicFrameLayout refreshLayout;
    private NewsAdapter newsAdapter;

    private int pageSize = 20;
    private int page = 0;
    private boolean loadingMore = false;
    private boolean refreshing = false;
    private int clickType;
    /**
     * Index into comments, not into the adapter, whose positions are shifted by one for the notice
     * header.
     */
    private int selectedPosition;
    private Context context2;
    private RecyclerView recyclerView;
    private NewsDetailPresenterImpl presenter;
    private List<NewsCommentBean> comments;
    private LinearLayout emptyLayout;
    private int clickedNoticeIndex;
    private LoadMoreView2 loadMoreView;
    /**
     * While true, onLoadMoreRequested ignores requests; a refresh sets it back to false.
     */
    private boolean noMoreData;
    private NewsNoticeView noticeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity);
        context2 = this;
        comments = new ArrayList<>();
        presenter = new NewsDetailPresenterImpl(this);
        // startTime is declared below and read in onDestroy to report how long the screen was
        // open.
        startTime = System.currentTimeMillis();
        initTopBar();
        initViews();
        // Pairs with the unregister in onDestroy, so onEventMainThread only receives events while
        // the activity exists.
        registerEventBus();


    }

    private long startTime;


    private void initViews() {
        initRefreshLayout();
        progressBar = findViewById(R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext2().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        emptyLayout = findViewById(R.id.news_empty_layout);
        recyclerView = ViewUtils.findView(this, R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only the start of a user drag is logged, not each scroll frame.
                    Analytics.onEvent("message_slide");
                }

            }
        });
        // The refresh layout and progress bar must exist before the list, because initNewsList
        // ends by hiding the progress bar and adding the notice header.
        initNewsList();
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle("消息");
    }


    private void initRefreshLayout() {
        refreshLayout = ViewUtils.findView(this, R.id.ptr_layout);
        refreshLayout.setPtrHandler(this);
        TVRefreshHeader header = new TVRefreshHeader(getContext2());
        RelativeLayout layout = header.findViewById(R.id.header_rl_layout);
        layout.setBackgroundColor(this.getResources().getColor(R.color.G4));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
    }

    private void initNewsList() {
        newsAdapter = new NewsAdapter(getContext2(), comments);
        newsAdapter.setOnCommentClickListener(new NewsAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int position) {
                clickType = 0;
                // Position 0 is the notice header, so adapter position p maps to comments index
                // p-1; tapping the first comment row gives position 1 and index 0.
                selectedPosition = position - 1;
                NewsCommentBean model = comments.get(position - 1);
                progressBar.setVisibility(View.VISIBLE);
                // Video type 0 is checked with loadFeedStatus and any other type with
                // followAnchor; the spinner shown above is hidden later by a presenter callback or
                // removeHandlerCallbacks.
                if (model.getVideo_type() == 0) {
                    presenter.loadFeedStatus(model.getShort_video_id(), model.getAnchor_id());
                } else {
                    presenter.followAnchor(model.getShort_video_id(), model.getAnchor_id());
                }
                // The row is marked read at once, before any presenter answer arrives.
                comments.get(selectedPosition).setReadStatus(true);
            }



            @Override
            public void onVideoClick(int position) {
                clickType = 1;
                selectedPosition = position - 1;
                Analytics.onEvent("message_mv");
                NewsCommentBean model = comments.get(position - 1);
                progressBar.setVisibility(View.VISIBLE);
                if (model.getVideo_type() == 0) {
                    presenter.loadFeedStatus(model.getShort_video_id(), model.getAnchor_id());
                } else {
                    presenter.followAnchor(model.getShort_video_id(), model.getAnchor_id());
                }

                comments.get(selectedPosition).setReadStatus(true);
            }
        });
        loadMoreView = new LoadMoreView2();
        newsAdapter.setLoadMoreView(loadMoreView);
        // Binding to the recycler view lets the adapter call onLoadMoreRequested when the list
        // scrolls near its end.
        newsAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(newsAdapter);
        LinearLayoutManagerWrapper wrapper = new LinearLayoutManagerWrapper(getContext2());
        recyclerView.setLayoutManager(wrapper);

        clearTopActivity();


    }

    /**
     * Hides the spinner and installs the notice view as the adapter header; as the only header it
     * shifts every comment row down by one.
     */
    public void clearTopActivity() {
        progressBar.setVisibility(View.GONE);
        noticeView = new NewsNoticeView(NewActivity.this);
        noticeView.setOnClickItemListener(new NewsNoticeView.OnNoticeListener() {
            @Override
            public void onItemClick(int position) {
                openNoticeDetail(position);
            }

            @Override
            public void onUnreadStateChanged(int position) {
                onNoticeAction();
                clickedNoticeIndex = position;
            }

        });
        newsAdapter.addHeaderView(noticeView);
    }

    private void onNoticeAction() {
    }

    /**
     * Position 0 opens the detail screen with "system", position 1 with "reward"; other positions
     * do nothing.
     */
    private void openNoticeDetail(int position) {
        switch (position) {
            case 0: {
                Intent intent = NewsDetailActivity.createIntent(context2, "system");
                startActivity(intent);
            }
            break;
            case 1: {
                Intent intent = NewsDetailActivity.createIntent(context2, "reward");
                startActivity(intent);
            }


            break;
        }
    }

    /**
     * Ends both refresh and load-more and marks load-more finished in the adapter, so after an
     * error the footer stops asking for more pages.
     */
    public void removeHandlerCallbacks() {
        loadingMore = false;
        refreshing = false;
        refreshLayout.refreshComplete();
        newsAdapter.loadMoreComplete();
        newsAdapter.loadMoreEnd();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setCommentDeleted(boolean delete) {

    }

    @Override
    public void setLiked(boolean deleted) {
        // True hides the spinner and shows a deleted-video toast; false asks the presenter to
        // delete the selected comment, identified by video id, uid and both creation-time parts.
        if (deleted) {
            progressBar.setVisibility(View.GONE);
            ToastUtil.show("视频已删除");
        } else {
            NewsCommentBean bean = comments.get(selectedPosition);
            presenter.deleteComment(bean.getShort_video_id(), bean.getUid(), bean.getCreate_time(), bean.getCreate_time_usec());
        }
    }

    @Override
    public void setFollowed(boolean followed) {
        // Same branches as setLiked.
        if (followed) {
            progressBar.setVisibility(View.GONE);
            ToastUtil.show("视频已删除");
        } else {
            NewsCommentBean bean = comments.get(selectedPosition);
            presenter.deleteComment(bean.getShort_video_id(), bean.getUid(), bean.getCreate_time(), bean.getCreate_time_usec());
        }
    }

    @Override
    public void showError(int code, String msg) {
        // An empty message shows no toast, but the loading state is reset either way.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        removeHandlerCallbacks();
    }


    @Override
    public void onLoadMoreRequested() {

        Logger.log("devuser", "isNoMoreData:" + noMoreData);
        if (!noMoreData) {
            Logger.log("devuser", "onLoadMoreRequested");
            loadMore();
        }
    }

    private void loadMore() {
        Analytics.onEvent("message_pagination");
        // Set here and cleared only in removeHandlerCallbacks.
        loadingMore = true;
        onNoticeAction();

    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-down is allowed only when the recycler view is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // No reload starts while a load-more is pending; either way the refreshing flag ends false
        // below.
        if (!loadingMore) {
            refreshing = true;
            noMoreData = false;
            emptyLayout.setVisibility(View.GONE);
            noticeView.loadSystemMessages();
            Analytics.onEvent("message_refresh");
        }
        // The notice view loads its own data, so the header is released right away.
        refreshing = false;
        frame.refreshComplete();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> message) {
        int code = message.getCode();
        if (EventCodes.UNREAD_MSG_COUNT_CHANGED == code) {
            // Only the two message kinds shown in the notice header trigger a reload.
            if ("system".equals(message.getData()) || "reward".equals(message.getData())) {
                noticeView.loadSystemMessages();
            }
        } else if (137 == code) {
            // Rebinds the last tapped row with its comment, so the read mark set on tap is
            // redrawn.
            newsAdapter.setData(selectedPosition, comments.get(selectedPosition));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        long endTime = System.currentTimeMillis();
        // Reports the whole time since onCreate, in milliseconds.
        Analytics.onEventDuration("message_enter", endTime - startTime);
        unregisterEventBus();

    }


}
