/*
 * Loads pages of category feeds and checks the video status of a single feed through a category
 * model, then passes the results to the view. Feed loads tag each returned item with the requested
 * category type before the list is handed over. The status check shows a loading dialog and
 * dismisses it in both the success callback and the error callback.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.api.request.callback.DataCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.home.model.CategoryModel;
import com.soltarix.mktv.home.model.ICategoryModel;
import com.soltarix.mktv.play.model.remodel.FeedModel;

import java.util.List;

/**
 * 分类页Presenter
 */

public class CategoryPresenter extends BasePresenter<CategoryContract.CategoryView> {
    private ICategoryModel categoryModel;

    public CategoryPresenter(final CategoryContract.CategoryView view) {
        super(view);
        this.categoryModel = new CategoryModel();
    }

    /**
     * page and live_status go to the model unchanged. Only categoryType is kept for tagging the
     * results.
     */
    public void loadCategoryFeeds(final String categoryType, int page, int live_status) {
        categoryModel.getLiveList(categoryType, page, live_status, new ApiCallback<FeedModel>() {
                    @Override
                    public void onSuccess(List<FeedModel> result) {
                        if (view != null) {
                            // Tags the returned FeedModel objects in place, and only while the
                            // view exists.
                            for (FeedModel feed : result) {
                                feed.setCategoryType(categoryType);
                            }
                            view.onFeedsLoaded(result);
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

    public void checkVideoStatus(final FeedModel feed) {
        // Reads view.getContext() without a null check, so call this only while the view is
        // attached.
        LoadingDialog.show(view.getContext());
        categoryModel.getVideoStatus(feed, new DataCallback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                // The dialog is dismissed before the view check, so it closes even if the view has
                // gone.
                LoadingDialog.dismiss();
                if (view != null) {
                    view.onVideoStatusChanged(status, feed);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The error path dismisses the dialog too, so the dialog never stays up after a
                // failed check.
                LoadingDialog.dismiss();
                if (view != null) {
                    view.onError(code, message);
                }
            }
        });
    }
}
