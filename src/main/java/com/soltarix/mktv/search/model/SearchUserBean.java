package com.soltarix.mktv.search.model;

/**
 * A user found by ApiUrls.SEARCH_USER_URL: fans, live state and the relation to the signed-in user
 * (0 none, 1 following, 2 followed by, 3 mutual).
 */
public class SearchUserBean {
    private int uid;
    private String nick;
    private String photoUrl;
    private int fansNum;
    private int liveStatus;
    private String stream_id;
    private int relation;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getStream_id() {
        return stream_id;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
