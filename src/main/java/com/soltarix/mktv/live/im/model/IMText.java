/*
 * Holds one viewer chat message: the sender's uid, nick, photo URL, level and text, an is_danmaku
 * int and an anchor_info block. Unlike the other message models it has setters for most fields, so
 * it can also be filled in code.
 */
package com.soltarix.mktv.live.im.model;

import com.soltarix.mktv.home.model.Level;

public class IMText {
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    private String photo_url;

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private Level level;

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * This is kept as an int, not a boolean; BaseViewer copies it unchanged.
     */
    private int is_danmaku;

    public int getIs_danmaku() {
        return is_danmaku;
    }

    public void setIs_danmaku(int is_danmaku) {
        this.is_danmaku = is_danmaku;
    }

    /**
     * There is no setter, so this block can only come from deserialisation.
     */
    private anchorInfo anchor_info;

    public anchorInfo getAnchor_info() {
        return anchor_info;
    }

    /**
     * charm_value is a String while wealth is a long, so the two are read differently.
     */
    public static class anchorInfo {
        private long wealth;

        public long getWealth() {
            return wealth;
        }

        private String charm_value;

        public String getCharm_value() {
            return charm_value;
        }
    }
}
