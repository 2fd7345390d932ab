/*
 * Plain holder of a notice's level and photo URL, filled and read through its setters and getters.
 */
package com.soltarix.mktv.gift;

import com.soltarix.mktv.home.model.Level;

public class NoticeData {
    private Level level;

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
