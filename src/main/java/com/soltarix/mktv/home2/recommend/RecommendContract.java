/*
 * Declares the recommend screen's MVP contract: the view receives recommended videos, a topic list
 * with a hasMore flag, and load errors by code and message, while the list-view and presenter
 * interfaces declare no methods.
 */
package com.soltarix.mktv.home2.recommend;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.home2.model.TopicBean;

import java.util.List;

public interface RecommendContract {
    interface RecommendView extends BaseView{
        void showRecommend(ShortVideoRecommendModel smvs);
        void onLoadError(int errorCode, String errorMessage);
        void showTopics(List<TopicBean> topics, boolean hasMore);
    }

    interface RecommendListView extends BaseCallback{
    }

    interface Presenter {
    }
}
