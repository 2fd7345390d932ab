/*
 * Declares the callbacks a banner screen implements so its presenter can hand back carousel items,
 * one loaded feed, or an error code and message.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 轮播图契约
 */

public class BannerContract {
    public interface BannerView {
        void onBannersLoaded(List<Carousel> banners);
        void onStreamLoaded(FeedModel feed, String categoryType, int categoryView);
        void onError(int code, String message);
    }
}
