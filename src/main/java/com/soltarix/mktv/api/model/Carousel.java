package com.soltarix.mktv.api.model;

/**
 * A banner slide of the home screens (ApiUrls.QUESTION_BANNER, SHORT_VIDEO_BANNERS): its image,
 * its name and the page it links to.
 */
public class Carousel {
    private String name;
    private String image_url;
    private String link;
    private String banner_type;
    private int video_type;
    private String stream_id;
    private int anchor_id;
    private String third_appid;
    private int is_third;
    private int topic_id;
    private String topic_title;
    private String topic_intro;
    private int topic_type;

    public String getBannerType() {
        return banner_type;
    }

    public int getVideoType() {
        return video_type;
    }

    public String getStreamId() {
        return stream_id;
    }

    public int getAnchorId() {
        return anchor_id;
    }

    public String getThirdAppid() {
        return third_appid;
    }

    public int getIsThird() {
        return is_third;
    }

    public int getTopicId() {
        return topic_id;
    }

    public String getTopicTitle() {
        return topic_title;
    }

    public String getTopic_intro() {
        return topic_intro;
    }

    public int getTopicType() {
        return topic_type;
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
