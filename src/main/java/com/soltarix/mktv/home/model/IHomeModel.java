package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.request.callback.ApiCallback;

/**
 * Home screen data. (Minimal version from issue 6; issue 5 owns the home banners.)
 */
public interface IHomeModel {
    void loadBannerData(ApiCallback<Carousel> callback);
}
