package com.soltarix.mktv.api.model;

/**
 * A quick chat phrase of the live room.
 */
public class QuickContent {
    private String content;

    public String getContent() {
        return content;
    }
}
