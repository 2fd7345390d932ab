/*
 * Fetches the two home video feeds, the attention list and the choice list, as GET requests
 * through ApiClient, and reports each through a DataCallback<HomeVideoBean>. Both methods send the
 * same skip and skip_flag parameters and follow one outcome rule. Result code 0 passes the parsed
 * data to onSuccess. A non-zero code passes the body's code and message to onError. A transport
 * failure passes the request id and message to onError. A null parsed body or a null callback
 * produces no callback at all, and no state is kept between calls.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;

public class HomeVideoModel implements IHomeVideoModel {

    /**
     * 获取关注列表
     */
    @Override
    public void getAttentionList(int skip, int skipFlag, final DataCallback<HomeVideoBean> callback) {
        // skip and skipFlag are sent unchanged as skip and skip_flag; the caller owns their
        // values.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.ATTENTION_LIST)
                .addParam("skip", skip)
                .addParam("skip_flag", skipFlag)
                .build().get(new ResponseCallback<ResultData<HomeVideoBean>>() {
            @Override
            public void onSuccess(ResultData<HomeVideoBean> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<HomeVideoBean> res, String msg, int code) {
                if (null != callback && null != res) {
                    if (res.getCode() == 0) {
                        callback.onSuccess(res.getData());
                    } else {
                        callback.onError(res.getCode(), res.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int id, String msg) {
                if (null != callback) {
                    callback.onError(id, msg);
                }
            }
        });
    }

    @Override
    public void getChoiceList(int skip, int skipFlag, final DataCallback<HomeVideoBean> callback) {
        // Identical to getAttentionList except for the endpoint, so any change to the paging
        // parameters belongs in both methods.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.CHOICE_LIST)
                .addParam("skip", skip)
                .addParam("skip_flag", skipFlag)
                .build().get(new ResponseCallback<ResultData<HomeVideoBean>>() {
            @Override
            public void onSuccess(ResultData<HomeVideoBean> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<HomeVideoBean> res, String msg, int code) {
                if (null != callback && null != res) {
                    if (res.getCode() == 0) {
                        callback.onSuccess(res.getData());
                    } else {
                        callback.onError(res.getCode(), res.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int id, String msg) {
                if (null != callback) {
                    callback.onError(id, msg);
                }
            }
        });
    }
}
