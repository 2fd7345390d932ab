/*
 * Loads one page of program entries with a GET request that takes limit and skip as paging
 * parameters. It unwraps the list from the nested ResultData and ResultListData wrappers, then
 * reports the list or an error to the view. A response that arrives after the view is gone, or one
 * without a parsed body, is ignored.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ResultListData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.home.model.ProgramBean;

import java.util.List;

/**
 * 节目单Presenter
 */

public class ProgramPresenter extends BasePresenter<ProgramContract.ProgramView> {
    public ProgramPresenter(ProgramContract.ProgramView view) {
        super(view);
    }

    /**
     * Both values are sent as request parameters unchanged, and neither is range-checked here.
     */
    public void loadPrograms(int limit, int skip) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.PROGRAM_LIST)
                .addParam("limit", limit)
                .addParam("skip", skip)
                .build()
                .get(new ResponseCallback<ResultData<ResultListData<ProgramBean>>>() {
                    @Override
                    public void onSuccess(ResultData<ResultListData<ProgramBean>> response, String message, int code) {
                        handlePrograms(response, message, code);
                    }

                    public void handlePrograms(ResultData<ResultListData<ProgramBean>> data, String message, int code) {
                        if (view == null || data == null) {
                            return;
                        }

                        if (data.getCode() == 0) {
                            // Two levels of unwrapping: the ResultData payload holds a
                            // ResultListData, whose list is what the view receives.
                            List<ProgramBean> programs = data.getData().getList();
                            view.onProgramsLoaded(programs);
                        } else {
                            // A non-zero body code is reported with the transport code and message
                            // from the callback, not with the body's own code or message.
                            view.onError(code, message);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Transport failures skip the handler and go straight to the view.
                        if (view != null) {
                            view.onError(code, message);
                        }
                    }
                });
    }
}
