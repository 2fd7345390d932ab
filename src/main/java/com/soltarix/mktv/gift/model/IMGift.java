/*
 * Gift message model: sender, receiver, gift id, combo counters, sequence id and bundle number.
 * Fields missing from a parsed message keep Java defaults, null for objects and 0 for numbers.
 * Callers therefore check fromUser and toUser before use. The nested beans hold the sender's uid,
 * level, photo and nick, and the receiver's nick and peach count.
 */
package com.soltarix.mktv.gift.model;

import com.soltarix.mktv.home.model.Level;

public class IMGift {
    private FromUserBean fromUser;

    public FromUserBean getFromUser() {
        return fromUser;
    }

    private ToUserBean toUser;

    public ToUserBean getToUser() {
        return toUser;
    }

    /**
     * Matches the ids that GiftCache uses as keys.
     */
    private String giftId;

    public String getGiftId() {
        return giftId;
    }

    private int comboStart;

    public int getComboStart() {
        return comboStart;
    }

    private int addCombo;

    public int getAddCombo() {
        return addCombo;
    }

    private int combo;

    public int getCombo() {
        return combo;
    }

    private String seqId;

    public String getSeqId() {
        return seqId;
    }

    private int bundleNum;

    public int getBundleNum() {
        return bundleNum;
    }

    public static class FromUserBean {
        private int uid;

        public int getUid() {
            return uid;
        }

        private Level level;

        public Level getLevel() {
            return level;
        }

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        private String nick;

        public String getNick() {
            return nick;
        }
    }

    /**
     * Carries only the receiver's nick and a long count, read through getters.
     */
    public static class ToUserBean {
        private String nick;

        public String getNick() {
            return nick;
        }

        private long peachCount;

        public long getPeachCount() {
            return peachCount;
        }
    }
}
