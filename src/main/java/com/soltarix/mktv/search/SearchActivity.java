/*
 * Runs the search screen: a query typed into the top bar, or a keyword picked from SearchMainView,
 * starts a search that first asks the presenter for users and then for videos. User results fill
 * the list header (SearchListHeadView), and video results fill FeedAdapter through the shared
 * feedList. Scrolling to the end asks for further video pages using feedList's size as the offset.
 * The loadingMore flag gates paging: it is cleared only when a page looks full, and it stays set
 * once the end is reached. The progress bar, empty view and SearchMainView are switched on and off
 * as results arrive.
 */
package com.soltarix.mktv.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.search.adapter.FeedAdapter;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.search.model.SearchUserBean;
import com.soltarix.mktv.search.presenter.SearchContract;
import com.soltarix.mktv.search.presenter.SearchPresenter;
import com.soltarix.mktv.search.view.SearchListHeadView;
import com.soltarix.mktv.search.view.SearchMainView;
import com.soltarix.mktv.view.LoadMoreView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.recyclerview.XRecyclerView;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseCompatActivity implements TextWatcher, SearchContract.SearchView {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private TopBarView topBar;
    private EditText searchEdit;
    private ImageView clearButton;
    private XRecyclerView recyclerView;
    private LinearLayout emptyView;
    private ProgressBar progressBar;
    private SearchMainView searchMainView;
    private SearchListHeadView headView;
    private LayoutBuilders wrapAdapter;
    private FeedAdapter feedAdapter;
    private SearchPresenter presenter;
    private List<SearchUserBean> userList;
    private List<FeedModel> feedList;
    private LoadMoreView footView;
    /**
     * Last submitted term; every later video page and the title highlighting reuse it, so it must
     * be set before search() runs.
     */
    private String keyword;
    /**
     * True while a page request is in flight or once no more pages are expected; onLoadMore
     * ignores scroll events while it is set.
     */
    private boolean loadingMore = false;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        userList = new ArrayList<>();
        feedList = new ArrayList<>();

        clearTopActivity();
    }

    /**
     * Builds the top bar and list views, wires keyword clicks and paging, then creates the
     * adapters and presenter.
     */
    private void clearTopActivity() {
        initTopBar();
        recyclerView = (XRecyclerView) ViewUtils.findView(this, R.id.recycle_view);
        recyclerView.setVisibility(View.GONE);
        emptyView = (LinearLayout) ViewUtils.findView(this, R.id.ll_empty);
        progressBar = (ProgressBar) ViewUtils.findView(this, R.id.ProgressBar);
        // SRC_IN tints the indeterminate spinner drawable with the C17 colour while keeping its
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);
        searchMainView = (SearchMainView) ViewUtils.findView(this, R.id.search_main_view);
        searchMainView.setOnClickKeyItemListener(new SearchMainView.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String keywordStr) {
                // Mirrors the picked keyword into the edit box so the field shows what was
                // searched, then runs the same path as the keyboard search action.
                keyword = keywordStr;
                searchEdit.setText(keyword);
                search();
            }
        });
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
        // The adapter is built on feedList itself, so clearing feedList in search() also empties
        // what the adapter holds.
        feedAdapter = new FeedAdapter(feedList,R.layout.video_search_item);

        // The layout wrapper is built only once and attached to the recycler view, even though
        // this method replaces feedAdapter each time it runs.
        if (wrapAdapter == null) {
            wrapAdapter = new LayoutBuilders.Builder().setSpanCount(1)
                    .setLayoutType(LayoutBuilders.LayoutType.LinearLayout).build()
                    .attachTo(recyclerView).setAdapter(feedAdapter);
        }

        headView = new SearchListHeadView(getContext());
        // The header sits above the video rows and shows the user results for the current keyword.
        feedAdapter.addHeaderView(headView);

        // Created last; search() does nothing while presenter is still null.
        presenter = new SearchPresenter(this);
    }
    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_CUSTOM);
        View rootView = View.inflate(context, R.layout.search_topbar_layout, null);
        topBar.setCustomView(rootView);
        searchEdit = (EditText) ViewUtils.findView(topBar, R.id.edit_search);
        searchEdit.requestFocus();
        clearButton = (ImageView) ViewUtils.findView(topBar, R.id.edit_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Returning true only for the IME search action consumes it; other actions fall
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    search();
                    flag = true;
                }
                return flag;
            }
        });

        topBar.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void search() {
        // Empty or null keywords are ignored. Both lists are cleared so the user and video
        // requests that follow start at offset 0.
        if (!TextUtils.isEmpty(keyword) && presenter != null) {
            userList.clear();
            feedList.clear();
            emptyView.setVisibility(View.GONE);
            searchMainView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Passes 3 in the position where SearchUserActivity passes its page size, with offset
            // userList.size(), which is 0 right after the clear.
            presenter.loadUsers(keyword,3,userList.size());
            AppPrefs.addSearchHistory(keyword);
            hideKeyboard();
        }
    }

    private void loadMore() {
        loadingMore = true;
        footView.showLoading();
        // Offset is the count of videos already loaded; for example, after one full page of 10 the
        // next request starts at 10.
        presenter.loadVideos(keyword, pageSize, feedList.size());
    }

    private void finishLoadMore(){
        loadingMore = false;
        recyclerView.loadMoreComplete();
    }

    private void markNoMore(){
            // Leaves loadingMore set so that no later scroll can trigger another request.
            loadingMore = true;
            recyclerView.setNoMore(true);
    }

    @Override
    public void showSearchUsers(List<SearchUserBean> userBeen) {
        // The video request is chained here and in getSearchUserFail, so videos load whether the
        // user lookup succeeds or fails.
        presenter.loadVideos(keyword, pageSize, feedList.size());
        searchMainView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        headView.setData(userBeen,keyword);
        if(userBeen != null && userBeen.size() > 0) {
            userList.addAll(userBeen);
        }
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSearchUserFail() {
        presenter.loadVideos(keyword, pageSize, feedList.size());
    }

    @Override
    public void showSearchVideos(List<FeedModel> feedModelList) {
        progressBar.setVisibility(View.GONE);
        searchMainView.setVisibility(View.GONE);
        if (feedModelList != null && feedModelList.size() > 0) {
            feedList.addAll(feedModelList);
        }
        // Nothing has been found for this keyword. The empty view appears only if the user lookup
        // also returned nobody.
        if (feedList.size() == 0) {
            finishLoadMore();
            markNoMore();
            headView.setVideoCategoryVisible(false);
            if (userList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            headView.setVideoCategoryVisible(true);
            // An empty page that arrives after more than one page (say 20 items loaded) shows the
            // "no more" footer. After 10 or fewer items, paging stops silently.
            if (feedModelList != null && feedModelList.size() == 0) {
                if (pageSize < feedList.size()) {
                    footView.setVisibility(View.VISIBLE);
                    footView.showNoMore();
                } else {
                    finishLoadMore();
                    loadingMore = true;
                }

            } else if (feedModelList != null && feedModelList.size() < pageSize && feedList.size() > pageSize) {
                footView.setVisibility(View.VISIBLE);
                footView.showNoMore();
            } else {
                finishLoadMore();
                // A first page that is already short, such as 4 items, re-arms loadingMore so that
                // no further request is made, and no footer is shown.
                if (feedModelList != null && feedModelList.size() < pageSize){
                    loadingMore = true;
                }
            }
        }
        // The adapter receives a separate list built from feedList's items, not the feedList
        // object.
        List<FeedModel> feedList1 = new ArrayList<>();
        feedList1.addAll(feedList);
        feedAdapter.setKeyword(keyword);
        feedAdapter.setData(feedList1);
    }

    @Override
    public void showHotKeys(List<HotKeyBean> hotKeyBeen) {

    }

    @Override
    public void showError(int code, String msg) {
        // Clears the spinner and the paging flag so the user can retry by scrolling or searching
        // again.
        progressBar.setVisibility(View.GONE);
        finishLoadMore();
        ToastUtil.show(msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the field holds text.
        if (s.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
