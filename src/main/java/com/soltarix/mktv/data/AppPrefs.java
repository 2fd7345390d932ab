/*
 * Static helpers that keep small pieces of app state in the SharedPreferences returned by
 * AppUtil.getPrefs(). Search history and advert IDs are stored as JSON arrays through Gson. Adding
 * to them reads the stored list, moves the new entry to the front and writes the whole list back.
 * The other keys hold single int, long or string values. Every write goes through commit, which
 * writes synchronously, and its result is ignored.
 */
package com.soltarix.mktv.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.core.AppUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AppPrefs {
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_LIVE_PAY_SPEAK = "live_pay_speak";
    private static final int MAX_SEARCH_HISTORY_COUNT = 10;// 最大记录10条搜索历史

    private static final String KEY_FIRST_HOME_URL_JUMPED = "FirstHomeUrlJumped";

    private static final String KEY_SPLASH_ADVERT_TIME = "splash_advert_time";

    private static final String KEY_ADVERT_ID = "advert_id";

    private static final String KEY_CHANNEL = "channel";

    /**
     * Keeps the newest search first and drops duplicates. For example, with [a, b, c] stored,
     * adding b gives [b, a, c]. With 10 stored, adding a new term gives 11, which is cut back to
     * the first 10, so the oldest term drops off.
     */
    public static void addSearchHistory(String history) {
        // Null and empty strings are ignored and nothing is written.
        if (TextUtils.isEmpty(history)) {
            return;
        }

        List<String> searchHistory = getSearchHistory();

        if (searchHistory.contains(history)) {// 如果之前存储过，先删除，相当于做排序
            searchHistory.remove(history);
        }

        List<String> newSearchHistory = new ArrayList<>();
        newSearchHistory.add(0, history);// 最新搜索结果放在第一位
        newSearchHistory.addAll(searchHistory);

        if (newSearchHistory.size() > MAX_SEARCH_HISTORY_COUNT) {
            newSearchHistory = newSearchHistory.subList(0, MAX_SEARCH_HISTORY_COUNT);
        }

        String jsonText = new Gson().toJson(newSearchHistory);

        SharedPreferences prefs = AppUtil.getPrefs();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_SEARCH_HISTORY, jsonText);
        editor.commit();
    }

    public static List<String> getSearchHistory() {
        SharedPreferences prefs = AppUtil.getPrefs();
        List<String> searchHistory = new ArrayList<>();
        // When the key was never written or has been cleared, the empty list created above is
        // returned.
        String jsonText = prefs.getString(KEY_SEARCH_HISTORY, null);
        if (jsonText != null) {
            searchHistory = new Gson().fromJson(jsonText, new TypeToken<List<String>>() {
            }.getType());
        }
        return searchHistory;
    }

    public static void clearSearchHistory() {
        SharedPreferences prefs = AppUtil.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_SEARCH_HISTORY);
        editor.commit();
    }

    public static void setLivePaySpeak(int speak) {
        SharedPreferences prefs = AppUtil.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LIVE_PAY_SPEAK, speak);
        editor.commit();
    }

    public static int getLivePaySpeak() {
        SharedPreferences prefs = AppUtil.getPrefs();
        // Returns 99 until setLivePaySpeak has stored a value.
        return prefs.getInt(KEY_LIVE_PAY_SPEAK, 99);
    }

    //首页启动时首次跳转标志
    public static boolean isFirstHomeUrlJumped() {
        SharedPreferences prefs = AppUtil.getPrefs();
        return prefs.getBoolean(KEY_FIRST_HOME_URL_JUMPED, false);
    }

    //最后一次显示开屏广告的时间
    public static void setSplashAdvertTime(long time) {
        SharedPreferences prefs = AppUtil.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_SPLASH_ADVERT_TIME, time);
        editor.commit();
    }

    public static long getSplashAdvertTime() {
        SharedPreferences prefs = AppUtil.getPrefs();
        // Returns 0 until a time has been stored.
        return prefs.getLong(KEY_SPLASH_ADVERT_TIME, 0);
    }

    /**
     * 存储Id，最新的放在第一位，为0时不存储
     */
    public static void addAdvertId(Integer advertId) {
        if (advertId == 0) {
            return;
        }

        List<Integer> advertIds = getAdvertIds();

        if (advertIds.contains(advertId)) {// 如果之前存储过，先删除，相当于做排序
            // advertId is an Integer, so this calls remove(Object) and removes the value, not the
            // element at that index.
            advertIds.remove(advertId);
        }

        // Unlike search history, no size limit is applied, so the list grows until clearAdvertIds
        // runs.
        List<Integer> newAdvertIds = new ArrayList<>();
        newAdvertIds.add(0, advertId);// 最新的放在第一位
        newAdvertIds.addAll(advertIds);

        String jsonText = new Gson().toJson(newAdvertIds);

        SharedPreferences prefs = AppUtil.getPrefs();

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ADVERT_ID, jsonText);
        editor.commit();
    }

    public static List<Integer> getAdvertIds() {
        SharedPreferences prefs = AppUtil.getPrefs();
        List<Integer> advertIds = new ArrayList<>();
        String jsonText = prefs.getString(KEY_ADVERT_ID, null);
        if (jsonText != null) {
            advertIds = new Gson().fromJson(jsonText, new TypeToken<List<Integer>>() {
            }.getType());
        }
        return advertIds;
    }

    public static void clearAdvertIds() {
        SharedPreferences prefs = AppUtil.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_ADVERT_ID);
        editor.commit();
    }

    public static void setChannel(String channel) {
        SharedPreferences prefs = AppUtil.getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CHANNEL, channel);
        editor.commit();
    }

    public static String getChannel() {
        SharedPreferences prefs = AppUtil.getPrefs();
        // Returns an empty string until setChannel has stored a value.
        return prefs.getString(KEY_CHANNEL, "");
    }
}
