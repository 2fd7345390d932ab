package com.soltarix.mktv.news.model;

import java.io.Serializable;

/**
 * A comment shown in the message list; it names the video and the comment to reply to.
 */
public class NewsCommentBean implements Serializable {
    private int uid;
    private String nick;
    private String short_video_id;
    private long create_time;
    private long create_time_usec;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getShort_video_id() {
        return short_video_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getCreate_time_usec() {
        return create_time_usec;
    }
}
