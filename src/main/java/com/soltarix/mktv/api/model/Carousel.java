/*
 * Holds one banner slide as it comes from the server. The class has no setters, so its values are
 * filled only by deserialization. Several getters read the same field under two names, so callers
 * using either name see the same value.
 */
package com.soltarix.mktv.api.model;

/**
 * A banner slide of the home screens (ApiUrls.QUESTION_BANNER, SHORT_VIDEO_BANNERS): its image,
 * its name and the page it links to.
 */
public class Carousel {
    private String name;
    private String image_url;
    private String link;
    /** "4" a stream or video, "5" a web page, "6" a topic. */
    private String bannerType;
    private int videoType;
    private String streamId;
    private int anchorId;
    private int topicId;
    private String topicTitle;
    private String topic_intro;
    private int topicType;
    private String thirdAppid;
    private int isThird;

    public String getBannerType() {
        return bannerType;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getAnchorId() {
        return anchorId;
    }

    /**
     * Returns anchorId, the same value as getAnchorId.
     */
    public int getUid() {
        return anchorId;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public String getTopic_intro() {
        return topic_intro;
    }

    public int getTopicType() {
        return topicType;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }

    public int getIsThird() {
        return isThird;
    }

    /**
     * getPic and getImage_url both return image_url, and getUrl and getLink both return link, so
     * changing one of these fields changes both getters.
     */
    public String getPic() {
        return image_url;
    }

    public String getUrl() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLink() {
        return link;
    }
}
