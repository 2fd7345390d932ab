package com.soltarix.mktv.home.model;

import com.soltarix.mktv.usercentre.model.SimpleUser;

import java.util.List;

/**
 * Recommended creators (SHORT_VIDEO_RECOMMEND): the row's title and its users.
 */
public class ShortVideoRecommendModel {
    private String title;
    private List<SimpleUser> user_data;

    public String getTitle() {
        return title;
    }

    public List<SimpleUser> getUserData() {
        return user_data;
    }
}
