// Stand-in for the Alipay SDK's obfuscated log helper (com.alipay.sdk.j.d): writes caught exceptions to android.util.Log.
package com.alipay.sdk.j;

import android.util.Log;

public class d {
    private static final String TAG = "alipay";

    public static void a(Throwable e) {
        if (e != null) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
