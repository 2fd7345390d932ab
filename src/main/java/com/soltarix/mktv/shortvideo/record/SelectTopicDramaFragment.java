/*
 * Shows a paged list of topics for choosing a drama topic, fetched through a topic presenter 20
 * items at a time. onCreateView reads the drama type and topic id from the arguments, builds the
 * adapter and presenter, and sends the first request; the adapter's load-more callback sends the
 * later ones. Each result is appended to one shared list, advances the page counter and updates
 * the empty and load-more states. When the first topic matches the passed topic id, that row is
 * flashed twice with a change animation.
 */
package com.soltarix.mktv.shortvideo.record;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.anim.ChangeItemAnimator;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.view.LoadMoreView2;
import com.soltarix.mktv.shortvideo.adapter.SelectTopicDramaAdapter;
import com.soltarix.mktv.shortvideo.contract.TopicContract;
import com.soltarix.mktv.shortvideo.drama.TopicPresenter;
import com.soltarix.mktv.shortvideo.model.TopicModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Details：话题
 */
public class SelectTopicDramaFragment extends BaseFragment implements TopicContract.TopicListener,BaseQuickAdapter.RequestLoadMoreListener {

    private static String TAG = SelectTopicDramaFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout emptyLayout;
    private TextView emptyTips;
    private SelectTopicDramaAdapter adapter;
    private TopicPresenter presenter;
    private int dramaType;
    private LoadMoreView2 loadMoreView = new LoadMoreView2();
    /**
     * Count of pages loaded so far; the request offset is page times 20, and only a successful
     * load advances it.
     */
    private int page = 0;
    /**
     * True while a load-more request is in flight, so repeated load-more callbacks don't send
     * duplicate requests.
     */
    private boolean loading = false;
    private List<TopicModel> topicList = new ArrayList<>();
    private String topicId = "";
    /**
     * Set once the first row has been highlighted, so later pages don't replay the animation.
     */
    private boolean scrolled = false;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    //记录Fragment是否被创建，延时加载
    private boolean viewCreated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_select_drama, container, false);
        progressBar = (ProgressBar) ViewUtils.findView(view, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        emptyLayout = (LinearLayout) ViewUtils.findView(view, R.id.record_empty_layout);
        emptyTips = (TextView) ViewUtils.findView(view, R.id.record_empty_tips);
        emptyTips.setText("没有任何内容");
        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.recycle_view);
        // Arguments must be present; the type defaults to 1, and a missing topic id leaves topicId
        // null, which the highlight check tolerates through TextUtils.isEmpty.
        Bundle bundle = getArguments();
        dramaType = bundle.getInt("DRAMA_TYPE", 1);
        topicId = bundle.getString("topic_id");
        // initData must run first because it creates the presenter that requestData calls and
        // shows the progress bar that the first result hides.
        initData();
        requestData();
        viewCreated = true;
        return view;
    }

    private void initData() {
        adapter = new SelectTopicDramaAdapter(getActivity(), topicList);
        adapter.setLoadMoreView(loadMoreView);
        setupRecyclerView();
        presenter = new TopicPresenter<TopicContract.TopicListener>(this);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setupRecyclerView() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getActivity()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onLoadMoreRequested() {
        if (!loading) {
            loadMore();
        }
    }

    private void loadMore() {
        loading = true;
        requestData();
    }

    private void requestData() {
        emptyLayout.setVisibility(View.GONE);
        // Offset example: with page 2, this asks for items starting at 40.
        presenter.loadTopics(this, page * 20, topicId, dramaType);
    }

    @Override
    public void onTopicsLoaded(List<TopicModel> list, String type) {
        progressBar.setVisibility(View.GONE);
        // Posts event 136 with the result's type before anything else, so listeners hear of every
        // successful load, including an empty one.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(136, type));
        page++;
        // Pages are appended, not replaced, so the empty check below covers all loaded pages and
        // not just this one.
        topicList.addAll(list);
        if (topicList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            finishLoad();
        } else {
            emptyLayout.setVisibility(View.GONE);
            finishLoad();
            // A page shorter than 20 means the server has no more items; for example, 13 items
            // ends load-more, while exactly 20 keeps it enabled for one more request.
            if (list.size() < 20) {
                adapter.loadMoreEnd(false);
            }
        }
        adapter.notifyDataSetChanged();
        loading = false;
        highlightFirstItem();
    }

    private void highlightFirstItem() {
        if(!scrolled) {
            if (!TextUtils.isEmpty(topicId) && topicList != null && topicList.size() > 0) {
                if (topicId.equalsIgnoreCase(String.valueOf(topicList.get(0).getTopicId()))) {
                    scrolled = true;
                    // Timeline: after 300 ms row 0 gets a 500 ms change animation, 500 ms later it
                    // is replayed, and 500 ms after that the animator is removed, about 1.3 s in
                    // all.
                    App.postDelay(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setItemAnimator(new ChangeItemAnimator());
                            recyclerView.getItemAnimator().setChangeDuration(500);
                            adapter.notifyItemRangeChanged(0 , 1);
                            App.postDelay(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.setItemAnimator(null);
                                    recyclerView.setItemAnimator(new ChangeItemAnimator());
                                    recyclerView.getItemAnimator().setChangeDuration(500);
                                    adapter.notifyItemRangeChanged(0 , 1);
                                    App.postDelay(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removing the animator at the end means later list
                                            // updates run without a change animation.
                                            recyclerView.setItemAnimator(null);
                                        }
                                    },500);
                                }
                            },500);
                        }
                    }, 300);
                }
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        progressBar.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(msg)){
            ToastUtil.show(msg);
        }
        // page is not advanced on error, so the next load-more retries the same offset.
        finishLoad();
    }

    private void finishLoad() {
        loading = false;
        adapter.loadMoreComplete();
    }

    @Override
    protected void onLazyLoad() {
        if(viewCreated) {
        }
    }
}
