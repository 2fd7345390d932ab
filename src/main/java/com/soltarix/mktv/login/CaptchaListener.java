package com.soltarix.mktv.login;

/**
 * Result of the captcha check: result -1 means passed, with validate as the ticket to send along
 * with the phone code request; any other result means failed.
 */
public interface CaptchaListener {
    void onResult(int result, String validate);
}
