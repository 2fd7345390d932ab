package com.soltarix.mktv.rank.model;

/**
 * One contributor of a user's rank list.
 */
public class RankItemBean {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
