package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * One drama of NEXT_DRAMA, with the cursor of the one after it.
 */
public class Drama {
    @SerializedName("drama_id")
    private int dramaId;
    @SerializedName("topic_title")
    private String topicTitle;
    @SerializedName("drama_title")
    private String dramaTitle;
    private int offset;

    public int getDramaId() {
        return dramaId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public int getOffset() {
        return offset;
    }
}
