package com.soltarix.mktv.common.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland China mobile number such as 13812345678.
     */
    public static boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number).matches();
    }
}
