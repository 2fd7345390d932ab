// Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): a reporting service, no network; no feedback is ever sent, so nothing is unread.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";

    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void setBackIcon(int resId) {
    }

    public static void setHistoryTextSize(float size) {
    }

    public static void setTitleBarHeight(int height) {
    }

    public static void setAppExtInfo(JSONObject info) {
    }

    /** The feedback service's own screen is not available offline. */
    public static void openFeedbackActivity() {
        Log.i(TAG, "feedback service not available");
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }
}
