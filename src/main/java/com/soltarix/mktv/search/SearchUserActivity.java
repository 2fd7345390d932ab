/*
 * Lists users that match a keyword passed in the Intent extra "keyword", which newIntent sets.
 * onCreate creates the presenter, builds the list and immediately requests the first page. Each
 * response is appended to userList, and a fresh copy is handed to SearchUserAdapter. Scrolling to
 * the end requests the next page using userList's size as the offset. A loadingMore flag decides
 * whether further pages may be requested, and the same page-size rules as the video search decide
 * when to show the "no more" footer.
 */
package com.soltarix.mktv.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.search.adapter.SearchUserAdapter;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.search.model.SearchUserBean;
import com.soltarix.mktv.search.presenter.SearchContract;
import com.soltarix.mktv.search.presenter.SearchPresenter;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户搜索列表页
 */
public class SearchUserActivity extends BaseCompatActivity implements SearchContract.SearchView {
    private static final String TAG = SearchUserActivity.class.getSimpleName();
    private TopBarView topBar;
    private XRecyclerView recyclerView;
    private LoadMoreView footView;
    private LayoutBuilders wrapAdapter;
    private SearchUserAdapter userAdapter;
    private List<SearchUserBean> userList;
    private SearchPresenter presenter;
    /**
     * Set while a request is in flight or once the last page has been seen; a scroll to the end is
     * ignored while it is true.
     */
    private boolean loadingMore = false;
    private int pageSize = 10;
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        keyword = getIntent().getStringExtra("keyword");
        userList = new ArrayList<>();
        // Created before the views, so searchUsers() below always finds a presenter.
        presenter = new SearchPresenter(this);
        clearTopActivity();
        searchUsers();
    }

    private void clearTopActivity() {
        initTopBar();
        recyclerView = (XRecyclerView) ViewUtils.findView(this, R.id.recycler_view);
        footView = new LoadMoreView(getContext());
        footView.setVisibility(View.GONE);
        recyclerView.setFootView(footView);

        //分页请求
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                if(!loadingMore) {
                    loadMore();
                }
            }
        });

        removeHandlerCallbacks();
    }

    private void removeHandlerCallbacks(){
        userAdapter = new SearchUserAdapter(userList,R.layout.search_user_item);
        // The layout wrapper is built only once; it attaches the recycler view to userAdapter.
        if (wrapAdapter == null) {
            wrapAdapter = new LayoutBuilders.Builder().setSpanCount(1)
                    .setLayoutType(LayoutBuilders.LayoutType.LinearLayout).build()
                    .attachTo(recyclerView).setAdapter(userAdapter);
        }
    }

    private void searchUsers() {
        if (presenter != null) {
            presenter.loadUsers(keyword, pageSize, userList.size());
        }
    }

    private void loadMore() {
        loadingMore = true;
        footView.showLoading();
        // Offset equals the users already shown; for example, after two full pages of 10 the
        // request starts at 20.
        presenter.loadUsers(keyword, pageSize, userList.size());
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle("用户");
    }

    private void finishLoadMore(){
        loadingMore = false;
        recyclerView.loadMoreComplete();
    }

    private void markNoMore(){
        loadingMore = true;
        recyclerView.setNoMore(true);
    }

    @Override
    public void showSearchUsers(List<SearchUserBean> userBeen) {
        // Appends the page before any checks, so userList.size() below counts all users loaded so
        // far.
        userList.addAll(userBeen);
        // No users at all: paging is closed for good.
        if (userList.size() == 0) {
            finishLoadMore();
            markNoMore();
        } else {
            // An empty page after more than 10 users shows the "no more" footer. An empty page
            // after 10 or fewer just stops paging.
            if (userBeen.size() == 0) {
                if (pageSize < userList.size()) {
                    footView.setVisibility(View.VISIBLE);
                    footView.showNoMore();
                } else {
                    finishLoadMore();
                    loadingMore = true;
                }

            } else if (userBeen.size() < pageSize && userList.size() > pageSize) {
                footView.setVisibility(View.VISIBLE);
                footView.showNoMore();
            } else {
                finishLoadMore();
                // A full page (10 of 10) re-enables paging. A short first page, for example 6,
                // sets the flag again so no further request is sent.
                if (userBeen.size() < pageSize){
                    loadingMore = true;
                }
            }
        }
        // The adapter receives a new list built from userList's items.
        List<SearchUserBean> userList1 = new ArrayList<>();
        userList1.addAll(userList);
        userAdapter.setKeyword(keyword);
        userAdapter.setData(userList1);
    }

    @Override
    public void getSearchUserFail() {
        // Resets the flag so that the next scroll to the end retries the same offset.
        finishLoadMore();
    }

    @Override
    public void showSearchVideos(List<FeedModel> feedModelList) {

    }

    @Override
    public void showHotKeys(List<HotKeyBean> hotKeyBeen) {

    }

    @Override
    public void showError(int code, String msg) {

    }

    /**
     * Builds the Intent that onCreate reads back through the "keyword" extra.
     */
    public static Intent newIntent(Context context,String keyword) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("keyword",keyword);
        return intent;
    }

}
