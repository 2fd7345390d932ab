/*
 * Joins the search view to SearchModel. Each load method fires one request and routes its list to
 * the matching view method. A failed user search calls getSearchUserFail, which drops the code and
 * message, while video and hot-key failures go to showError with both. The single-item onSuccess
 * callbacks are left empty because the model reports only through onListSuccess and onFail. Every
 * callback checks view for null, so a reply that arrives while the view field is null is dropped.
 */
package com.soltarix.mktv.search.presenter;

import com.soltarix.mktv.api.request.DataListener;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.search.model.SearchModel;
import com.soltarix.mktv.search.model.SearchUserBean;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.SearchView> {
    /**
     * Set once in the constructor to a new SearchModel, and reused for every request.
     */
    private SearchContract.SearchDataSource model;

    public SearchPresenter(SearchContract.SearchView view) {
        super(view);
        model = new SearchModel();
    }

    /**
     * keyword, limit and skip are handed to the model unchanged.
     */
    public void loadUsers(String keyword, int limit, int skip) {
        model.httpSearchUserList(keyword, limit, skip, new DataListener<SearchUserBean>() {
            @Override
            public void onSuccess(SearchUserBean data) {

            }

            @Override
            public void onListSuccess(List<SearchUserBean> data) {
                if (view != null) {
                    view.showSearchUsers(data);
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                if (view != null) {
                    // Only the fact of failure reaches the view here. The error code and message
                    // are not passed on.
                    view.getSearchUserFail();
                }
            }
        });
    }

    public void loadVideos(String keyword, int limit, int skip) {
        model.httpSearchVideoList(keyword, limit, skip, new DataListener<FeedModel>() {
            @Override
            public void onSuccess(FeedModel data) {

            }

            @Override
            public void onListSuccess(List<FeedModel> data) {
                if (view != null) {
                    view.showSearchVideos(data);
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                if (view != null) {
                    view.showError(code, errMsg);
                }
            }
        });
    }

    /**
     * Replies arrive asynchronously through showHotKeys or showError on the view.
     */
    public void loadHotKeys() {
        model.httpGetSearchHotKey(new DataListener<HotKeyBean>() {
            @Override
            public void onSuccess(HotKeyBean data) {

            }

            @Override
            public void onListSuccess(List<HotKeyBean> data) {
                if (view != null) {
                    view.showHotKeys(data);
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                if (view != null) {
                    view.showError(code, errMsg);
                }
            }
        });
    }
}
