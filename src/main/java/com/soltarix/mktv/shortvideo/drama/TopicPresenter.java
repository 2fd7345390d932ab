/*
 * Loads a page of topics from the server and reports it to a TopicContract.TopicListener. A
 * response is handled only while the presenter still holds a view (mView non-null); otherwise it
 * is dropped with no listener call. A code-0 response with a non-null list delivers that list and
 * the example URL. A null list, a null result or a non-zero code ends in onFail, which calls
 * listener.onError only when a listener was given.
 */
package com.soltarix.mktv.shortvideo.drama;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.shortvideo.contract.TopicContract;
import com.soltarix.mktv.shortvideo.model.TopicListModel;
import com.soltarix.mktv.shortvideo.model.TopicModel;

import java.util.List;

public class TopicPresenter<V extends BaseView> extends BasePresenter implements TopicContract.TopicBaseView {

    private String tag = ShortVideoPublishPresenter.class.getSimpleName();

    public TopicPresenter(V v) {
        super(v);
    }

    /**
     * skip goes out as skip, keyword as topic_id and sort as topic_type. The listener must be
     * non-null for the success call, although onFail checks it.
     */
    public void loadTopics(final TopicContract.TopicListener listener, int skip, String keyword, int sort) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.TOPIC_LIST)
                .addParam("skip", Integer.valueOf(skip))
                .addParam("topic_id",keyword)
                .addParam("topic_type",Integer.valueOf(sort))
                .build()
                .get(new ResponseCallback<ResultData<TopicListModel>>() {
                    @Override
                    public void onSuccess(ResultData<TopicListModel> data, String str, int id) {
                        if(mView != null){
                            if(data != null){
                                if (data.getCode() == 0){
                                    List<TopicModel> list = data.getData().getList();
                                    // A null list under code 0 reaches onError with code 0 and an
                                    // empty message.
                                    if(list != null)
                                        listener.onTopicsLoaded(list,data.getData().getExampleUrl());
                                    else
                                        onFail(data.getCode(), "");
                                }else {
                                    onFail(data.getCode(), data.getMessage());
                                }
                            }else{
                                // A null result object is also reported as code 0 with an empty
                                // message, so a code of 0 in onError does not mean success here.
                                onFail(0, "");
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if(listener != null)
                         listener.onError(code, message);
                    }
                });
    }
}
