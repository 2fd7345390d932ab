package com.soltarix.mktv.shortvideo.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One choice (layer) of an interactive drama: its name, its video and cover once uploaded, and the
 * local files recorded for it.
 */
public class DramaOption implements Serializable {
    @SerializedName("choice_name")
    private String choiceName;
    @SerializedName("video_url")
    private String videoUrl;
    private String cover;
    private transient String localCover;

    public String getChoiceName() {
        return choiceName;
    }

    public void setChoiceName(String choiceName) {
        this.choiceName = choiceName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLocalCover() {
        return localCover;
    }

    public boolean isUploaded() {
        return videoUrl != null && !videoUrl.isEmpty();
    }
}
