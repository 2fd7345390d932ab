/*
 * Gson-mapped track with a setter for each field, so it can be filled from a MUSIC_LIST reply or
 * built by hand. MusicActivity copies the url, category and duration into a MusicProgressBean, and
 * returns the name and url as its result.
 */
package com.soltarix.mktv.shortvideo.model;

import com.google.gson.annotations.SerializedName;

/**
 * A background-music track; duration in seconds, category -1 for tracks on the device.
 */
public class MusicBean {
    @SerializedName("music_id")
    private int musicId;
    @SerializedName("music_name")
    private String musicName;
    private String singer;
    @SerializedName("music_url")
    private String musicUrl;
    /**
     * Shown as mm:ss by DurationFormatter, e.g. 185 becomes "03:05".
     */
    private int duration;
    @SerializedName("category_id")
    private int categoryId;

    public int getMusicId() {
        return musicId;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        // Null fields print as "null", e.g. "Song (null, 185 s)".
        return musicName + " (" + musicUrl + ", " + duration + " s)";
    }
}
