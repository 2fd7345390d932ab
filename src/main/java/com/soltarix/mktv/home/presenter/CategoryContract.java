/*
 * Declares what a category screen provides and receives: a Context for showing dialogs, the loaded
 * feed list, a video status for one feed, and errors.
 */
package com.soltarix.mktv.home.presenter;

import android.content.Context;

import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 分类页契约
 */

public class CategoryContract {
    public interface CategoryView {
        Context getContext();

        void onFeedsLoaded(List<FeedModel> feeds);
        void onVideoStatusChanged(int status, FeedModel feed);
        void onError(int code, String message);
    }
}
