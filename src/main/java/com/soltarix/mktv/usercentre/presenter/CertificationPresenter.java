/*
 * Runs three real-name certification requests as POSTs: one starts the auth flow and returns a
 * URL, one submits signed parameters, and one uploads the ID document images. After a successful
 * submit or upload, the session's cached user gets a new check status and is saved back before the
 * view is told. Results reach the view as a code and a text, and each callback returns early when
 * the view is null.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.usercentre.model.InitCertificationBean;
import com.soltarix.mktv.usercentre.model.UserCertification;

public class CertificationPresenter extends BasePresenter<CertificationContract.CertificationView> {

    public CertificationPresenter(CertificationContract.CertificationView view) {
        super(view);
    }

    /**
     * 获取实名认证参数
     */
    public void startRealNameAuth(String realName, String idCardNum) {

        // Sends the real name and ID number, with a fixed callback URL, to start the auth flow.
        ApiClient httpClient = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.CERTIFICATION_INIT)
                .addParam("realName", realName)
                .addParam("idCardNum", idCardNum)
                .addParam("callbackUrl", "mktv://AliAuthor")
                .build();
        httpClient.post(new ResponseCallback<ResultData<InitCertificationBean>>() {

            @Override
            public void onSuccess(ResultData<InitCertificationBean> result, String method, int id) {
                handleResult(result, method, id);
            }

            public void handleResult(ResultData<InitCertificationBean> result, String method, int id) {
                if (null == view) {
                    return;
                }
                if (result.getCode() == 0) {
                    // The second argument means different things by code: 0 carries the auth URL,
                    // and any other code carries the server's error message.
                    view.onInitCertification(result.getCode(), result.getData().getUrl());
                } else {
                    view.onInitCertification(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
                if (null != view) {
                    // A failed request passes its status code, so the view cannot tell a transport
                    // failure from a server error code except by value.
                    view.onInitCertification(statusCode, errMsg);
                }
            }
        });

    }

    /**
     * 提交认证
     */
    public void submitVerification(String params, String sign) {
        // Sends the signed parameters received from the auth flow together with their signature.
        ApiClient httpClient = new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.CERTIFICATION_SUBMIT)
                .addParam("params", params)
                .addParam("sign", sign)
                .setFullBody(false)
                .build();

        httpClient.post(new ResponseCallback<ResultData<Object>>() {
            @Override
            public void onSuccess(ResultData<Object> result, String method, int id) {
                handleResult(result, method, id);
            }

            public void handleResult(ResultData<Object> result, String method, int id) {
                if (null == view) {
                    return;
                }
                if (result.getCode() == 0) {
                    // The cached user gets check status 1 and is saved to the session before the
                    // view is told, so screens that read the session afterwards see the new
                    // status.
                    MKUser user = UserSession.loadUserInfo();
                    user.setCheck_status(1);
                    UserSession.saveUserInfo(user);
                    view.onCertificationResult(result.getCode(), "认证成功");
                } else {
                    view.onCertificationResult(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
                if (null != view) {
                    view.onCertificationResult(statusCode, errMsg);
                }
            }
        });
    }

    /**
     * 提交证件信息
     * @param idHand 手持身份证
     * @param idBack 身份证反面
     * @param idFront 身份证正面
     */
    public void uploadCertificationDocs(String realName, String idCard, String idFront, String idBack, String idHand) {
        // The front-image parameter key is "id_font", and the server expects that exact spelling.
        ApiClient httpClient = new ApiClient.RequestBuilder()
                .addParam("real_name", realName)
                .addParam("id_card", idCard)
                .addParam("id_font", idFront) //身份证正面
                .addParam("id_back", idBack) //身份证反面
                .addParam("id_hand", idHand) //手持身份证
                .setUrl(ApiUrls.CERTIFICATION_UPLOAD)
                .build();

        httpClient.post(new ResponseCallback<ResultData<UserCertification>>() {

            @Override
            public void onSuccess(ResultData<UserCertification> result, String method, int id) {
                handleResult(result, method, id);
            }

            public void handleResult(ResultData<UserCertification> result, String method, int id) {
                if (null == view) {
                    return;
                }
                if (result.getCode() == 0) {
                    MKUser user = UserSession.loadUserInfo();
                    // A successful document upload sets check status 2, unlike the status 1 set by
                    // submitVerification.
                    user.setCheck_status(2);
                    UserSession.saveUserInfo(user);
                    // Success always reports code 0 with a fixed text; data returned by the server
                    // is not used.
                    view.onCertificationResult(0, "认证成功");
                } else {
                    view.onCertificationResult(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onFail(int statusCode, String errMsg) {
                if (null != view) {
                    // Unlike the other two requests, a failure here reports code -1 with a fixed
                    // text and drops both the status code and the error message.
                    view.onCertificationResult(-1, "请求失败");
                }
            }
        });
    }
}
