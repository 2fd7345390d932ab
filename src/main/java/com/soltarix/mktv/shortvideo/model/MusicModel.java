/*
 * Sends two GET requests through ApiClient.RequestBuilder and unwraps the ResultData<ListData<T>>
 * envelope for the caller. A body whose code is 0 passes its list to callback.onSuccess. Any other
 * code goes to onError with the server's code and message. Transport failures from onFail go to
 * onError as well. The class holds no state, so one instance can serve several requests.
 */
package com.soltarix.mktv.shortvideo.model;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.api.request.callback.ApiCallback;

/**
 * Loads the music categories and one page of a category's tracks (from offset).
 */
public class MusicModel {

    /**
     * The list holds only the server's categories; MusicActivity appends the device tab itself.
     */
    public void getMusicCategories(final ApiCallback<MusicCategory> callback) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.MUSIC_CATEGORY).build()
                .get(new ResponseCallback<ResultData<ListData<MusicCategory>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<MusicCategory>> data, String originResponse, int code) {
                        // This is the status inside the body; the HTTP code argument is not
                        // consulted.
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

    /**
     * offset and categoryId go out as the query parameters offset and category_id. The reply is
     * not tagged with them, so the caller must know which category and page a list belongs to.
     */
    public void getMusicList(int offset, int categoryId, final ApiCallback<MusicBean> callback) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.MUSIC_LIST)
                .addParam("offset", offset)
                .addParam("category_id", categoryId)
                .build()
                .get(new ResponseCallback<ResultData<ListData<MusicBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<MusicBean>> data, String originResponse, int code) {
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
