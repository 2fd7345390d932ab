/*
 * Groups the news detail screen's interfaces: the view receives error codes and the
 * comment-deleted, liked and followed flags, while the presenter callback declares nothing beyond
 * its base.
 */
package com.soltarix.mktv.news.presenter;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseView;

public class NewsDetailContract {
    public interface NewsDetailView extends BaseView {
        void showError(int code,String message);
        void setCommentDeleted(boolean isDeleted);
        void setLiked(boolean liked);
        void setFollowed(boolean followed);

    }

    public interface NewsDetailPresenterCallback extends BaseCallback {
    }
}
