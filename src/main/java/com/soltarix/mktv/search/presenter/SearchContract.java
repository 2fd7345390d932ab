/*
 * Declares the two sides of search: a data source that makes the network requests and reports
 * lists or failures through a DataListener, and a view that shows result lists or errors. The
 * presenter sits between them. It calls the data source and forwards each outcome to one view
 * method.
 */
package com.soltarix.mktv.search.presenter;

import com.soltarix.mktv.api.request.DataListener;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.search.model.HotKeyBean;
import com.soltarix.mktv.search.model.SearchUserBean;

import java.util.List;

/**
 * Keeping both sides as interfaces lets the presenter hold the data source by its interface type.
 */
public interface SearchContract {
    // 获取搜索的数据
    interface SearchDataSource {
        //搜索用户列表
        void httpSearchUserList(String keyword, int limit, int skip, DataListener<SearchUserBean> dataListener);

        //搜索视频的列表
        void httpSearchVideoList(String keyword, int limit, int skip, DataListener<FeedModel> dataListener);

        //获取热词
        void httpGetSearchHotKey(DataListener<HotKeyBean> dataListener);
    }

    /**
     * Each method receives the final list or error. A view may leave the ones it has no use for
     * empty.
     */
    interface SearchView {
        //显示视频的搜索结果
        void showSearchVideos(List<FeedModel> models);

        //展示用户搜索结果
        void showSearchUsers(List<SearchUserBean> userBeans);

        //展示搜索热词
        void showHotKeys(List<HotKeyBean> keyBeans);

        //搜索数据失败
        void getSearchUserFail();

        //请求错误
        void showError(int errorCode, String errorMsg);
    }
}
