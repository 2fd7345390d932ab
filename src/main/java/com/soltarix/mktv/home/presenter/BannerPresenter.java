/*
 * Fetches banner items through a home model, and the details of one live stream or short video
 * through direct GET requests, then reports each outcome to the view held by the base presenter.
 * Every callback checks the view for null before using it, so results that arrive after the view
 * is gone are dropped. Stream and short-video results share the view's onStreamLoaded and pass
 * back the requested id and anchor id in the category type and category view slots.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.home.model.HomeModel;
import com.soltarix.mktv.home.model.IHomeModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

/**
 * 轮播图Presenter
 */

public class BannerPresenter extends BasePresenter<BannerContract.BannerView> {
    /**
     * Built once in the constructor and reused for every banner load.
     */
    private IHomeModel homeModel;
    public BannerPresenter(BannerContract.BannerView view) {
        super(view);
        homeModel = new HomeModel();
    }

    /**
     * Delegates to the home model, which answers with either a list of Carousel items or an error
     * code and message.
     */
    public void loadBanners() {
        homeModel.loadBannerData(new ApiCallback<Carousel>() {
            @Override
            public void onSuccess(List<Carousel> result) {
                if (view != null) {
                    view.onBannersLoaded(result);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view != null) {
                    view.onError(code, message);
                }
            }
        });
    }

    /**
     * Requests one live stream by stream id and anchor id. A body code of 0 yields its FeedModel,
     * and any other code becomes an error.
     */
    public void loadLiveStream(final String streamId, final int anchorId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.LIVE_STREAM_DETAIL)
                .addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId)
                .build()
                .get(new ResponseCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> response, String message, int code) {
                        handleStream(response, message, code);
                    }

                    public void handleStream(ResultData<FeedModel> data, String message, int code) {
                        // Drops the response when the view or the parsed body is null, so a null
                        // body produces no callback at all.
                        if (view == null || data == null) {
                            return;
                        }

                        if (data.getCode() == 0) {
                            // The requested stream id and anchor id fill the categoryType and
                            // categoryView arguments.
                            view.onStreamLoaded(data.getData(), streamId, anchorId);
                        } else {
                            // Routes a non-zero body code through onFail with the transport code
                            // and the body's own message, so both failure kinds reach the view the
                            // same way.
                            onFail(code, data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }
                });
    }

    /**
     * Same flow as loadLiveStream, but against the short-video endpoint, and its failures also
     * show a toast.
     */
    public void loadShortVideo(final String shortVideoId, final int anchorId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHORT_VIDEO_DETAIL)
                .addParam("short_video_id", shortVideoId)
                .addParam("anchor_id", anchorId)
                .build()
                .get(new ResponseCallback<ResultData<FeedModel>>() {
                    @Override
                    public void onSuccess(ResultData<FeedModel> response, String message, int code) {
                        handleShortVideo(response, message, code);
                    }

                    public void handleShortVideo(ResultData<FeedModel> data, String message, int code) {
                        if (view == null || data == null) {
                            return;
                        }

                        if (data.getCode() == 0) {
                            view.onStreamLoaded(data.getData(), shortVideoId, anchorId);
                        } else {
                            onFail(code, data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The toast is shown even when the view is gone, because only the view
                        // call is null-checked.
                        ToastUtil.showToast(message);
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }
                });
    }
}
