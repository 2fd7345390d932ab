/*
 * Fetches music categories and paged music lists through a MusicModel and passes each result or
 * error on to the attached view. The two loads are independent. Each one wraps the model's
 * ApiCallback and drops the result when no view is set.
 */
package com.soltarix.mktv.shortvideo.music.contract;

import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.shortvideo.model.MusicBean;
import com.soltarix.mktv.shortvideo.model.MusicCategory;
import com.soltarix.mktv.shortvideo.model.MusicModel;

import java.util.List;

public class MusicPresenter extends BasePresenter<MusicContract.MusicListView> {

    private MusicModel model;

    public MusicPresenter(MusicContract.MusicListView view) {
        super(view);
        model = new MusicModel();
    }

    public void loadCategories() {
        model.getMusicCategories(new ApiCallback<MusicCategory>() {
            @Override
            public void onSuccess(List<MusicCategory> categories) {
                // The view field is inherited from BasePresenter. Checking it here skips delivery
                // when no view is held at the moment the response arrives.
                if (view != null) {
                    view.onCategories(categories);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view != null) {
                    view.onError(code,message);
                }
            }
        });
    }

    /**
     * offset is how many items the caller already holds and category_id picks the category. Both
     * go straight to the model.
     */
    public void loadMusicList(int offset, int category_id) {
        model.getMusicList(offset,category_id, new ApiCallback<MusicBean>() {
            @Override
            public void onSuccess(List<MusicBean> musicBeans) {
                if (view != null) {
                    view.onMusicList(musicBeans);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view != null) {
                    view.onError(code,message);
                }
            }
        });
    }
}
