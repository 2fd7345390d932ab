package com.soltarix.mktv.play.model;

import java.io.Serializable;

/**
 * One choice of an interactive (A/B) video: its label, the clip it plays and whether that clip is
 * a final one (isChildVideo 1, no countdown).
 */
public class InteractionVideoModel implements Serializable {
    private String choiceId;
    private String choiceVal;
    private String videoUrl;
    private int isChildVideo;
    private boolean fullScreen;

    public String getChoiceId() {
        return choiceId;
    }

    public String getChoiceVal() {
        return choiceVal;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getIsChildVideo() {
        return isChildVideo;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
