package com.soltarix.mktv.api.model;

import com.google.gson.JsonObject;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;

import java.util.List;
import java.util.Map;

/**
 * The app settings from the server (ApiUrls.settingsUrl).
 */
public class SettingBean {
    private JumpH5Url jumpH5Url;
    private AdvertH5Bean advertisement;
    private int registerPrize;
    private SpeakList speakList;
    private int topicDisplayOrderStatus;
    private int ugcPageTopicStatus;
    private int ugcPageMusicStatus;
    private JsonObject shareConfig;
    private QuestionCardConfig mQuestionCardConfig;
    private String pullType;
    private String linkLiveTools;
    private String linkReward;
    private Map<String, String> quizAnimations;

    public JumpH5Url getJumpH5Url() {
        return jumpH5Url;
    }

    public AdvertH5Bean getAdvertisement() {
        return advertisement;
    }

    public int getRegisterPrize() {
        return registerPrize;
    }

    public SpeakList getSpeakList() {
        return speakList;
    }

    public int getTopicDisplayOrderStatus() {
        return topicDisplayOrderStatus;
    }

    public int getUgcPageTopicStatus() {
        return ugcPageTopicStatus;
    }

    public int getUgcPageMusicStatus() {
        return ugcPageMusicStatus;
    }

    public void setShareConfig(JsonObject shareConfig) {
        this.shareConfig = shareConfig;
    }

    public QuestionCardConfig getmQuestionCardConfig() {
        return mQuestionCardConfig;
    }

    public void setmQuestionCardConfig(QuestionCardConfig questionCardConfig) {
        this.mQuestionCardConfig = questionCardConfig;
    }

    /**
     * The live pull protocol: "hls", "flv" or otherwise rtmp.
     */
    public String getPullType() {
        return pullType;
    }

    /**
     * The page that offers the live streaming tool.
     */
    public String getLinkLiveTools() {
        return linkLiveTools;
    }

    /**
     * The reward (prize exchange) page.
     */
    public String getLinkReward() {
        return linkReward;
    }

    /**
     * The quiz animations to download: name to URL.
     */
    public Map<String, String> getQuizAnimations() {
        return quizAnimations;
    }

    /**
     * The page opened after the start (or from the login screen); a third-party page (isThird 1)
     * gets the user's token for thirdAppid.
     */
    public static class JumpH5Url {
        private String url;
        private String title;
        private String thirdAppid;
        private int isThird;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getThirdAppid() {
            return thirdAppid;
        }

        public int getIsThird() {
            return isThird;
        }
    }

    /**
     * The splash advert: its image, the page it opens, and how many seconds it stays.
     */
    public static class AdvertH5Bean {
        private int id;
        private String imageUrl;
        private String h5Url;
        private int stayTime;

        public Integer getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public int getStayTime() {
            return stayTime;
        }
    }

    /**
     * The quick phrases of the live chat: the default ones and the "more" panel.
     */
    public static class SpeakList {
        private List<QuickContent> defaultList;
        private List<QuickContent> more;

        public List<QuickContent> getDefaultList() {
            return defaultList;
        }

        public List<QuickContent> getMore() {
            return more;
        }
    }
}
