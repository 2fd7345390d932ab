/*
 * Sends a PATCH to the logout endpoint and reports the outcome to the attached view. A result code
 * of 0 calls clearTopActivity, and any other code calls onLogoutFail with the server's code and
 * message. A transport failure calls onLogoutFail with the callback's code and message.
 */
package com.soltarix.mktv.setting.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;

public class LogoutPresenter extends BasePresenter<LogoutContract.View2> {
    public LogoutPresenter(LogoutContract.View2 view) {
        super(view);
    }

    /**
     * 请求登出接口
     */
    public void requestLogout(){
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.setUrl(ApiUrls.LOGOUT_URL).setFullBody(false).build().patch(new ResponseCallback<ResultData>() {
            @Override
            public void onSuccess(ResultData object, String msg, int statusCode) {
                handleResult(object,msg,statusCode);
            }

            private void handleResult(ResultData<Object> result,String msg,int  statusCode) {
                // Both outcomes are dropped when view is null, so no callback reaches a view that
                // is no longer set.
                if (view != null) {
                    if (result.getCode() == 0) {
                        view.clearTopActivity();
                    } else {
                        view.onLogoutFail(result.getCode(), result.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (view != null) {
                    view.onLogoutFail(code, message);
                }
            }
        });
    }
}
