/*
 * Declares the comment operations a presenter uses on a short video. Each is asynchronous and
 * reports through a DataCallback instead of a return value. CommentModel implements it, and
 * CommentPresenter holds the model through this type.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.api.request.callback.DataCallback;

public interface ICommentModel {

    void getCommentList(String shortVideoId, int limit,int skip,
                        DataCallback<CommentBean> callback);

    void getCommentPraise(String shortVideoId, long uid, long time, long msTime,
                          DataCallback<Object> callback);

    /**
     * The parameter names differ from CommentModel's, but the order is the same: uid, then the
     * create time, then its usec part.
     */
    void httpCommentDelete(String shortVideoId, long uid, long commentTime, long commentTimeUsec,
                           DataCallback<Object> callback);

    void httpCommentReport(String shortVideoId, long uid, long commentTime, long commentTimeUsec, String reason,
                           DataCallback<Object> callback);

    void httpComment(String shortVideoId, String content, long uid, long time, long msTime,
                     final DataCallback<CommentResult> callback);

}
