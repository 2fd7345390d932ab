package com.soltarix.mktv.shortvideo.model;

import java.io.Serializable;

/**
 * A tab of the music picker: id -1 is the music on the device; music_num is how many tracks it has.
 */
public class MusicCategory implements Serializable {
    private int category_id;
    private String category_name;
    private int music_num;

    public MusicCategory(int category_id, String category_name, int music_num) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.music_num = music_num;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getMusic_num() {
        return music_num;
    }
}
