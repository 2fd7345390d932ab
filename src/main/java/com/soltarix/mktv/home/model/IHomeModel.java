/*
 * Contract for loading the home banner carousels, answered through an ApiCallback.
 */
package com.soltarix.mktv.home.model;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.request.callback.ApiCallback;

public interface IHomeModel {
    void loadBannerData(ApiCallback<Carousel> callback);
}
