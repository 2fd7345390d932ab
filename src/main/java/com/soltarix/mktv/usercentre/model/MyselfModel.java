/*
 * Fetches profile-related data: dynamic web entries, the current user's details, per-user rank
 * lists and simple user info. Each of the four request methods issues one GET through ApiClient
 * and turns the reply into a DataListener call. They judge success differently. Web entries need
 * callback code 200 and a zero result code, while the other three check only the result code.
 * Depending on the method, a failure passes either the server's code and message or the callback's
 * own, so listeners should not assume one source. The class keeps no state.
 */
package com.soltarix.mktv.usercentre.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.DataListener;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.usercentre.presenter.MyselfContract;

public class MyselfModel implements MyselfContract.MyselfDataSource {

    public MyselfModel() {
    }

    @Override
    public void httpGetWebDynamicEntries(final DataListener<WebDynamicEntry> listener) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.setUrl(ApiUrls.WEB_DYNAMIC_ENTRIES).build().get(new ResponseCallback<ResultData<ResultListData<WebDynamicEntry>>>() {
            @Override
            public void onSuccess(ResultData<ResultListData<WebDynamicEntry>> response, String message, int code) {
                handleResult(response, message, code);
            }

            public void handleResult(ResultData<ResultListData<WebDynamicEntry>> resultData, String message, int code) {
                // A null listener is allowed here; the reply is simply dropped.
                if (listener != null) {
                    // A non-200 callback code and a non-zero result code both report the
                    // callback's code and message, not the server's result code. For example,
                    // result code 3 with callback code 200 reaches onFail as 200.
                    if (code == 200) {
                        if (resultData.getCode() == 0) {
                            listener.onListSuccess(resultData.getData().getList());
                        } else {
                            listener.onFail(code, message);
                        }
                    }else{
                        listener.onFail(code,message);
                    }
                }

            }

            @Override
            public void onFail(int code, String message) {
                if (listener != null) {
                    listener.onFail(code, message);
                }
            }
        });
    }

    public void httpGetUnreadNewsNum(int loginUid, final DataListener listener) {
    }

    @Override
    public void httpGetMyDetailInfo(final DataListener<MKUser> listener) {
        final ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.setUrl(ApiUrls.MY_DETAIL_INFO)
                .build()
                .get(new ResponseCallback<ResultData<MKUser>>() {
                    @Override
                    public void onSuccess(ResultData<MKUser> response, String message, int code) {
                        handleResult(response, message, code);
                    }

                    public void handleResult(ResultData<MKUser> resultData, String message, int code) {
                        // Callers must pass a non-null listener, because it is used here without a
                        // check.
                        if (resultData.getCode() == 0) {
                            listener.onSuccess(resultData.getData());
                        } else {
                            // Unlike httpGetWebDynamicEntries, a failure here forwards the
                            // server's result code and message.
                            listener.onFail(resultData.getCode(), resultData.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        listener.onFail(code, message);
                    }
                });
    }

    /**
     * limit and skip are passed straight through as query parameters and rankType is sent as
     * range. No skip arithmetic happens here, unlike the backpack model.
     */
    @Override
    public void httpGetRankListByUserId(int userId, String rankType, int limit, int skip, final DataListener<RankItemBean> listener) {
        final ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.setUrl(ApiUrls.RANK_LIST_BY_USER)
                .addParam("uid", userId)
                .addParam("range", rankType)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build()
                .get(new ResponseCallback<ResultData<ListData<RankItemBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<RankItemBean>> response, String message, int code) {
                        handleResult(response, message, code);
                    }

                    public void handleResult(ResultData<ListData<RankItemBean>> resultData, String message, int code) {
                        // If the body or the listener is null, no callback fires at all.
                        if (listener != null && resultData != null) {
                            if (resultData.getCode() == 0) {
                                listener.onListSuccess(resultData.getData().getList());
                            } else if (resultData.getCode() == 10101) {
                                listener.onFail(resultData.getCode(), resultData.getMessage());
                            } else {
                                listener.onFail(code, message);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (listener != null) {
                            listener.onFail(code, message);
                        }
                    }
                });
    }

    /**
     * Like httpGetMyDetailInfo, this needs a non-null listener and forwards the server's code and
     * message when the result code is non-zero.
     */
    public void httpGetUserSimple(int userId, final DataListener<SimpleUser> listener) {
        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder();
        requestBuilder.addParam("uid", userId).setUrl(ApiUrls.USER_SIMPLE).build().get(new ResponseCallback<ResultData<SimpleUser>>() {
            @Override
            public void onSuccess(ResultData<SimpleUser> response, String message, int code) {
                handleResult(response, message, code);
            }

            public void handleResult(ResultData<SimpleUser> resultData, String message, int code) {
                // A parsed response goes to onSuccess only when its result code is 0.
                if (resultData.getCode() == 0) {
                    listener.onSuccess(resultData.getData());
                } else {
                    listener.onFail(resultData.getCode(), resultData.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Request failures pass through unchanged, as in the other lookups.
                listener.onFail(code, message);
            }
        });
    }


}
