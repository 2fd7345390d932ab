/*
 * Sends the comment requests for a short video (list, praise, delete, report and post) through
 * ApiClient.RequestBuilder and turns each reply into a DataCallback call. Every method builds one
 * request, sends it as GET, POST or PATCH, and passes an anonymous ResponseCallback whose
 * onSuccess hands the parsed ResultData to a local onResult. That onResult calls onSuccess with
 * the data only when the body's result code is 0. Otherwise it sends the body's code and message
 * to onError. Transport failures arrive through onFail and reach onError with the request id and
 * message. The class keeps no fields, so the calls share no state and can be made in any order.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ParamUtils;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;

public class CommentModel implements ICommentModel {

    /**
     * 获取评论列表
     */
    @Override
    public void getCommentList(String shortVideoId, int limit,int skip,
                               final DataCallback<CommentBean> callback) {
        // GET whose limit and skip go out as query parameters of the same names. The model does no
        // paging arithmetic; the caller chooses both values.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.COMMENT_LIST)
                .addParam("short_video_id", shortVideoId)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build().get(new ResponseCallback<ResultData<CommentBean>>() {
            @Override
            public void onSuccess(ResultData<CommentBean> object, String code, int id) {
                // The server code string and request id become onResult's msg and code arguments,
                // but onResult never reads them. Only the ResultData fields decide the outcome.
                onResult(object, code, id);
            }

            public void onResult(ResultData<CommentBean> res, String msg, int code) {
                // A null callback or a null parsed body ends the call silently, and the caller
                // then receives neither onSuccess nor onError.
                if (null != callback && null != res) {
                    if (res.getCode() == 0) {
                        callback.onSuccess(res.getData());
                    } else {
                        // A non-zero result code is an application-level failure, so both the code
                        // and the message are taken from the body rather than from the transport.
                        callback.onError(res.getCode(), res.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int id, String msg) {
                // Here the first argument of onError is the id that onFail received, whereas the
                // branch above passes the body's result code.
                if (null != callback) {
                    callback.onError(id, msg);
                }
            }
        });
    }

    /**
     * 评论点赞接口
     */
    @Override
    public void getCommentPraise(String shortVideoId, long uid, long time, long msTime,
                                 final DataCallback<Object> callback) {
        // POST that praises one comment. The comment is identified by the video id, the
        // commenter's uid and its create time, which is sent as two separate parameters:
        // comment_create_time and comment_create_time_usec.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.COMMENT_PRAISE)
                .addParam("short_video_id", shortVideoId)
                .addParam("comment_uid", uid)
                .addParam("comment_create_time", time)
                .addParam("comment_create_time_usec", msTime)
                .build()
                .post(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> object, String code, int id) {
                        onResult(object, code, id);
                    }

                    // Same outcome rule as getCommentList. The Object-typed data on code 0 is
                    // passed through, though CommentPresenter ignores it.
                    public void onResult(ResultData<Object> res, String msg, int code) {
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
     * 删除评论
     */
    @Override
    public void httpCommentDelete(String shortVideoId, long uid, long time, long msTime,
                                  final DataCallback<Object> callback) {
        // parameters are sent in the URL query string
        Map<String, Object> map = new HashMap<>();
        // These four keys are the same ones getCommentPraise sends, so the uid and two-part time
        // that identify a comment for praise also identify it here.
        map.put("short_video_id", shortVideoId);
        map.put("comment_uid", uid);
        map.put("comment_create_time", time);
        map.put("comment_create_time_usec", msTime);

        // This PATCH carries no body parameters. The key order in the query string follows HashMap
        // iteration, which is not fixed.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.COMMENT_DELETE + ParamUtils.toQueryString(map))
                .build().patch(new ResponseCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<Object> res, String msg, int code) {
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
     * 举报评论
     */
    @Override
    public void httpCommentReport(String shortVideoId, long uid, long time, long msTime, String reason,
                                  final DataCallback<Object> callback) {
        // POST with the same four comment-identifying parameters as praise and delete, plus the
        // free-text reason.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.COMMENT_REPORT)
                .addParam("short_video_id", shortVideoId)
                .addParam("comment_uid", uid)
                .addParam("comment_create_time", time)
                .addParam("comment_create_time_usec", msTime)
                .addParam("reason", reason)
                .build()
                .post(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> object, String code, int id) {
                        onResult(object, code, id);
                    }

                    public void onResult(ResultData<Object> res, String msg, int code) {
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
     * 评论接口
     */
    @Override
    public void httpComment(String shortVideoId, String content, long uid, long time, long msTime,
                            final DataCallback<CommentResult> callback) {
        // POST that creates a comment. The parent_* parameters name the comment being replied to,
        // using the same uid and two-part create time as the other calls, and the reply is parsed
        // as CommentResult.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.COMMENT_POST)
                .addParam("short_video_id", shortVideoId)
                .addParam("content", content)
                .addParam("parent_uid", uid)
                .addParam("parent_create_time", time)
                .addParam("parent_create_time_usec", msTime)
                .build()
                .post(new ResponseCallback<ResultData<CommentResult>>() {
                    @Override
                    public void onSuccess(ResultData<CommentResult> object, String code, int id) {
                        onResult(object, code, id);
                    }

                    public void onResult(ResultData<CommentResult> res, String msg, int code) {
                        if (null != callback && null != res) {
                            // On code 0 whatever getData returns goes to the caller, null
                            // included.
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
