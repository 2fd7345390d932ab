/*
 * Declares the callbacks a user-centre screen implements to receive UserPresenter's results:
 * errors, the profile, replay and feed pages, follow state and a total count. FeedView adds a
 * single-feed callback, which loadFeedDetail reaches by casting.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;

import java.util.List;

public interface UserCentreContract {

    interface View2{
        void showError(int e, String msg);

        void showUser(SimpleUser simpleUser);

        void showReplays(ReplayModel videoListModel, boolean isLoadMore);

        void showFeeds(List<FeedModel> videoListModel, boolean isLoadMore, int skipFlag);

        void updateFollowStatus(int followStatus, int attentionStatus);

        void showTotalNumber(int total);
    }

    interface FeedView extends View2{
        void showFeed(FeedModel feedModel);
    }
}
