/*
 * Sends account-binding and captcha requests through ApiClient and reports each outcome to the
 * attached view. Each method builds one asynchronous request, and its callback calls the view only
 * while `view` is non-null. A captcha response that reaches onSuccess also saves the phone number
 * through ThirdTokenApi, whatever the result code. A captcha request that fails in onFail does not
 * save it.
 */
package com.soltarix.mktv.usercentre.account.bind;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.login.model.Captcha;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.ThirdTokenApi;

public class AccountBindPresenter extends BasePresenter<AccountBindContract.View> {

    public AccountBindPresenter(AccountBindContract.View view) {
        super(view);
    }

    /**
     * bindType is final so the anonymous callback can hand it back, which lets the view tell which
     * bind attempt a result belongs to.
     */
    public void bindAccount(final int bindType, String bindId, String bindCode) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.BIND_ACCOUNT)
                .addParam("bind_type", bindType)
                .addParam("bind_id", bindId)
                .addParam("bind_code", bindCode)
                .build().post(new ResponseCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> o, String responseMsg, int statusCode) {
                handleResult(o, responseMsg, statusCode);
            }

            public void handleResult(ResultData<Object> data, String responseMsg, int statusCode) {
                if (null != view) {
                    // The server's own code and message are forwarded unchanged, so the view
                    // decides what counts as a successful bind. onFail uses the same view method
                    // with the HTTP status in place of a server code.
                    view.onBindResult(bindType, data.getCode(), data.getMessage());
                }
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                if (null != view) {
                    view.onBindResult(bindType, statusCode, errorMsg);
                }
            }
        });
    }

    /*获取验证码*/
    public void sendCaptcha(final String phone,final String ticket) {

        // The phone number and ticket go as query parameters of a GET, and the expected body is a
        // ResultData wrapping a Captcha.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.GET_CAPTCHA)
                .addParam("phonenum", phone)
                .addParam("ticket", ticket)
                .setFullBody(true)
                .build().get(new ResponseCallback<ResultData<Captcha>>() {

            @Override
            public void onSuccess(ResultData<Captcha> o, String responseMsg, int statusCode) {
                handleResult(o, responseMsg, statusCode);
            }

            public void handleResult(ResultData<Captcha> data, String responseMsg, int statusCode) {
                Logger.log("devlog", "LoginGetCode str=" + responseMsg);
                if (null != view) {
                    // Only code 0 counts as success. A null body or any other code is reported as
                    // -1 with the same generic text onFail uses, so the view sees a single failure
                    // shape.
                    if (data != null && data.getCode()==0){
                        view.onCaptchaResult(data.getCode(), data.getMessage());
                    } else {
                        view.onCaptchaResult(-1, "请求失败");
                    }
                }
                // This runs after every response that reaches onSuccess, even a non-zero code, and
                // it runs whether or not a view is attached.
                ThirdTokenApi.savePhone(phone, null);
            }

            @Override
            public void onFail(int statusCode, String errorMsg) {
                Logger.log("devlog", "LoginGetCode 获取验证码失败！message="+ errorMsg +" statusCode="+ statusCode);
                if (null != view) {
                    view.onCaptchaResult(-1, "请求失败");
                }
            }
        });
    }


}
