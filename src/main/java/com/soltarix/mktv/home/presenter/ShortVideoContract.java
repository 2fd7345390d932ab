/*
 * Declares the callbacks a short-video screen implements: a page of videos with the refresh flag
 * the load started with, carousel items, the recommendation block, and errors.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 短视频契约
 */

public class ShortVideoContract {
    public interface ShortVideoView {
        void onShortVideosLoaded(List<FeedModel> videos, boolean refresh);
        void onCarouselsLoaded(List<Carousel> banners);
        void onRecommendLoaded(ShortVideoRecommendModel recommendModel);
        void onError(int errorCode, String message);
    }
}
