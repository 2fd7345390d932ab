/*
 * Declares the callback that topic video loading uses to report a loaded page or an error.
 */
package com.soltarix.mktv.shortvideo.play.topic;

import com.soltarix.mktv.shortvideo.model.TopicVideoModel;

public class TopicVideoContract {

    public interface TopicVideoCallback {
        void onVideoLoaded(TopicVideoModel bean, boolean isLoadMore);
        void onError(String msg);
    }
}
