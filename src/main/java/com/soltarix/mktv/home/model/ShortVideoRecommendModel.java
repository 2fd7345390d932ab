package com.soltarix.mktv.home.model;

import com.soltarix.mktv.usercentre.model.SimpleUser;

import java.util.List;

/**
 * The creators row of the 29s tab (ApiUrls.SHORT_VIDEO_RECOMMEND): its title and users.
 */
public class ShortVideoRecommendModel {
    private String title;
    private List<SimpleUser> userData;

    public String getTitle() {
        return title;
    }

    public List<SimpleUser> getUserData() {
        return userData;
    }
}
