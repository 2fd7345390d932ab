package com.soltarix.mktv.usercentre.model;

/**
 * Short user info returned by the user and follow requests; attetion_status is the follow
 * relation to the logged-in user (0 none).
 */
public class SimpleUser {
    private int attetion_status;
    private int passive_count;
    private int uid;
    private String nick;
    private String photo_url;
    private int is_attention;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setAttetion_status(int attetion_status) {
        this.attetion_status = attetion_status;
    }

    public int getPassive_count() {
        return passive_count;
    }

    public int getAttetion_status() {
        return attetion_status;
    }
}
