/*
 * Contract for loading one page of a category's live feeds, filtered by category type and live
 * status, and for looking up a single feed's video status.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;

public interface ICategoryModel {
    void getLiveList(String categoryType, int page, int liveStatus, ApiCallback<FeedModel> callback);

    void getVideoStatus(FeedModel feed, DataCallback<Integer> callback);
}
