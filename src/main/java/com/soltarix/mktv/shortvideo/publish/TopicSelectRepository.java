/*
 * Requests one page of topics by offset and type with a GET request. It hands the list inside the
 * response to the TopicSelectView passed in. Parsed responses are delivered only while the
 * BasePresenter's mView is non-null, and every failure path goes through onFail to onTopicsError.
 */
package com.soltarix.mktv.shortvideo.publish;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.shortvideo.model.TopicListModel;

public class TopicSelectRepository<V extends BaseView> extends BasePresenter implements TopicSelectContract.TopicSelectPresenter {

    private String tag;

    public TopicSelectRepository(V v) {
        super(v);
        tag = TopicSelectRepository.class.getSimpleName();
    }

    /**
     * offset is an item count, not a page number; SelectTopicActivity passes page * 20.
     */
    public void loadTopics(final TopicSelectContract.TopicSelectView view, int topicType, int offset) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.TOPIC_LIST)
                .addParam("skip", offset)
                .addParam("topic_type", topicType)
                .build()
                .get(new ResponseCallback<ResultData<TopicListModel>>() {
                    @Override
                    public void onSuccess(ResultData<TopicListModel> result, String msg, int code) {
                        this.handleResult(result, msg, code);
                    }

                    public void handleResult(ResultData<TopicListModel> result, String msg, int code) {
                        if(mView!=null) {
                            if(result != null) {
                                // Code 0 with data passes getList() on. Code 0 without data sends
                                // code 0 and an empty message, a non-zero code sends the server's
                                // message, and a null result sends the transport's code and msg.
                                if (result.getCode() == 0) {
                                    if (result.getData() != null) {
                                        view.onTopicsLoaded(result.getData().getList());
                                    } else {
                                        onFail(result.getCode(), "");
                                    }
                                } else {
                                    onFail(result.getCode(), result.getMessage());
                                }
                            } else {
                                onFail(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errDescription) {
                        // Reports every failure to onTopicsError, so the caller can end its
                        // loading state.
                        if(view != null) {
                            view.onTopicsError(errCode, errDescription);
                        }
                    }
                });
    }

}
