/*
 * Holds a recorded stream's playback data. It has live info with two HLS URLs, the orientation,
 * the viewer total and the cover; anchor info with the follow state; and a list of subtitle files,
 * each with an index.
 */
package com.soltarix.mktv.play.model;

import java.util.List;

public class PlaybackVideo {
    private LiveInfoBean liveInfo;

    public LiveInfoBean getLiveInfo() {
        return liveInfo;
    }

    private AnchorInfoBean anchorInfo;

    public AnchorInfoBean getAnchorInfo() {
        return anchorInfo;
    }

    /**
     * May list several subtitle files, told apart by their index values.
     */
    private List<SubtitleInfoBean> subtitleInfo;

    public List<SubtitleInfoBean> getSubtitleInfo() {
        return subtitleInfo;
    }

    public static class LiveInfoBean {
        private int orientation;

        public int getOrientation() {
            return orientation;
        }

        private String hlsPlaybackUrl;

        public String getHlsPlaybackUrl() {
            return hlsPlaybackUrl;
        }

        /**
         * Kept alongside hlsPlaybackUrl; this class does not choose between the two.
         */
        private String hlsPlaybackUrlMp4;

        public String getHlsPlaybackUrlMp4() {
            return hlsPlaybackUrlMp4;
        }

        private int totalViewerNum;

        public int getTotalViewerNum() {
            return totalViewerNum;
        }

        private String streamId;

        public String getStreamId() {
            return streamId;
        }

        private String cover;

        public String getCover() {
            return cover;
        }
    }

    public static class AnchorInfoBean {
        /**
         * uid is a String here, while FeedModel.UserBean holds it as an int.
         */
        private String uid;

        public String getUid() {
            return uid;
        }

        private String nickname;

        public String getNickname() {
            return nickname;
        }

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        private boolean attetionStatus;

        public boolean isAttetionStatus() {
            return attetionStatus;
        }

        /**
         * This is the only setter in the model, so the follow state can be changed in place while
         * every other value stays as loaded.
         */
        public void setAttetionStatus(boolean attetionStatus) {
            this.attetionStatus = attetionStatus;
        }
    }

    public static class SubtitleInfoBean {
        private int index;

        public int getIndex() {
            return index;
        }

        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
