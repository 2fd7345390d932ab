package com.soltarix.mktv.question.liveplay.model;

/**
 * Status of the quiz live stream: 0 or 2 can be watched, anything else cannot.
 */
public class VideoStatus {
    private int status;

    public int getStatus() {
        return status;
    }
}
