/*
 * Connects a comment view to ICommentModel. Each public method starts one request and turns its
 * DataCallback into a call on CommentContract.View2. The view is inherited from BasePresenter and
 * may be null, for instance after the no-argument constructor, so success paths check it before
 * use. Errors take three routes. Loading comments shows a fixed message on the view, posting
 * forwards the server message to the view, and praise, delete and report show the message in a
 * toast without touching the view.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.request.callback.DataCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentModel;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.ICommentModel;
import com.soltarix.mktv.view.custom.ToastUtil;

public class CommentPresenter extends BasePresenter<CommentContract.View2> {

    /**
     * Always a CommentModel, created in both constructors; the field is typed by the interface.
     */
    private ICommentModel commentModel;

    /**
     * Passes no view to BasePresenter, so callbacks rely on the null checks below until a view is
     * set.
     */
    public CommentPresenter() {
        commentModel = new CommentModel();
    }

    public CommentPresenter(CommentContract.View2 view) {
        super(view);
        commentModel = new CommentModel();
    }

    public void loadComments(String shortVideoId, int limit, int skip) {
        commentModel.getCommentList(shortVideoId, limit, skip, new DataCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                if (view != null) {
                    view.onCommentLoaded(data);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (view != null) {
                    // The server's code and message are dropped, and the view always sees the same
                    // fixed text for a failed load.
                    view.onError("获取评论列表失败");
                }
            }
        });
    }


    public void praiseComment(String shorVideoId, long uid, long createTime, long msec) {
        commentModel.getCommentPraise(shorVideoId, uid, createTime, msec, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                if (view != null) {
                    view.onPraiseSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                // Praise errors go straight to a toast, even when the view is null, so
                // View2.onError is not called for praise.
                ToastUtil.show(s);
            }
        });
    }

    public void deleteComment(String videoId, long uid, long time, long msec) {
        commentModel.httpCommentDelete(videoId, uid, time, msec, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    view.onDeleteSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                // Same toast-only error path as praise.
                ToastUtil.show(s);
            }
        });
    }

    public void reportComment(String videoId, long uid, long time, long msec, String reason) {
        commentModel.httpCommentReport(videoId, uid, time, msec, reason, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    view.onReportSuccess();
                }
            }

            @Override
            public void onError(int i, String s) {
                // Same toast-only error path as praise and delete.
                ToastUtil.show(s);
            }
        });
    }

    public void postComment(String videoId, String content, long uid, long time, long msec) {
        commentModel.httpComment(videoId, content, uid, time, msec, new DataCallback<CommentResult>() {
            @Override
            public void onSuccess(CommentResult data) {
                if (view != null) {
                    view.onCommentPosted(data);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (view != null) {
                    // Unlike a failed load, a failed post passes the raw message on; for a
                    // transport failure that is the message onFail received.
                    view.onError(s);
                }
            }
        });
    }

}
