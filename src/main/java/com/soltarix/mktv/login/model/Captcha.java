package com.soltarix.mktv.login.model;

/**
 * Answer to a captcha request.
 */
public class Captcha {
}
