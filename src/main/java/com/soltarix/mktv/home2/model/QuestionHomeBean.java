package com.soltarix.mktv.home2.model;

import com.google.gson.JsonObject;

/**
 * Quiz home data: the next live quiz (status, seconds until it starts, prize pool), links of the
 * rank and rules pages, the share settings and the user's gold, cash and cards.
 */
public class QuestionHomeBean {
    private JsonObject shareConfig;
    private int preHeatTime;
    private String noActivityText;
    private long bonus;
    private String dateTitle;
    private int liveStatus;
    private int time;
    private UserBean user;
    private String streamId;
    private String chatroomId;
    private String rankListUrl;
    private String activityUrl;

    /**
     * Share settings as the server sends them; they are handed on to SettingBean.
     */
    public JsonObject getShareConfig() {
        return shareConfig;
    }

    public int getPreHeatTime() {
        return preHeatTime;
    }

    public String getNoActivityText() {
        return noActivityText;
    }

    /**
     * Prize pool in cents.
     */
    public long getBonus() {
        return bonus;
    }

    public String getDateTitle() {
        return dateTitle;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    /**
     * Seconds until the live quiz starts; 0 or less while it is running.
     */
    public int getTime() {
        return time;
    }

    public UserBean getUser() {
        return user;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public String getRankListUrl() {
        return rankListUrl;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    /**
     * The user's gold and withdrawable cash (both in cents), card counts and whether an invite
     * code can still be entered (invitationCodeStatus != 0).
     */
    public static class UserBean {
        private long getBonus;
        private long availableMoney;
        private int resurrectionCardNum;
        private int excludeCardNum;
        private int invitationCodeStatus;

        public long getGetBonus() {
            return getBonus;
        }

        public long getAvailableMoney() {
            return availableMoney;
        }

        public int getResurrectionCardNum() {
            return resurrectionCardNum;
        }

        public int getExcludeCardNum() {
            return excludeCardNum;
        }

        public int getInvitationCodeStatus() {
            return invitationCodeStatus;
        }
    }
}
