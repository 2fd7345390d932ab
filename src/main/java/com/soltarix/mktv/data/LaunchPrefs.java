package com.soltarix.mktv.data;

/**
 * The launch-time values of AppPrefs (first home jump, splash advert time and shown advert ids),
 * kept in the same preferences so that DataManager reads what the splash screen writes.
 */
public class LaunchPrefs {

    public static boolean isFirstHomeUrlJumped() {
        return AppPrefs.isFirstHomeUrlJumped();
    }

    public static void addAdvertId(Integer advertId) {
        AppPrefs.addAdvertId(advertId);
    }

    public static void setSplashAdvertTime(long time) {
        AppPrefs.setSplashAdvertTime(time);
    }
}
