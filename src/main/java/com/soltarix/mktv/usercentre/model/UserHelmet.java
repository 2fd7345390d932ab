/*
 * Plain Gson-mapped bean for one helmet entry, with a getter and setter per field and no logic.
 * Snake-case JSON keys are bound through SerializedName. level has no annotation, so it uses the
 * field name under Gson's default naming.
 */
package com.soltarix.mktv.usercentre.model;

import com.google.gson.annotations.SerializedName;

public class UserHelmet {
    private int level;
    @SerializedName("photo_frame_id")
    private int photoFrameId;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("exchange_name")
    private String exchangeName;
    @SerializedName("exchange_desc")
    private String exchangeDesc;
    /**
     * This is held as an int, so a JSON number outside the int range, or one with a fractional
     * part such as 1.5, makes Gson's parse fail instead of truncating.
     */
    @SerializedName("create_time")
    private int createTime;
    /**
     * The from and to id/count pairs are stored exactly as received. Nothing here checks that
     * counts are positive or that the ids exist.
     */
    @SerializedName("from_item_id")
    private int fromItemId;
    @SerializedName("from_item_count")
    private int fromItemCount;
    @SerializedName("to_item_id")
    private int toItemId;
    @SerializedName("to_item_count")
    private int toItemCount;
    /**
     * The same int range limit applies here as for create_time.
     */
    @SerializedName("expire_time")
    private int expireTime;

    /**
     * Gson fills the fields by reflection, so these accessors play no part in parsing. They serve
     * only code that reads or edits the bean afterwards.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getPhotoFrameId() {
        return photoFrameId;
    }

    public void setPhotoFrameId(int photoFrameId) {
        this.photoFrameId = photoFrameId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getExchangeName() {
        return exchangeName;
    }

    public void setExchangeName(String exchangeName) {
        this.exchangeName = exchangeName;
    }

    public String getExchangeDesc() {
        return exchangeDesc;
    }

    public void setExchangeDesc(String exchangeDesc) {
        this.exchangeDesc = exchangeDesc;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getFromItemId() {
        return fromItemId;
    }

    public void setFromItemId(int fromItemId) {
        this.fromItemId = fromItemId;
    }

    public int getFromItemCount() {
        return fromItemCount;
    }

    public void setFromItemCount(int fromItemCount) {
        this.fromItemCount = fromItemCount;
    }

    public int getToItemId() {
        return toItemId;
    }

    public void setToItemId(int toItemId) {
        this.toItemId = toItemId;
    }

    public int getToItemCount() {
        return toItemCount;
    }

    public void setToItemCount(int toItemCount) {
        this.toItemCount = toItemCount;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }
}
