package com.soltarix.mktv.usercentre.version;

import android.app.Activity;

import com.soltarix.mktv.core.AppUtil;

/**
 * Checks for a newer app version once the home screen is up and prompts the user through
 * AppUtil.checkUpdate; after release() a check no longer reaches the screen.
 */
public class VersionChecker {
    private Activity activity;

    public VersionChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        if (activity != null && !activity.isFinishing()) {
            AppUtil.checkUpdate(activity);
        }
    }

    public void release() {
        activity = null;
    }
}
