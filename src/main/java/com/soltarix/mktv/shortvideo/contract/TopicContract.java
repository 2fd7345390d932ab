/*
 * Holds an empty BaseCallback marker and a BaseView that receives loaded topics with a cursor
 * string, or an error code and message.
 */
package com.soltarix.mktv.shortvideo.contract;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.shortvideo.model.TopicModel;

import java.util.List;

public interface TopicContract {
    interface TopicBaseView extends BaseCallback {
    }

    interface TopicListener extends BaseView {
        void onTopicsLoaded(List<TopicModel> topics, String downCursor);

        void onError(int code, String message);
    }

}
