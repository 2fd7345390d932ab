/*
 * Serializable value object that carries one drama and its topic between screens as an Intent
 * extra. The four-argument constructor fills both ids and both titles. The no-argument constructor
 * leaves every field null, so a caller can set only the drama id and fill the titles later through
 * the setters.
 */
package com.soltarix.mktv.shortvideo.bean;

import java.io.Serializable;

/**
 * A drama (series episode) of a topic that a short video is recorded for. Id "0" means no drama.
 */
public class DramaItemBean implements Serializable {
    private String dramaID;
    private String topicId;
    private String topicTitle;
    private String dramaTitle;
    /**
     * No constructor or method here assigns hierarchy, so objects built by these constructors keep
     * the default 0.
     */
    private int hierarchy;

    public DramaItemBean() {
    }

    public DramaItemBean(String dramaID, String topicId, String topicTitle, String dramaTitle) {
        this.dramaID = dramaID;
        this.topicId = topicId;
        this.topicTitle = topicTitle;
        this.dramaTitle = dramaTitle;
    }

    public String getDramaID() {
        return dramaID;
    }

    public void setDramaID(String dramaID) {
        this.dramaID = dramaID;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public void setDramaTitle(String dramaTitle) {
        this.dramaTitle = dramaTitle;
    }

    public int getHierarchy() {
        return hierarchy;
    }

    @Override
    public String toString() {
        // Null fields print as "null", e.g. drama "7" with no titles gives: drama 7 "null", topic
        // null "null".
        return "drama " + dramaID + " \"" + dramaTitle + "\", topic " + topicId + " \"" + topicTitle + "\"";
    }
}
