/*
 * Issues the question home requests through ApiClient: a GET for page info, a POST that binds an
 * invitation code, and a GET for banner carousels. Each method wraps its callback in an anonymous
 * ResponseCallback whose onResult checks the body's result code. Code 0 forwards the data, and any
 * other code forwards the body's code and message to onError. Transport failures reach onError
 * with the request id. The banner reply is nested one level deeper, a ListData wrapping the
 * carousels, so that method unwraps the list before calling back.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;

public class QuestionHomeModel implements IQuestionHomeModel {

    @Override
    public void httpQuestionhomeInfo(final DataCallback<QuestionHomeBean> callback) {
        // No parameters are sent; the response is read straight into QuestionHomeBean.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_HOME_INFO)
                .build().get(new ResponseCallback<ResultData<QuestionHomeBean>>() {
            @Override
            public void onSuccess(ResultData<QuestionHomeBean> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<QuestionHomeBean> res, String msg, int code) {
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

    /**
     * 绑定邀请码
     */
    @Override
    public void httpBindInviteCode(String invitationCode, final DataCallback<InviteBean> callback) {
        // The code is sent as given in invitation_code, and the server's result code alone decides
        // success or failure.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.BIND_INVITE_CODE)
                .addParam("invitation_code", invitationCode)
                .build().post(new ResponseCallback<ResultData<InviteBean>>() {
            @Override
            public void onSuccess(ResultData<InviteBean> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<InviteBean> res, String msg, int code) {
                if (null != callback && null != res) {
                    // A null InviteBean can reach onSuccess here; QuestionHomePresenter filters
                    // that case out before using it.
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

    /**
     * 获取问答banner图片
     */
    @Override
    public void httpGetBanner(final ApiCallback<Carousel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.QUESTION_BANNER)
                .build()
                .get(new ResponseCallback<ResultData<ListData<Carousel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<Carousel>> object, String code, int id) {
                        onResult(object, code, id);
                    }

                    public void onResult(ResultData<ListData<Carousel>> res, String msg, int code) {
                        if (null != callback && null != res) {
                            if (res.getCode() == 0) {
                                // When the code is 0 but the body has no data, neither onSuccess
                                // nor onError is called, so the caller gets no callback for that
                                // request.
                                if (null != res.getData()) {
                                    // getList() is passed on as is, so the list may be empty or
                                    // null.
                                    callback.onSuccess(res.getData().getList());
                                }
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
