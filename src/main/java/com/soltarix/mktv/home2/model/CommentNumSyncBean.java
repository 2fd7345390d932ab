package com.soltarix.mktv.home2.model;

/**
 * A video's comment total, sent to the player with event 135.
 */
public class CommentNumSyncBean {
    public String shortVideoId;
    public int count;
}
