package com.soltarix.mktv.home.model;

import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * A row of the recommend tab's list: one feed.
 */
public class LiveCategoryMultiEntry {
    private final FeedModel feed;

    public LiveCategoryMultiEntry(FeedModel feed) {
        this.feed = feed;
    }

    public FeedModel getFeed() {
        return feed;
    }
}
