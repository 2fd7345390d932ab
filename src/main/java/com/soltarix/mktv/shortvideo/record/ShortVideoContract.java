/*
 * Declares the contract for the short video player screen: empty presenter-callback and model
 * interfaces, and the view callbacks the presenter drives for playback, likes, follow, report,
 * delete and topic results.
 */
package com.soltarix.mktv.shortvideo.record;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public class ShortVideoContract {

    public interface ShortVideoPresenterContract extends BaseCallback {

    }

    public interface ShortVideoModel2 extends BaseModel {

    }

    public interface ShortVideoView extends BaseView {

        void showVideo(FeedModel userVideo, boolean autoPlay);

        void showVideoError(String errMsg);

        void showToast(int res);

        void showErrorMessage(String msg);

        // 点赞成功
        void onLikeSuccess();
        // 取消点赞成功
        void onCancelLikeSuccess();

        void hideLoading();
        void showReportResult(String result);
        /**
         * Receives the followed user's passive count and attention status as returned by the
         * follow request.
         */
        void showFollow(int countFollow,int status);
        void onDeleted();
        void onDramaAdded();
    }
}
