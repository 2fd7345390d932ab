/*
 * Loads a page of charge records and the consumption bill with GET requests and passes the results
 * to the view. A response code of 0 counts as success. Any other code sends the server's message
 * to showError, and a failed request sends its error text. Each callback checks that the view is
 * non-null before using it.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ConsumeBill;

import java.util.ArrayList;
import java.util.List;

public class BillPresenter extends BasePresenter<BillContract.BillView> {

    public BillPresenter(BillContract.BillView view) {
        super(view);
    }

    public void loadChargeRecords(int currentPage) {
        // Pages start at 1 with 20 records each, e.g. page 3 sends skip 40 and limit 20; page 0
        // would send skip -20.
        ApiClient httpClient = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.CHARGE_RECORDS)
                .addParam("skip", (currentPage - 1) * 20)
                .addParam("limit", 20)
                .build();

        httpClient.get(new ResponseCallback<ResultData<ListData<ChargeRecord>>>() {

            @Override
            public void onSuccess(ResultData<ListData<ChargeRecord>> result, String method, int id) {
                // The response handling sits in handleResult, which is called only from onSuccess.
                handleResult(result, method, id);
            }

            public void handleResult(ResultData<ListData<ChargeRecord>> result, String method, int id) {
                if (result.getCode() == 0) {
                    if (null != view) {
                        // The list is copied into a new ArrayList before it reaches the view;
                        // getData() is expected to be non-null whenever the code is 0.
                        view.showChargeRecords(new ArrayList<ChargeRecord>(result.getData().getList()));
                    }
                } else {
                    if (null != view) {
                        view.showError(result.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
                // A failed request reports only the error text; the status code is not passed to
                // the view.
                if (null != view) {
                    view.showError(errMsg);
                }
            }
        });
    }

    /**
     * 加载消费记录
     */

    public void loadConsumeBill() {
        // The bill request sends no parameters, so the whole bill comes back in one response.
        ApiClient httpClient = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.CONSUME_BILL)
                .build();

        httpClient.get(new ResponseCallback<ResultData<ConsumeBill>>() {

            @Override
            public void onSuccess(ResultData<ConsumeBill> result, String method, int id) {
                handleResult(result, method, id);
            }

            public void handleResult(ResultData<ConsumeBill> result, String method, int id) {
                if (result.getCode() == 0) {
                    if (null != view) {
                        view.showConsumeBill(result.getData());
                    }
                } else {
                    if (null != view) {
                        view.showError(result.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
                if (null != view) {
                    view.showError(errMsg);
                }
            }
        });
    }
}
