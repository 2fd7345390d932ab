/*
 * Read-only holder for a share card's nick, uid, page title and photo url; there are no setters,
 * so values only come from how instances are built.
 */
package com.soltarix.mktv.usercentre.model;

/**
 * What PersonalShareView shows on a personal share card.
 */
public class PersonalShareBean {
    private String nick;
    private int uid;
    private String page_title;
    private String photo_url;

    public String getNick() {
        return nick;
    }

    public int getUid() {
        return uid;
    }

    public String getPage_title() {
        return page_title;
    }

    public String getPhoto_url() {
        return photo_url;
    }
}
