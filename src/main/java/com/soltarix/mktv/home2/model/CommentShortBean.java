package com.soltarix.mktv.home2.model;

/**
 * One comment of a video. A comment is named by its video, its author's uid and its create time
 * in seconds and microseconds.
 */
public class CommentShortBean {
    private String shortVideoId;
    private int uid;
    private int anchorId;
    private String nick;
    private String content;
    private long createTime;
    private long createTimeUsec;

    public String getShortVideoId() {
        return shortVideoId;
    }

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTimeUsec() {
        return createTimeUsec;
    }

    public void setCreateTimeUsec(long createTimeUsec) {
        this.createTimeUsec = createTimeUsec;
    }
}
