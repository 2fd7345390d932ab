/*
 * Callbacks that hand a view either a list of feeds or an error code with a message.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public interface LikeVideoContract {

    /**
     * View callbacks driven by FeedPresenter.
     */
    interface LikeVideoView {
        void showFeeds(List<FeedModel> feeds);

        void showError(int code, String msg);
    }
}
