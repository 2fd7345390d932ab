/*
 * Defines the topic selection contract: a presenter marker extending BaseCallback, and view
 * callbacks for a loaded topic list or for an error code and message.
 */
package com.soltarix.mktv.shortvideo.publish;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.shortvideo.model.TopicModel;

import java.util.List;

public interface TopicSelectContract {

    interface TopicSelectPresenter extends BaseCallback {}

    interface TopicSelectView extends BaseView {
        void onTopicsError(int code, String msg);
        void onTopicsLoaded(List<TopicModel> result);
    }
}
