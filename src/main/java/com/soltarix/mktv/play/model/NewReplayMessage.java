package com.soltarix.mktv.play.model;

import io.realm.RealmObject;

/**
 * A chat message of a recorded stream, stored with the second of the video it belongs to.
 */
public class NewReplayMessage extends RealmObject {
    private int userId;
    private long time;
    private MessageContent content;

    public int getUserId() {
        return userId;
    }

    public long getTime() {
        return time;
    }

    public MessageContent getContent() {
        return content;
    }
}
