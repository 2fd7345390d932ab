// Stand-in for the Alipay SDK's obfuscated dialog holder (com.alipay.sdk.k.a_2): keeps the dialog that c_2 dismisses.
package com.alipay.sdk.k;

import android.app.Dialog;

public class a_2 {
    /** The dialog being held; null when none is shown. */
    public Dialog dialog;
}
