/*
 * Declares the callbacks for the recommended-follow screen: loaded feeds, loaded follow
 * candidates, a completed follow request, and errors carrying a code and message.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.home.model.RecommendFollowItem;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 推荐页面-关注的关注列表
 */

public interface RecommendFollowContract {
    interface RecommendFollowView2 {
        void onFeedsLoaded(List<FeedModel> list);

        void onFollowItemsLoaded(List<RecommendFollowItem> list);

        void onFollowSuccess();

        void onError(int errCode, String message);
    }
}
