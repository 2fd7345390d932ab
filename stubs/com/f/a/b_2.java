// Stand-in for an obfuscated page analytics SDK (com.f.a.b_2) told about activity pause/resume: a reporting service, no-op here.
package com.f.a;

import android.app.Activity;

public class b_2 {

    /** Activity paused. */
    public static void a(Activity activity) {
    }

    /** Activity resumed. */
    public static void b(Activity activity) {
    }
}
