/*
 * Sends the requests behind publishing: a short video post, a drama video post, and a GET for an
 * upload signature. Each call takes the PublishView to notify as an argument and answers through
 * an anonymous ResponseCallback, whose onSuccess funnels into handleResult and, on any
 * non-success, into onFail. The three differ in how they route errors: short video failures reach
 * onPublishError, drama failures only show a toast, and signature failures are logged and then
 * forwarded to onPublishError.
 */
package com.soltarix.mktv.shortvideo.publish;

import android.util.Log;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.view.custom.ToastUtil;

public class PublishRepository<V extends BaseView> extends BasePresenter implements PublishContract.PublishDataSource {

    /**
     * Log tag, set to the simple class name in the constructor and used when the signature request
     * fails.
     */
    private String tag;


    public PublishRepository(V v) {
        super(v);
        tag = PublishRepository.class.getSimpleName();
    }


    /**
     * Posts the short video's metadata. The caller receives onPublishSuccess with the server's
     * bean, or onPublishError with a code and message.
     */
    public void publishShortVideo(final PublishContract.PublishView view, int topicId, String describe, String videoUrl,
                                  int width, int height, String vodVideoUrl, String qcloudUrl, int duration) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.PUBLISH_SHORT_VIDEO)
                .addParam("topic_id",(topicId == 0)?null:topicId)
                .addParam("describe", describe)
                .addParam("video_url", videoUrl)
                .addParam("orientation", width < height ? 2 : 1)//1:横屏；2：竖屏
                .addParam("width", width)
                .addParam("height", height)
                .addParam("cover",vodVideoUrl)
                .addParam("dynamic_cover", qcloudUrl)
                .addParam("duration", duration)
                .build()
                .post(new ResponseCallback<ResultData<PublishShortVideoBean>>() {
                    @Override
                    public void onSuccess(ResultData<PublishShortVideoBean> result, String msg, int code) {
                        this.handleResult(result, msg, code);
                    }

                    public void handleResult(ResultData<PublishShortVideoBean> result, String msg, int code) {
                        // Parsed results are delivered only while the BasePresenter's mView is
                        // non-null, though the callback itself goes to the view passed in.
                        if(mView != null) {
                            if(result != null) {
                                // Three failure shapes map to onFail. Code 0 with null data gives
                                // code 0 and an empty message. A non-zero code gives the server's
                                // code and message. A null result gives the transport's code and
                                // msg.
                                if(result.getCode() == 0) {
                                    if(result.getData() != null){
                                        view.onPublishSuccess(result.getData());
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
                        if(view != null) {
                            view.onPublishError(errCode, errDescription);
                        }
                    }
                });
    }

    /**
     * Posts a drama video with the same orientation rule as publishShortVideo, plus
     * setFullBody(true). The view hears only success, since every failure path ends in a toast.
     */
    public void publishDramaVideo(final PublishContract.PublishView view, int dramaId, String videoUrl, int
            width, int height, String qcloudUrl, String vodVideoUrl) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.PUBLISH_DRAMA_VIDEO)
                .addParam("drama_id", dramaId)
                .addParam("dynamic_cover", qcloudUrl)
                .addParam("video_url", videoUrl)
                .addParam("orientation",width < height ? 2 : 1)//1:横屏；2：竖屏
                .addParam("width", width)
                .addParam("height", height)
                .addParam("cover",vodVideoUrl)
                .setFullBody(true)
                .build()
                .post(new ResponseCallback<ResultData<PublishShortVideoBean>>() {
                    @Override
                    public void onSuccess(ResultData<PublishShortVideoBean> result, String msg, int code) {
                        this.handleResult(result, msg, code);
                    }

                    public void handleResult(ResultData<PublishShortVideoBean> result, String msg, int code) {
                        if(mView!=null) {
                            if(result != null) {
                                if (result.getCode() == 0) {
                                    if (result.getData() != null){
                                        view.onPublishSuccess(result.getData());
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
                        // Every failure, including a non-zero server code and empty data, ends
                        // here and only shows the description as a toast; the view is not told.
                        ToastUtil.showToast(errDescription);
                    }
                });
    }

    /**
     * 获取签名
     * */
    public void requestQcloudSignature(final PublishContract.PublishView view){
        // Fetches the upload signature. On code 0 the data is passed to onSignatureLoaded as is,
        // with no null check.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.QCLOUD_SIGNATURE)
                .setFullBody(true)
                .build()
                .get(new ResponseCallback<ResultData<QcloudSignature>>() {
                    @Override
                    public void onSuccess(ResultData<QcloudSignature> result, String msg, int code) {
                        this.handleResult(result, msg, code);
                    }

                    public void handleResult(ResultData<QcloudSignature> result, String msg, int code) {
                        // Any code other than 0, like a transport failure, reaches the view's
                        // onPublishError with the server's message.
                        if(result.getCode() == 0) {
                            view.onSignatureLoaded(result.getData());
                        } else {
                            onFail(result.getCode(), result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errDescription) {
                        // Logs the description and forwards both values to onPublishError, so the
                        // view handles a signature failure like a publish failure.
                        Log.e(tag,"code"+errDescription);
                        view.onPublishError(errCode, errDescription);
                    }
                });
    }
}
