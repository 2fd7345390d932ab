/*
 * Loads the topic list and the recommended short videos for the recommend screen by calling
 * ApiClient directly, with no model layer between. Each reply goes through a local onResult that
 * calls RecommendView.showTopics or showRecommend on success and onLoadError otherwise. The two
 * loads are independent, share no state and use the view field inherited from BasePresenter.
 */
package com.soltarix.mktv.home2.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.home2.model.TopicBean;
import com.soltarix.mktv.home2.recommend.RecommendContract;

public class HomeRecommendPresenter extends BasePresenter<RecommendContract.RecommendView>
        implements RecommendContract.Presenter {

    public HomeRecommendPresenter(RecommendContract.RecommendView view) {
        super(view);
    }

    /**
     * isRefresh is not sent to the server. It is captured and handed to showTopics together with
     * the list, while skip is sent as the only query parameter.
     */
    public void loadTopics(final boolean isRefresh,final int skip) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.TOPIC_LIST)
                .addParam("skip", skip)
                .build().get(new ResponseCallback<ResultData<ListData<TopicBean>>>() {
            @Override
            public void onSuccess(ResultData<ListData<TopicBean>> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<ListData<TopicBean>> res, String msg, int code) {
                if (null != res) {
                    // Success needs code 0, non-null data and a non-null list. Any other case,
                    // including a non-zero server code, is reported as -1 with a fixed message, so
                    // the server's own code and message are not passed on.
                    if (res.getCode() == 0 && null != res.getData()&&null!=res.getData().getList()) {
                        view.showTopics(res.getData().getList(),isRefresh);
                    } else {
                        view.onLoadError(-1, "数据错误");
                    }
                } else {
                    view.onLoadError(-1, "数据错误");
                }
            }

            @Override
            public void onFail(int id, String msg) {
                // Transport failures pass the request id as the error code.
                view.onLoadError(id, msg);
            }
        });
    }

    public void loadRecommend() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.SHORT_VIDEO_RECOMMEND)
                .build().get(new ResponseCallback<ResultData<ShortVideoRecommendModel>>() {
            @Override
            public void onSuccess(ResultData<ShortVideoRecommendModel> object, String code, int id) {
                onResult(object, code, id);
            }

            public void onResult(ResultData<ShortVideoRecommendModel> res, String msg, int code) {
                if (null != res) {
                    // Unlike topics, a failed check here reports the body's code and message. For
                    // example, code 0 with null data reaches onLoadError(0, message).
                    if (res.getCode() == 0 && null != res.getData()) {
                        view.showRecommend(res.getData());
                    } else {
                        view.onLoadError(res.getCode(), res.getMessage());
                    }
                } else {
                    // -1 marks a missing body in both loads.
                    view.onLoadError(-1, "数据错误");
                }
            }

            @Override
            public void onFail(int id, String msg) {
                view.onLoadError(id, msg);
            }
        });
    }
}
