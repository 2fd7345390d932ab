/*
 * Defines the callbacks a comment screen implements. CommentPresenter uses them to report loaded
 * comments, the success of praise, report, delete and post, and errors as a message string.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentResult;

public class CommentContract {

    public interface View2 {
        void onCommentLoaded(CommentBean commentBean);

        void onPraiseSuccess();

        void onReportSuccess();

        void onDeleteSuccess();

        void onCommentPosted(CommentResult result);

        void onError(String msg);
    }
}
