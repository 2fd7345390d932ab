/*
 * Gson-mapped record of a drama or topic: topic and drama identifiers and types, titles, an
 * example URL, an introduction, a description and a list of DramaOption entries. Being
 * Serializable, it can also travel whole between components. It persists itself as one JSON string
 * in the DramaCacheStore singleton, clears that entry by writing an empty string, and counts how
 * many of its options report being uploaded.
 */
package com.soltarix.mktv.shortvideo.bean;

import com.soltarix.mktv.core.DramaCacheStore;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DramaDetailBean implements Serializable {

    //topic_id
    @SerializedName("topic_id")
    String topic_id;

    //topic_type
    @SerializedName("topic_type")
    String topic_type;

    //drama_id
    @SerializedName("drama_id")
    String drama_id;

    //drama_type
    @SerializedName("drama_type")
    String drama_type;

    //drama_title
    @SerializedName("drama_title")
    String drama_title;

    //topic_title
    @SerializedName("topic_title")
    String topicTitle;

    //例子的URL
    @SerializedName("example_url")
    String example_url;

    /**
     * The JSON key is matched exactly as written here, so changing the annotation value stops this
     * field from being filled by Gson.
     */
    @SerializedName("introdution")
    private String introdution;

    //情节描述
    @SerializedName("description")
    String description;
    //多个情节
    @SerializedName("option")
    List<DramaOption> option;

    public String getDramaID() {
        return drama_id;
    }

    public void setDramaID(String dramaID) {
        this.drama_id = dramaID;
    }

    public String getTopicID() {
        return topic_id;
    }

    public void setTopicID(String topicID) {
        this.topic_id = topicID;
    }

    public String getTopicType() {
        return topic_type;
    }

    public void setTopicType(String topicType) {
        this.topic_type = topicType;
    }

    public String getDramaType() {
        return drama_type;
    }

    public void setDramaType(String dramaType) {
        this.drama_type = dramaType;
    }

    public String getDramaTitle() {
        return drama_title;
    }

    public void setDramaTitle(String dramaTitle) {
        this.drama_title = dramaTitle;
    }

    public String getIntrodution() {
        return introdution;
    }

    public void setIntrodution(String introdution) {
        this.introdution = introdution;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DramaOption> getOption() {
        return option;
    }

    public void setOption(List<DramaOption> option) {
        this.option = option;
    }

    public String getExampleUrl() {
        return example_url;
    }

    public void setExampleUrl(String exampleUrl) {
        this.example_url = exampleUrl;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }


    /**
     * A record counts as UGC when it has no drama id: null or "" gives true, "12" gives false.
     */
    public boolean isUgc() {
        return drama_id == null || drama_id.isEmpty();
    }

    /**
     * 保存映画信息
     */
    public void doSaveDramaVideoInfo() {
        Gson gson = new Gson();
        // The whole object is serialized, including the option list; Gson omits null fields by
        // default, so unset values are absent from the stored JSON.
        String dramaJson = gson.toJson(this, DramaDetailBean.class);
        DramaCacheStore.getInstance().setDramaVideoInfo(dramaJson);
    }

    /**
     * 清空保存的映画信息
     */
    public void clearSaveDramaVideoInfo() {
        // An empty string is what marks the cached drama info as cleared, rather than removing the
        // entry.
        DramaCacheStore.getInstance().setDramaVideoInfo("");
    }

    /**
     * 统计已上传的情节数
     */
    public int getPublishVideoCount() {
        // Requires option to be non-null. With three options of which two are uploaded the result
        // is 2; an empty list gives 0.
        int count = 0;
        for (DramaOption tmp : this.getOption()) {
            if (tmp.isUploaded()) {
                count++;
            }
        }
        return count;
    }
}
