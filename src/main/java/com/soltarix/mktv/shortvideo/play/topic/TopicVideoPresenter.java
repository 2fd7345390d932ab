/*
 * Fetches one page of a topic's videos with a GET request and passes the outcome to the view held
 * by BasePresenter. The refresh flag picks between two endpoints. The page number is sent
 * unchanged as the skip parameter. isLoadMore is handed back with the data so the view can tell
 * appending from replacing.
 */
package com.soltarix.mktv.shortvideo.play.topic;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.shortvideo.model.TopicVideoModel;

public class TopicVideoPresenter extends BasePresenter<TopicVideoContract.TopicVideoCallback>{
    
    public TopicVideoPresenter(TopicVideoContract.TopicVideoCallback v) {
        super(v);
    }
    
    public void loadTopicVideos(boolean refresh, int topicId, int page, final boolean isLoadMore, boolean isHot) {
        String url = refresh ? ApiUrls.TOPIC_VIDEOS_REFRESH : ApiUrls.TOPIC_VIDEOS;
        ApiClient.RequestBuilder requestBuilder = new ApiClient.RequestBuilder()
                .setUrl(url)
                .addParam("topic_id", topicId)
                .addParam("skip", page);
        // is_count is 1 only when refresh, isLoadMore and isHot are all true; any other
        // combination, such as refresh with isHot but not isLoadMore, sends 0.
        if (refresh && isLoadMore && isHot){
            requestBuilder.addParam("is_count", 1);
        }else{
            requestBuilder.addParam("is_count", 0);
        }
        requestBuilder.build().get(new ResponseCallback<ResultData<TopicVideoModel>>() {
            @Override
            public void onSuccess(ResultData<TopicVideoModel> result, String msg, int code) {
                handleResult(result, msg, code);
            }

            public void handleResult(ResultData<TopicVideoModel> result, String msg, int code) {
                // Success needs code 0 and non-null data; otherwise the server's message goes to
                // onError. Parsed results are dropped while mView is null.
                if(result.getCode() == 0 && result.getData() != null) {
                    if(mView != null) {
                        mView.onVideoLoaded(result.getData(), isLoadMore);
                    }
                } else if(mView != null) {
                    mView.onError(result.getMessage());
                }
            }

            @Override
            public void onFail(int errCode, String errDescription) {
                if(mView != null) {
                    mView.onError(errDescription);
                }
            }
        });
    }
}
