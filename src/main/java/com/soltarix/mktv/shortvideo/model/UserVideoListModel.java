package com.soltarix.mktv.shortvideo.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * A page of a user's short videos; skipFlag is the paging position the server returns.
 */
public class UserVideoListModel {
    private List<FeedModel> list;
    private int skipFlag;

    public List<FeedModel> getList() {
        return list;
    }

    public int getSkipFlag() {
        return skipFlag;
    }
}
