/*
 * Requests one page of withdrawal history from WITHDRAW_HISTORY, using skip and limit, and reports
 * the result to its callback. An envelope code of 0 delivers the page's list; any other code, or a
 * transport failure, delivers an error with its code and message. detachView clears the callback,
 * so replies that arrive after the screen goes away are dropped.
 */
package com.soltarix.mktv.cash.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.cash.contract.CashDataSource;
import com.soltarix.mktv.cash.model.WithdrawHistory;

/**
 * Loads the withdrawal history a page at a time (skip = rows already shown).
 */
public class CashPresenter {
    private CashDataSource.Callback callback;

    public CashPresenter(CashDataSource.Callback callback) {
        this.callback = callback;
    }

    /**
     * offset is the number of rows already loaded: with pageSize 20, the third page uses offset
     * 40. isMore is handed back to the callback unchanged, so the callback can tell which request
     * this page answers.
     */
    public void loadWithdrawHistory(final boolean isMore, int offset, int pageSize) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.WITHDRAW_HISTORY)
                .addParam("skip", offset)
                .addParam("limit", pageSize)
                .build().get(new ResponseCallback<ResultData<WithdrawHistory>>() {
            @Override
            public void onSuccess(ResultData<WithdrawHistory> result, String originResponse, int code) {
                // The screen may have detached while the request was in flight.
                if (callback == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    callback.loadWithdraws(result.getData().getList(), isMore);
                } else {
                    callback.onLoadError(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Network failures use the same error callback as server codes other than 0.
                if (callback != null) {
                    callback.onLoadError(code, message);
                }
            }
        });
    }

    public void detachView() {
        callback = null;
    }
}
