package com.soltarix.mktv.api.model;

/**
 * A banner slide of the home screens (ApiUrls.QUESTION_BANNER, SHORT_VIDEO_BANNERS): its image,
 * its name and the page it links to.
 */
public class Carousel {
    private String name;
    private String image_url;
    private String link;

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
