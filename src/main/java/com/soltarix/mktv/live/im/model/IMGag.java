/*
 * Holds a gag message as read-only values: a forbidden flag, a user's uid and an accompanying
 * text.
 */
package com.soltarix.mktv.live.im.model;

public class IMGag {
    private boolean forbidden;

    public boolean isForbidden() {
        return forbidden;
    }

    private int uid;

    public int getUid() {
        return uid;
    }

    private String text;

    public String getText() {
        return text;
    }
}
