package com.soltarix.mktv.shortvideo.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * One page of a topic's videos (TOPIC_VIDEOS, TOPIC_VIDEOS_REFRESH): the offset of the next page,
 * the topic's video count (asked with is_count=1) and the videos.
 */
public class TopicVideoModel {
    private int skip;
    private int video_count;
    private List<FeedModel> list;

    public int getSkip() {
        return skip;
    }

    public int getVideoCount() {
        return video_count;
    }

    public List<FeedModel> getTopicVideoList() {
        return list;
    }
}
