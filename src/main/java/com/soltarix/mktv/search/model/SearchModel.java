/*
 * Runs the three search requests (user search, video search and hot keywords) through the request
 * builder and turns each enveloped reply into a list callback. User and video searches POST limit,
 * skip and key_words, while the hot-key request is a GET with no parameters. In each one, a reply
 * whose code is 0 hands data.getData().getList() to onListSuccess. Any other code goes to onFail
 * with the server's own code and message, and transport failures are passed through unchanged.
 * With a null listener the reply is dropped.
 */
package com.soltarix.mktv.search.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.DataListener;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.search.presenter.SearchContract;

import java.util.List;

public class SearchModel implements SearchContract.SearchDataSource {
    @Override
    public void httpSearchUserList(String keyword, int limit, int skip, final DataListener<SearchUserBean> listener) {
        // The paging values and keyword are sent exactly as the caller gives them, with no range
        // or null check here.
        new ApiClient.RequestBuilder()
                .addParam("limit", limit)
                .addParam("skip", skip)
                .addParam("key_words", keyword)
                .setUrl(ApiUrls.SEARCH_USER_URL)
                .build()
                .post(new ResponseCallback<ResultData<ResultListData<SearchUserBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<SearchUserBean>> data, String msg, int requestCode) {
                        // The null check lets a caller fire the request and ignore the outcome.
                        if (listener != null) {
                            // Code 0 is the only success value, so a reply that arrives but
                            // carries any other code still reaches the listener as a failure.
                            if (data.getCode() == 0) {
                                List<SearchUserBean> datas = data.getData().getList();
                                // Results always come back through onListSuccess; the single-item
                                // onSuccess of DataListener is never called by this class.
                                listener.onListSuccess(datas);
                            } else {
                                // 自定义失败
                                listener.onFail(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Failures below the envelope level, such as network errors, keep their
                        // own code and message.
                        if (listener != null) {
                            listener.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void httpSearchVideoList(String keyword, int limit, int skip, final DataListener<FeedModel> listener) {
        // Same request shape and reply handling as the user search, but against the video URL,
        // with items typed as FeedModel.
        new ApiClient.RequestBuilder()
                .addParam("limit", limit)
                .addParam("skip", skip)
                .addParam("key_words", keyword)
                .setUrl(ApiUrls.SEARCH_VIDEO_URL)
                .build()
                .post(new ResponseCallback<ResultData<ResultListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<FeedModel>> data, String msg, int requestCode) {
                        if (listener != null) {
                            if (data.getCode() == 0) {
                                List<FeedModel> datas = data.getData().getList();
                                listener.onListSuccess(datas);
                            } else {
                                // 自定义失败
                                listener.onFail(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void httpGetSearchHotKey(final DataListener<HotKeyBean> listener) {
        // Takes no keyword or paging, so the whole hot list comes back in one GET reply.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SEARCH_HOT_KEY_URL)
                .build()
                .get(new ResponseCallback<ResultData<ResultListData<HotKeyBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<HotKeyBean>> data, String msg, int requestCode) {
                        if (listener != null) {
                            if (data.getCode() == 0) {
                                List<HotKeyBean> datas = data.getData().getList();
                                listener.onListSuccess(datas);
                            } else {
                                // 自定义失败
                                listener.onFail(data.getCode(), data.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onFail(errorCode, errorMsg);
                        }
                    }
                });
    }


}
