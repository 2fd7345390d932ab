/*
 * Requests one batch of a user's feeds by offset and user id, then passes the list or the error
 * code and message to the LikeVideoView.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

public class FeedPresenter extends BasePresenter<LikeVideoContract.LikeVideoView> {

    public FeedPresenter(LikeVideoContract.LikeVideoView view) {
        super(view);
    }


    /**
     * skip is sent as a raw offset, not a page number, and no limit is sent, so the batch size is
     * set by the server.
     */
    public void loadUserFeeds(int skip, int useId) {

        ApiClient httpClient = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.USER_FEEDS)
                .addParam("skip", skip)
                .addParam("uid", useId)
                .build();

        httpClient.get(new ResponseCallback<ResultData<ListData<FeedModel>>>() {

            @Override
            public void onSuccess(ResultData<ListData<FeedModel>> result, String method, int id) {
                handleResult(result, method, id);
            }

            public void handleResult(ResultData<ListData<FeedModel>> result, String method, int id) {
                // A null result is dropped silently, so the view gets neither feeds nor an error.
                if (null == view || result == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    List<FeedModel> feedlist = result.getData().getList();
                    view.showFeeds(feedlist);
                } else {
                    // The server's own code and message are passed on; onFail passes the HTTP
                    // status code in the same slot.
                    view.showError(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
                if (null != view) {
                    view.showError(statusCode, errMsg);
                }
            }
        });
    }
}
