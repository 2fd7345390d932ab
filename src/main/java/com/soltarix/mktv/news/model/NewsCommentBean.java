/*
 * Holds one comment message as fields that can only be read, whose snake_case names match the data
 * keys, plus a readStatus flag that callers can change. It is Serializable, so it can be passed in
 * an Intent or a Bundle.
 */
package com.soltarix.mktv.news.model;

import java.io.Serializable;

/**
 * A comment on one of the user's short videos, as listed by the comment messages.
 */
public class NewsCommentBean implements Serializable {
    private int video_type;
    private String short_video_id;
    private int anchor_id;
    private int uid;
    private String nick;
    private String content;
    private int create_time;
    private int create_time_usec;
    /**
     * The only field with a setter; NewsAdapter draws unread comments in bold.
     */
    private boolean readStatus;

    public int getVideo_type() {
        return video_type;
    }

    public String getShort_video_id() {
        return short_video_id;
    }

    public int getAnchor_id() {
        return anchor_id;
    }

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getCreate_time_usec() {
        return create_time_usec;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }
}
