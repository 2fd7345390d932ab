package com.soltarix.mktv.helper.contract;

/**
 * Watch-time reporting of a played live or recorded stream.
 */
public interface WatchTimeContract {

    interface Callback {
        void onWatchTimeSubmit();

        void onWatchTimeResult(boolean success, int level, String levelTip);
    }
}
