/*
 * Serializable answer for watching a live room: the room's feed, its anchor's profile, the
 * viewer's own info and a list of top users. Every field is exposed through a getter. The only
 * setter is the viewer's free floating-screen count, so that count is the one value callers can
 * change after the model is built. Each nested bean also implements Serializable.
 */
package com.soltarix.mktv.home.model;

import java.io.Serializable;
import java.util.List;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public class ViewLiveModel implements Serializable {
    private FeedModel liveInfo;

    public FeedModel getLiveInfo() {
        return liveInfo;
    }

    private AnchorInfoBean anchorInfo;

    public AnchorInfoBean getAnchorInfo() {
        return anchorInfo;
    }

    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    private List<TopUserListBean> topUserList;

    public List<TopUserListBean> getTopUserList() {
        return topUserList;
    }

    public static class AnchorInfoBean implements Serializable {
        private int uid;

        public int getUid() {
            return uid;
        }

        private String nickName;

        public String getNickName() {
            return nickName;
        }

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        private long peachNumber;

        public long getPeachNumber() {
            return peachNumber;
        }

        private String charmValue;

        public String getCharmValue() {
            return charmValue;
        }

        /**
         * The anchor's follow status as an int; the name is kept exactly as it stands.
         */
        private int attetionStatus;

        public int getAttetionStatus() {
            return attetionStatus;
        }
    }

    public static class UserInfoBean implements Serializable {
        private int floatingScreenFreeTimes;

        public int getFloatingScreenFreeTimes() {
            return floatingScreenFreeTimes;
        }

        /**
         * The model's only mutator, so the remaining free count can be updated without reloading
         * the model.
         */
        public void setFloatingScreenFreeTimes(int floatingScreenFreeTimes) {
            this.floatingScreenFreeTimes = floatingScreenFreeTimes;
        }
    }

    public static class TopUserListBean implements Serializable {
        private int uid;

        public int getUid() {
            return uid;
        }

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        /**
         * Each top user's level reuses the shared Level bean, which is also Serializable.
         */
        private Level level;

        public Level getLevel() {
            return level;
        }
    }
}
