package com.soltarix.mktv.home2.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * A topic of the topic tab (TOPIC_LIST) with its first videos. The row of recommended creators
 * stands in the same list with topic_type "10000".
 */
public class TopicBean implements MultiItemEntity {
    private int topic_id;
    private String topic_title;
    private String topic_intro;
    private String topic_type;
    private String video_count;
    private List<FeedModel> short_video_list;

    @Override
    public int getItemType() {
        return "10000".equals(topic_type) ? 1 : 0;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_intro() {
        return topic_intro;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getVideo_count() {
        return video_count;
    }

    public List<FeedModel> getShort_video_list() {
        return short_video_list;
    }
}
