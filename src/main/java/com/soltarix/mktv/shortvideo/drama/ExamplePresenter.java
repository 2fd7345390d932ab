/*
 * Requests two kinds of drama-option data by HTTP GET and reports them to a
 * DramaOptionContract.DramaOptionListener: an example URL, and the option list for a given short
 * video and anchor. Both requests work the same way. A response with code 0 hands its data to the
 * listener. Any other code is rerouted into the callback's own onFail, which logs the code and
 * message and calls listener.onError. The listener therefore gets either the success call or
 * onError for each response handled.
 */
package com.soltarix.mktv.shortvideo.drama;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.shortvideo.bean.DramaOption;
import com.soltarix.mktv.shortvideo.bean.ExampleUrl;
import com.soltarix.mktv.shortvideo.contract.DramaOptionContract;

import java.util.List;

public class ExamplePresenter<V extends BaseView> extends BasePresenter implements DramaOptionContract.DramaOptionBaseView {

    private String tag = ExamplePresenter.class.getSimpleName();

    public ExamplePresenter(V v) {
        super(v);
    }

    public void loadExampleUrl(final DramaOptionContract.DramaOptionListener listener) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.EXAMPLE_URL)
                .build()
                .get(new ResponseCallback<ResultData<ExampleUrl>>() {
            @Override
            public void onSuccess(ResultData<ExampleUrl> data, String str, int id) {
                Logger.debug(tag, "onSuccess, str = " + str);
                if (data.getCode() == 0){
                    // Only the code is tested, so a code-0 response is expected to carry a
                    // non-null payload here.
                    listener.onOptionSelected(data.getData().getExampleUrl());
                }else {
                    // This calls the anonymous callback's own onFail, so server-side error codes
                    // are logged and reported exactly like transport failures.
                    onFail(data.getCode(), data.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
                Logger.debug(tag, "onFail, code = " + code + ", message = " + message);
                listener.onError(code, message);
            }
        });
    }

    /**
     * Sends short_video_id and anchor_id as query parameters. The list from a code-0 response goes
     * to onOptionsLoaded as it arrives, with no null or empty check.
     */
    public void loadDramaOptions(final DramaOptionContract.DramaOptionListener listener,
                                String shortVideoId, int anchorId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.DRAMA_OPTIONS)
                .addParam("short_video_id", shortVideoId)
                .addParam("anchor_id", Integer.valueOf(anchorId))
                .build()
                .get(new ResponseCallback<ResultData<List<DramaOption>>>() {
                    @Override
                    public void onSuccess(ResultData<List<DramaOption>> data, String str, int id) {
                        Logger.debug(tag, "onSuccess, str = " + str);
                        if (data.getCode() == 0){
                            listener.onOptionsLoaded(data.getData());
                        }else {
                            onFail(data.getCode(), data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        Logger.debug(tag, "onFail, code = " + code + ", message = " + message);
                        listener.onError(code, message);
                    }
                });
    }
}
