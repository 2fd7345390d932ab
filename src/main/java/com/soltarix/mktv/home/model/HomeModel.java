package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.ApiCallback;

/**
 * Loads the home banners. (Minimal version from issue 6; issue 5 owns the home banners.)
 */
public class HomeModel implements IHomeModel {
    @Override
    public void loadBannerData(final ApiCallback<Carousel> callback) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.SHORT_VIDEO_BANNERS).build().get(new ResponseCallback<ResultData<ListData<Carousel>>>() {
            @Override
            public void onSuccess(ResultData<ListData<Carousel>> data, String message, int code) {
                if (data.getCode() == 0) {
                    callback.onSuccess(data.getData().getList());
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
