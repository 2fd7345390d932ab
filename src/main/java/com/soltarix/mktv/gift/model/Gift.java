package com.soltarix.mktv.gift.model;

import java.io.Serializable;

/**
 * Serializable gift model, shared by the gift cache, the banner and the animations. GiftCache
 * keeps gifts by giftId and returns copies, so per-send fields can be set on each copy. Those
 * fields are combo, sender, receiver, seqId and bundle. Fields with no setter keep whatever
 * deserialization put in them.
 */
public class Gift implements Serializable, Cloneable {
    /**
     * Key in GiftCache: gifts with the same id collapse into one entry.
     */
    private String giftId;

    public String getGiftId() {
        return giftId;
    }

    private int itemId;

    public int getItemId() {
        return itemId;
    }

    /**
     * The last word of the GiftAnimController banner.
     */
    private String giftName;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * GiftCache sets this on every copy: the cached value through getGift, 2 through getComboGift,
     * 3 through getMaxGift.
     */
    private int combo;

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    private int comboCount;

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }

    private int startCombo;

    public int getStartCombo() {
        return startCombo;
    }

    private String seqId;

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    private int bundleNum;

    public int getBundleNum() {
        return bundleNum;
    }

    public void setBundleNum(int bundleNum) {
        this.bundleNum = bundleNum;
    }

    private int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Starts the banner text; if null, it prints as "null".
     */
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * When empty or null, the banner leaves out the 给 part and the receiver name.
     */
    private String toUserName;

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    private int queueState;

    public int getQueueState() {
        return queueState;
    }

    public void setQueueState(int queueState) {
        this.queueState = queueState;
    }
}
