/*
 * Persists user settings through static helpers and resolves storage paths. Face beauty values are
 * kept under two independent key sets, one plain and one prefixed with "tx", both in the prefs
 * returned by AppUtil.getFacePrefs(). The update-warning version goes to AppUtil.getDefaultPrefs()
 * instead. Each setter opens an editor and commits at once. Each getter falls back to a fixed
 * default when the key has never been written, so callers need no initialisation call first.
 */
package com.soltarix.mktv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.soltarix.mktv.core.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPrefs {
    /**
     * Evaluated once, when the class is loaded. It appends the "appgame" folder name to the root
     * of shared external storage.
     */
    public static final String appDataDir = Environment.getExternalStorageDirectory() + File.separator + "appgame";

    /**
     * Uses the app-specific external cache while external storage reports MEDIA_MOUNTED, otherwise
     * the internal cache. Because the state is checked on every call, two calls can return
     * different paths if storage is mounted or removed in between.
     */
    public static String getCacheDirPath(Context context) {
        String cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
        return cacheDir;
    }

    /**
     * A static mutable list shared by every caller and held only in memory. It starts empty on
     * each process start, and nothing in this class fills or saves it.
     */
    public static List<String> warnedVersions = new ArrayList<>();

    /**
     * Stored in the default prefs, not the face prefs used by every other setter here. commit()
     * writes synchronously on the calling thread, and its boolean result is ignored.
     */
    public static void setWarnUpdateVersion(String version) {
        SharedPreferences preferences = AppUtil.getDefaultPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("WarnUpdateVersion", version);
        editor.commit();
    }

    public static void setBeautyColorLevel(float beautyColorLevel) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putFloat("facebeautyColorLevel", beautyColorLevel);
        editor.commit();
    }

    /**
     * Returns 0.2 until setBeautyColorLevel has stored a value.
     */
    public static float getBeautyColorLevel() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
       return preferences.getFloat("facebeautyColorLevel", 0.2f);
    }

    public static void setBeautyBlurLevel(float beautyBlurLevel) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putFloat("facebeautyBlurLevel", beautyBlurLevel);
        editor.commit();
    }

    /**
     * Defaults to 5, a different scale from the 0.2 used for the colour and eye defaults.
     */
    public static float getBeautyBlurLevel() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        return preferences.getFloat("facebeautyBlurLevel", 5f);
    }

    /**
     * The getter and setter share this exact key spelling. Changing it in one place only would
     * make reads fall back to 0.5 and lose previously stored values.
     */
    public static float getBeautyCheekThin() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        return preferences.getFloat("facebeautyCheeckThin", 0.5f);
    }

    public static void setBeautyCheekThin(float beautyCheekThin) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putFloat("facebeautyCheeckThin", beautyCheekThin);
        editor.commit();
    }

    public static void setBeautyEnlargeEye(float beautyEnlargeEye) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putFloat("facebeautyEnlargeEye", beautyEnlargeEye);
        editor.commit();
    }

    public static float getBeautyEnlargeEye() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        return preferences.getFloat("facebeautyEnlargeEye", 0.3f);
    }

    public static void setBeautyFilter(String beautyFilter) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString("facebeautyFilter", beautyFilter);
        editor.commit();
    }

    /**
     * Returns "nature" when no filter name has been stored.
     */
    public static String getBeautyFilter() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        return preferences.getString("facebeautyFilter", "nature");
    }

    /**
     * The "tx" keys are separate from the plain ones. For example, after setTxBeautyBlurLevel(3f),
     * getBeautyBlurLevel() still returns its own stored value or 5.
     */
    public static void setTxBeautyBlurLevel(float beautyBlurLevel) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putFloat("txFacebeautyBlurLevel", beautyBlurLevel);
        editor.commit();
    }

    public static float getTxBeautyBlurLevel() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        return preferences.getFloat("txFacebeautyBlurLevel", 5f);
    }

    public static void setTxBeautyColorLevel(float beautyColorLevel) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putFloat("txFacebeautyColorLevel", beautyColorLevel);
        editor.commit();
    }

    public static float getTxBeautyColorLevel() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        return preferences.getFloat("txFacebeautyColorLevel", 0.2f);
    }

    public static void setTxBeautyFilter(String beautyFilter) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putString("txFacebeautyFilter", beautyFilter);
        editor.commit();
    }

    public static String getTxBeautyFilter() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        // Has the same "nature" default as getBeautyFilter, but reads its own key.
        return preferences.getString("txFacebeautyFilter", "nature");
    }

    public static void setUseFrontCamera(boolean isUse) {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        SharedPreferences.Editor  editor = preferences.edit();
        editor.putBoolean("useFrontCamera", isUse);
        editor.commit();
    }

    /**
     * Defaults to true, so the front camera is used until false is explicitly stored.
     */
    public static boolean isUseFrontCamera() {
        SharedPreferences preferences = AppUtil.getFacePrefs();
        return preferences.getBoolean("useFrontCamera", true);
    }
}
