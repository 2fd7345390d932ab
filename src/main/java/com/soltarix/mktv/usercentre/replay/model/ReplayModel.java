package com.soltarix.mktv.usercentre.replay.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * A page of a user's live replays and the total number of replays.
 */
public class ReplayModel {
    private List<FeedModel> list;
    private int totalNumber;

    public List<FeedModel> getList() {
        return list;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
