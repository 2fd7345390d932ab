/*
 * Callbacks a bind screen gets for bind and captcha requests, each with a result code and a
 * message.
 */
package com.soltarix.mktv.usercentre.account.bind;

public interface AccountBindContract {

    interface View {
        void onBindResult(int bindType, int code, String msg);

        void onCaptchaResult(int code, String msg);
    }
}
