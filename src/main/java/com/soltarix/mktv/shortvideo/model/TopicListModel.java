package com.soltarix.mktv.shortvideo.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The one TOPIC_LIST shape: a page of topics and the example video's URL.
 */
public class TopicListModel {
    private List<TopicModel> list;
    @SerializedName("example_url")
    private String exampleUrl;

    public List<TopicModel> getList() {
        return list;
    }

    public String getExampleUrl() {
        return exampleUrl;
    }
}
