package com.soltarix.mktv.shortvideo.model;

/**
 * One shot of a drama's script (DRAMA_SHOTS).
 */
public class DramaShotModel {
    private String title;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
