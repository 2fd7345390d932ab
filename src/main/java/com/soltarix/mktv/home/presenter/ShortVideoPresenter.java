/*
 * Loads three data sets for the short-video screen, each with its own GET request: a page of
 * videos, carousel items, and a recommendation block. All three handlers share one shape. They
 * skip everything when the view is gone, and report the transport code and message when no body
 * was parsed. They report the body's code and message when the body code is non-zero, and
 * otherwise pass the unwrapped data on. No call depends on another's result, so they may be issued
 * in any order.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 短视频Presenter
 */

public class ShortVideoPresenter extends BasePresenter<ShortVideoContract.ShortVideoView> {
    public ShortVideoPresenter(ShortVideoContract.ShortVideoView view) {
        super(view);
    }

    /**
     * skip is the only paging parameter sent. refresh is never sent to the server; it is only
     * echoed back to the view with the result.
     */
    public void loadShortVideos(int skip, final boolean refresh) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHORT_VIDEO_LIST)
                .addParam("skip", skip)
                .build()
                .get(new ResponseCallback<ResultData<ListData<FeedModel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<FeedModel>> response, String message, int code) {
                        handleShortVideos(response, message, code);
                    }

                    public void handleShortVideos(ResultData<ListData<FeedModel>> data, String message, int code) {
                        if (view != null) {
                            // A null body falls back to the transport code and message that
                            // onSuccess received.
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    // The list is unwrapped from its ListData wrapper before it
                                    // reaches the view.
                                    List<FeedModel> videos = data.getData().getList();
                                    view.onShortVideosLoaded(videos, refresh);
                                } else {
                                    // A non-zero body code reports the server's own code and
                                    // message.
                                    view.onError(data.getCode(), data.getMessage());
                                }
                            } else {
                                view.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Transport failures bypass the handler and go straight to the view.
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }
                });
    }

    /**
     * Same flow as loadShortVideos, against the banner endpoint and with no parameters.
     */
    public void loadCarousels() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHORT_VIDEO_BANNERS)
                .build()
                .get(new ResponseCallback<ResultData<ListData<Carousel>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<Carousel>> response, String message, int code) {
                        handleCarousels(response, message, code);
                    }

                    public void handleCarousels(ResultData<ListData<Carousel>> data, String message, int code) {
                        if (view != null) {
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    List<Carousel> carousels = data.getData().getList();
                                    // Carousel items go to the view as a list, the same way the
                                    // video page does.
                                    view.onCarouselsLoaded(carousels);
                                } else {
                                    view.onError(data.getCode(), data.getMessage());
                                }
                            } else {
                                view.onError(code, message);
                            }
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
     * Same checks again, but the whole recommendation model is passed on instead of an unwrapped
     * list.
     */
    public void loadRecommend() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHORT_VIDEO_RECOMMEND)
                .build()
                .get(new ResponseCallback<ResultData<ShortVideoRecommendModel>>() {
                    @Override
                    public void onSuccess(ResultData<ShortVideoRecommendModel> response, String message, int code) {
                        handleRecommend(response, message, code);
                    }

                    public void handleRecommend(ResultData<ShortVideoRecommendModel> data, String message, int code) {
                        if (view != null) {
                            if (data != null) {
                                if (data.getCode() == 0) {
                                    data.getData().getUserData();
                                    view.onRecommendLoaded(data.getData());
                                } else {
                                    view.onError(data.getCode(), data.getMessage());
                                }
                            } else {
                                // As in the other handlers, a missing body falls back to the
                                // transport code and message.
                                view.onError(code, message);
                            }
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
}
