package com.soltarix.mktv.play.model.remodel;

import java.io.Serializable;

public class FeedModel implements Serializable {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    private String chatroomId;

    public String getChatroomId() {
        return chatroomId;
    }

    private String categoryType;

    public String getCategoryType() {
        return categoryType;
    }

    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    private int hasActivity;

    public int getHasActivity() {
        return hasActivity;
    }

    private String rtmpPlayUrl;

    public String getRtmpPlayUrl() {
        return rtmpPlayUrl;
    }

    private String hlsPlayUrl;

    public String getHlsPlayUrl() {
        return hlsPlayUrl;
    }

    private String flvPlayUrl;

    public String getFlvPlayUrl() {
        return flvPlayUrl;
    }

    private int realtimeViewerNum;

    public int getRealtimeViewerNum() {
        return realtimeViewerNum;
    }

    private int totalViewerNum;

    public int getTotalViewerNum() {
        return totalViewerNum;
    }

    private String cover;

    public String getCover() {
        return cover;
    }

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    private int displayType;

    public int getDisplayType() {
        return displayType;
    }

    private int personalDisplayType;

    public int getPersonalDisplayType() {
        return personalDisplayType;
    }

    private int auditStatus;

    public int getAuditStatus() {
        return auditStatus;
    }

    private String shortVideoId;

    public String getShortVideoId() {
        return shortVideoId;
    }

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean implements Serializable {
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

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
