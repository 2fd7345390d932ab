/*
 * Models one feed entry: stream and chatroom ids, RTMP, HLS and FLV URLs, short-video id, URL and
 * interactive options, counters, topic and drama data, the author and the author's live state. The
 * class is Serializable, and every nested type it holds (LiveData, UserBean,
 * InteractionVideoModel) is Serializable too, so the whole entry serializes as one object graph. A
 * new field of a non-serializable type would break that. As a MultiItemEntity it reports a single
 * item type.
 */
package com.soltarix.mktv.play.model.remodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.soltarix.mktv.play.model.InteractionVideoModel;

import java.io.Serializable;
import java.util.List;

/**
 * MultiItemEntity makes getItemType the view-type key for the library's multi-type adapters.
 */
public class FeedModel implements Serializable, MultiItemEntity {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }

    /**
     * streamId, categoryType, shortVideoId and cover have setters, so a caller can fill them in or
     * change them after the entry is built.
     */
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

    /**
     * Three play URLs are kept side by side, one per protocol, and this class does not pick
     * between them.
     */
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

    private String dynamicCover;

    public String getDynamicCover() {
        return dynamicCover;
    }

    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    private int status;
    private String title;
    /**
     * duration is a long in seconds, for example 90 for a clip of a minute and a half.
     */
    private long duration;
    /**
     * getGame returns this list itself, not a copy, so a caller's changes show up in the model.
     */
    private List<String> game;

    /** 1 while live. */
    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    public List<String> getGame() {
        return game;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    /** How many of the feeds belong to a topic. */
    public static int getTopicCount(List<FeedModel> feeds) {
        // Counts feeds whose topicId is nonzero: topic ids 0, 7 and 3 give 2. An empty list gives
        // 0, and a null list throws NullPointerException in the loop.
        int count = 0;
        for (FeedModel feed : feeds) {
            if (feed.getTopicId() != 0) {
                count++;
            }
        }
        return count;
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

    public void setShortVideoId(String shortVideoId) {
        this.shortVideoId = shortVideoId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * videoType, initialLikeNum, shareTimes, commentNum, fullScreen, praise and needPlayNext have
     * setters; the other fields of this block are read-only.
     */
    private int videoType;
    private String videoUrl;
    private String copyUrl;
    private int anchorId;
    private int topicId;
    private String topicTitle;
    private String topicIntro;
    private int dramaId;
    private String dramaTitle;
    /**
     * Holds the InteractionVideoModel choices, and getOption returns the list itself.
     */
    private List<InteractionVideoModel> option;
    private LiveData liveData;
    private int initialLikeNum;
    private int shareTimes;
    private int commentNum;
    private int isBestChoice;
    /**
     * Each InteractionVideoModel has its own fullScreen flag; the two values are separate.
     */
    private boolean fullScreen;
    private boolean praise;
    private boolean needPlayNext;

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCopyUrl() {
        return copyUrl;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopicIntro() {
        return topicIntro;
    }

    public int getDramaId() {
        return dramaId;
    }

    public String getDramaTitle() {
        return dramaTitle;
    }

    public List<InteractionVideoModel> getOption() {
        return option;
    }

    public LiveData getLiveData() {
        return liveData;
    }

    public int getInitialLikeNum() {
        return initialLikeNum;
    }

    public void setInitialLikeNum(int initialLikeNum) {
        this.initialLikeNum = initialLikeNum;
    }

    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getIsBestChoice() {
        return isBestChoice;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public boolean isNeedPlayNext() {
        return needPlayNext;
    }

    public void setNeedPlayNext(boolean needPlayNext) {
        this.needPlayNext = needPlayNext;
    }

    /**
     * The author's live room, when one is on (liveStatus 1).
     */
    public static class LiveData implements Serializable {
        private int liveStatus;
        private String liveStreamId;

        public int getLiveStatus() {
            return liveStatus;
        }

        public String getLiveStreamId() {
            return liveStreamId;
        }
    }

    /**
     * setUser replaces the user whole, while UserBean's own setters let a caller patch the uid,
     * nick, photo and follow state in place.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Unlike PlaybackVideo.AnchorInfoBean, uid is an int and attetionStatus is an int rather than
     * a boolean; every field here has a setter.
     */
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
        private int attetionStatus;

        public int getAttetionStatus() {
            return attetionStatus;
        }

        public void setAttetionStatus(int attetionStatus) {
            this.attetionStatus = attetionStatus;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }

    /** The user centre's grid has one row type. */
    @Override
    public int getItemType() {
        return 0;
    }
}
