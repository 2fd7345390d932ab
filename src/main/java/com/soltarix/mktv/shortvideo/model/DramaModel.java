/*
 * Gson-mapped, read-only drama entry. The snake_case keys are mapped through @SerializedName,
 * while introdution and hierarchy are matched by their field names exactly as spelled.
 */
package com.soltarix.mktv.shortvideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A drama of a topic: its title, introduction, difficulty (hierarchy, 0-5 stars) and video count.
 */
public class DramaModel {
    @SerializedName("drama_id")
    private String dramaId;
    @SerializedName("drama_title")
    private String dramaTitle;
    private String introdution;
    private int hierarchy;
    @SerializedName("video_resources_count")
    private int videoResourcesCount;

    public String getDramaId() {
        return dramaId;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public String getIntrodution() {
        return introdution;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    public int getVideoResourcesCount() {
        return videoResourcesCount;
    }
}
