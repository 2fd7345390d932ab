/*
 * Shows the music of one category as a paged list. The items come from MusicPresenter, or are
 * scanned from the device when the category id is -1. initContent reads the arguments, builds the
 * list and adapter, then starts the first load. After that, the adapter's load-more callback
 * drives further pages, each requested at an offset equal to the items already held. onMusicList
 * and onError both clear the loading state, and the loaded flag stops further requests once the
 * end is reached. Hiding or pausing the page sends a request to PlayMusicService.
 */
package com.soltarix.mktv.shortvideo.music.list;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.PullRefreshFragment;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.home.view.LoadMoreView2;
import com.soltarix.mktv.service.PlayMusicService;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.music.adapter.MusicListAdapter;
import com.soltarix.mktv.shortvideo.music.contract.MusicContract;
import com.soltarix.mktv.shortvideo.music.contract.MusicPresenter;
import com.soltarix.mktv.shortvideo.music.scan.LocalMusicScanner;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表
 */
public class MusicListFragment extends PullRefreshFragment implements MusicContract.MusicListView, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LoadMoreView2 loadMoreView;
    private List<MusicBean> musicList;
    private MusicListAdapter adapter;
    private MusicPresenter presenter;
    private MusicCategory category;
    private LinearLayout emptyLayout;

    /**
     * The expected page size. A response shorter than this is taken as the last page.
     */
    private int pageSize = 20;

    private boolean loaded; // 是否加载完毕
    private boolean loadingMore; // 是否正在加载
    private boolean showProgress; // 显示加载条

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    protected void initContent(View view) {
        // Must run first, because the adapter built below and loadMusic need the list, presenter,
        // category and showProgress flag that it sets up.
        onFollowSuccess();
        // Pull-to-refresh is switched off entirely, so onRefreshData stays empty and only
        // load-more fetches data.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setEnabled(false);

        recyclerView = ViewUtils.findView(view, R.id.recycler_view);
        progressBar = ViewUtils.findView(view, R.id.ProgressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(App.getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.VISIBLE);
        emptyLayout = ViewUtils.findView(view, R.id.empty_layout);

        initAdapter();
        loadMusic();
    }

    public void onFollowSuccess() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, category stays null and loadMusic does nothing, so the spinner
            // stays visible.
            category = (MusicCategory) bundle.getSerializable("music_category");
            showProgress = bundle.getBoolean("isShowProgress", false);
        }
        musicList = new ArrayList<>();
        presenter = new MusicPresenter(this);
    }

    @Override
    public void onRefreshData() {

    }

    @Override
    protected View getScrollableView() {
        return recyclerView;
    }

    private void initAdapter() {
        adapter = new MusicListAdapter(getContext(),musicList,showProgress);
        recyclerView.setAdapter(adapter);

        loadMoreView = new LoadMoreView2();
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        LinearLayoutManagerWrapper manager = new LinearLayoutManagerWrapper(getContext());
        recyclerView.setLayoutManager(manager);
    }

    private void loadMusic() {
        if (category != null) {
            // Id -1 is the tag LocalMusicScanner puts on device tracks, so this category reads
            // local storage instead of calling the presenter.
            if (category.getCategory_id() == -1) {
                loadLocalMusic();
            } else if (presenter != null) {
                // The offset is the number of items already loaded, for example 40 after two full
                // pages of 20.
                presenter.loadMusicList(musicList.size(),category.getCategory_id());
            }
        }
    }

    private void loadLocalMusic() {
        App.postNewThread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and replaces musicList with the scanner's new list. The
                // UI is then updated on the main thread.
                musicList = LocalMusicScanner.getInstance(App.getContext()).scanMusic();
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loaded = true;
                        progressBar.setVisibility(View.GONE);
                        adapter.setNewData(musicList);
                        adapter.loadMoreEnd(true);
                        if (musicList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by the success and error paths, so the spinner, the refresh state and the load-more
     * footer never stay in a loading state after a response.
     */
    private void finishLoading() {
        loadingMore = false;
        progressBar.setVisibility(View.GONE);
        ptrFrame.refreshComplete();
        adapter.loadMoreComplete();
    }

    private void requestMore() {
        loadingMore = true;
        loadMusic();
    }

    @Override
    public void onLoadMoreRequested() {
        if (!loaded) {
            requestMore();
        }
    }

    @Override
    public void onCategories(List<MusicCategory> musicCategories) {

    }

    @Override
    public void onMusicList(List<MusicBean> musicBeans) {
        finishLoading();
        musicList.addAll(musicBeans);
        adapter.setNewData(musicList);
        // Ends paging when the total reaches the category's music_num or a page comes back short.
        // Example with music_num 45: pages of 20, 20 and 5 reach 45, so loaded is set, and since
        // 45 > 20 loadMoreEnd(false) is used. A first page of only 12 instead ends at once with
        // loadMoreEnd(true).
        if (musicList.size() >= category.getMusic_num() || musicBeans.size() < pageSize) {
            loaded = true;
            if (musicList.size() > pageSize) {
                adapter.loadMoreEnd(false);
            } else {
                adapter.loadMoreEnd(true);
            }
        }
    }

    @Override
    public void onError(int code, String message) {
        finishLoading();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    @Override
    protected void onUserHidden() {
        super.onUserHidden();
        // Sends the same type 2 request that onPause sends, so both hiding the page from the user
        // and pausing it reach PlayMusicService.
        Intent intent = new Intent(App.getContext(), PlayMusicService.class);
        intent.putExtra("type", 2);
        App.getContext().startService(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Intent intent = new Intent(App.getContext(), PlayMusicService.class);
        intent.putExtra("type", 2);
        App.getContext().startService(intent);
    }
}
