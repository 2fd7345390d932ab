/*
 * Gson-mapped topic with its dramas. Every field except currentDramaSort is read-only and named
 * through @SerializedName.
 */
package com.soltarix.mktv.shortvideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A topic of TOPIC_LIST with its dramas; currentDramaSort is the drama shown (changed by "change").
 */
public class TopicModel {
    @SerializedName("topic_id")
    private int topicId;
    @SerializedName("topic_title")
    private String topicTitle;
    @SerializedName("topic_cover")
    private String topicCover;
    @SerializedName("topic_type")
    private int topicType;
    @SerializedName("video_count")
    private int videoCount;
    @SerializedName("drama_list")
    private List<DramaModel> dramaList;
    /**
     * currentDramaSort has no annotation, so Gson fills it only from a key of that exact name;
     * otherwise it stays 0. It is the one field with a setter.
     */
    private int currentDramaSort;

    public int getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicCover() {
        return topicCover;
    }

    public int getTopicType() {
        return topicType;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public List<DramaModel> getDramaList() {
        return dramaList;
    }

    public int getCurrentDramaSort() {
        return currentDramaSort;
    }

    public void setCurrentDramaSort(int currentDramaSort) {
        this.currentDramaSort = currentDramaSort;
    }
}
