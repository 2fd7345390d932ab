package com.soltarix.mktv.shortvideo.model;

/**
 * A track being played: its URL (or cached path), category, duration in seconds and progress in
 * percent; PlayMusicService posts it with event 140.
 */
public class MusicProgressBean {
    public String musicUrl;
    public int categoryId;
    public int duration;
    public int progress;

    public MusicProgressBean(String musicUrl, int categoryId, int duration, int progress) {
        this.musicUrl = musicUrl;
        this.categoryId = categoryId;
        this.duration = duration;
        this.progress = progress;
    }
}
