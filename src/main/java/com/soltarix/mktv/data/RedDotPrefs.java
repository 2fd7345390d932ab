/*
 * Static wrappers around the red-dot SharedPreferences returned by AppUtil.getRedDotPrefs(), plus
 * a combined check of whether anything is unread. Writes commit synchronously and return whether
 * they succeeded. Reads default to 0 or false when a key is missing.
 */
package com.soltarix.mktv.data;

import android.content.SharedPreferences;

import com.soltarix.mktv.App;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.PrefUtil;

public class RedDotPrefs {
    /**
     * Captured once, when the class is first used, so AppUtil must be able to return these prefs
     * by then.
     */
    private static SharedPreferences prefs = AppUtil.getRedDotPrefs();

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        return edit.commit();
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    // 系统消息、收益、意见反馈、评论、任务等均无未读时返回 true
    public static boolean isAllRead() {
        // The count adds the feedback, system, reward and comment numbers. For example, system 2
        // and all others 0 gives a count of 2, so the result is false.
        int unread_num_feed_back = RedDotPrefs.getInt("unread_num_feed_back");
        int msg_system = AppUtil.getRedDotPrefs().getInt("news_system", 0);
        int msg_money_revice = AppUtil.getRedDotPrefs().getInt("news_reward", 0);
        int msg_comment = AppUtil.getRedDotPrefs().getInt("news_comment", 0);
        int unreadCount = msg_system + msg_money_revice + unread_num_feed_back + msg_comment;
        // Besides the count, each of the task, income and short-video-like flags, and the
        // system_update flag read from PrefUtil rather than these prefs, must be false.
        return !getBoolean("task") && unreadCount == 0 && !PrefUtil.getBoolean(App.getContext(), "system_update") && !getBoolean("income") && !RedDotPrefs.getBoolean("unread_short_video_msg_like");
    }
}
