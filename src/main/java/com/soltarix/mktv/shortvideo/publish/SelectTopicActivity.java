/*
 * Shows a paged list of topics, 20 per page, and returns the one the user taps to the caller.
 * onCreate sets the title bar, creates the list and finds the RecyclerView, then builds the
 * adapter and sends the first request. TopicSelectRepository answers through onTopicsLoaded or
 * onTopicsError, and reaching the end of the list asks for the next page.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.home.view.LoadMoreView2;
import com.soltarix.mktv.shortvideo.adapter.SelectTopicDramaAdapter;
import com.soltarix.mktv.shortvideo.model.TopicModel;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectTopicActivity extends BaseCompatActivity implements SelectTopicDramaAdapter.OnTopicClickListener, TopicSelectContract.TopicSelectView, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Request code that start uses when launching this screen for a result.
     */
    public static int requestCode = 1;

    private TopBarView topBar;
    private List<TopicModel> topics;
    private RecyclerView recyclerView;
    private SelectTopicDramaAdapter adapter;
    private TopicSelectRepository topicRepository;
    private LoadMoreView2 loadMoreView = new LoadMoreView2();

    /**
     * Count of pages answered so far. The next request asks for skip = page * 20, so after two
     * loads it sends 40.
     */
    private int page = 0;
    private int topicType = 0;
    /**
     * True while a load-more request is in flight, so repeated load-more triggers don't send
     * duplicate requests; any answer clears it.
     */
    private boolean mLoaded = false;

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic);

        this.clearTopActivity();
        // removeHandlerCallbacks creates the topic list and finds the RecyclerView. It must run
        // before initData, which builds the adapter on that list and attaches it.
        this.removeHandlerCallbacks();
        this.initData();
    }

    private void clearTopActivity(){
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle("话题推荐");
    }

    private void removeHandlerCallbacks(){
        topics = new ArrayList<>();
        recyclerView = ViewUtils.findView(this, R.id.recycle_view);
    }

    public static void start(Activity activity, int topicType){
        Intent intent = new Intent(activity, SelectTopicActivity.class);
        intent.putExtra("topicType", topicType);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initData(){
        // Topic type from the launching intent, 0 when absent, sent with every request.
        this.topicType = getIntent().getIntExtra("topicType", 0);

        adapter = new SelectTopicDramaAdapter(this, topics);
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnTopicClickListener(this);

        setupRecyclerView();

        topicRepository = new TopicSelectRepository<>(this);
        requestTopics();
    }

    private void setupRecyclerView() {
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        if (!mLoaded) {
            this.loadMore();
        }
    }

    private void loadMore() {
        this.mLoaded = true;
        this.requestTopics();
    }

    private void requestTopics(){
        topicRepository.loadTopics(this, topicType, page * 20);
    }

    @Override
    public void onTopicsLoaded(List<TopicModel> models) {
        // page advances on every answer, even an empty one. The new items are appended to the same
        // list the adapter was built on.
        page ++;
        topics.addAll(models);
        if(topics.size() == 0) {
            this.finishLoadMore();
        } else {
            // A page shorter than 20 is taken as the last one, so loadMoreEnd marks the end of
            // loading; a full page of 20 leaves paging open.
            if(models.size() < 20) {
                this.finishLoadMore();
                adapter.loadMoreEnd(false);
            } else {
                this.finishLoadMore();
            }
        }
        adapter.notifyDataSetChanged();
        this.mLoaded = false;
    }

    @Override
    public void onTopicsError(int code, String msg) {
        // An error leaves page unchanged, so the next load-more retries the same offset.
        finishLoadMore();
    }

    private void finishLoadMore(){
        mLoaded = false;
        adapter.loadMoreComplete();
    }

    @Override
    public void onClick(int topic_id, String title) {
        Intent intent = new Intent();
        intent.putExtra("TOPIC_ID", topic_id);
        intent.putExtra("TOPIC_TITLE", title);
        setResult(RESULT_OK, intent);
        finish();
    }
}
