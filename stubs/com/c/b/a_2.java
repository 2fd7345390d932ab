// Stand-in for an obfuscated analytics SDK (com.c.b.a_2) told about each login: a reporting service, so a no-op here (no network).
package com.c.b;

public class a_2 {

    /** Account source kind reported with a login. */
    public enum b_2 {
        UNKNOWN
    }

    public static void a(String userId, int loginType, String appName, String extra, b_2 source, String channel) {
    }
}
