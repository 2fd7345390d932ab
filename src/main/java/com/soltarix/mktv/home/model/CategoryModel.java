/*
 * Wraps two GET requests behind ICategoryModel and turns each server reply into a callback. Code 0
 * passes the unwrapped data on; any other server code, and any transport failure, goes to onError
 * with its code and message. getLiveList returns one page of a category's feeds filtered by live
 * status; getVideoStatus returns the status field of the feed with the given stream id.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * Feeds of a category (ApiUrls.LIVE_LIST, by page and live status) and a feed's current status
 * (ApiUrls.FEED_STATUS).
 */
public class CategoryModel implements ICategoryModel {
    @Override
    public void getLiveList(String categoryType, int page, int liveStatus, final ApiCallback<FeedModel> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.LIVE_LIST)
                .addParam("category_type", categoryType)
                .addParam("page", page)
                .addParam("live_status", liveStatus)
                .build()
                .get(new ResponseCallback<ResultData<ResultListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<FeedModel>> data, String message, int code) {
                        // On code 0 the reply is unwrapped twice, from ResultData and then from
                        // ResultListData, so the caller gets the bare list.
                        if (data.getCode() == 0) {
                            callback.onSuccess(data.getData().getList());
                        } else {
                            callback.onError(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Transport failures take the same onError path as non-zero server codes.
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public void getVideoStatus(FeedModel feed, final DataCallback<Integer> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.FEED_STATUS)
                .addParam("stream_id", feed.getStreamId())
                .build()
                .get(new ResponseCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> data, String message, int code) {
                        if (data.getCode() == 0) {
                            // Only the feed's status is passed on, for instance 1, which the
                            // recommend rows treat as live.
                            callback.onSuccess(data.getData().getStatus());
                        } else {
                            callback.onError(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        callback.onError(code, message);
                    }
                });
    }
}
