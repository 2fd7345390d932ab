/*
 * Keeps the signed-in user as a Gson JSON string under one preference key, with the login flag and
 * last phone number under their own keys, and caches the token in a static field. getToken,
 * hasPhoneBind and updateRecharged all read the user back through loadUserInfo, so each of them
 * can trigger the missing-user handler when nothing is saved. Every write uses commit, which
 * blocks until the preferences are written.
 */
package com.soltarix.mktv.login.session;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.google.gson.Gson;

public class UserSession {


    /**
     * Empty means not loaded yet; getToken fills it from the saved user on first use.
     */
    private static String cachedToken = "";

    public static String getToken() {
        if (TextUtils.isEmpty(cachedToken)) {
            MKUser user = loadUserInfo();
            if (user != null) {
                cachedToken = user.getToken();
            }
        }
        return cachedToken;
    }

    /**
     * Only the cache is reset: if the user JSON is still saved, the next getToken reads the same
     * token back from it.
     */
    public static void clearToken() {
        cachedToken = "";
    }

    public static void saveUserInfo(MKUser user) {
        SharedPreferences sharedPref = AppUtil.getPreferences();
        Gson gson = new Gson();
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("MKUser", gson.toJson(user));
        // commit returns false when the write fails; the outcome is only logged.
        if (edit.commit()) {
            Logger.log("devuser", "saveUserInfo OK");
        } else {
            Logger.log("devuser", "saveUserInfo error");
        }

    }


    public static MKUser loadUserInfo() {
        SharedPreferences sharedPref = AppUtil.getPreferences();
        String json = sharedPref.getString("MKUser", "");
        MKUser user;
        if (!TextUtils.isEmpty(json)) {
            user = MKUser.fromJson(json);
        } else {
            AppUtil.handleMissingUser();
            user = null;
        }
        return user;
    }

    public static void clearUserInfo() {
        SharedPreferences.Editor edit = AppUtil.getPreferences().edit();
        // A null value removes the key, so later loads see the empty default and return null.
        edit.putString("MKUser", null);
        edit.commit();
    }


    public static boolean isMkLogin() {
        SharedPreferences sharedPref = AppUtil.getPreferences();
        return sharedPref.getBoolean("isMkLogin", false);
    }

    public static void setMkLogin(boolean isMkLogin) {
        SharedPreferences.Editor edit = AppUtil.getPreferences().edit();
        edit.putBoolean("isMkLogin", isMkLogin);
        edit.commit();
    }

    public static void saveLastLoginPhone(String phone) {
        SharedPreferences.Editor edit = AppUtil.getPreferences().edit();
        edit.putString("lastLogin_phoneNum", phone);
        edit.commit();
    }

    public static String getLastLoginPhone() {
        SharedPreferences sharedPref = AppUtil.getPreferences();
        return sharedPref.getString("lastLogin_phoneNum", "");
    }

    public static boolean hasPhoneBind() {
        MKUser user = loadUserInfo();
        // True as soon as any bind has source 0. A saved user with a binds list is required, since
        // neither is null-checked.
        for (MKUser.BindsBean binsBean : user.getBinds()) {
            if (binsBean.getId_source() == 0) {
                return true;
            }
        }

        return false;
    }

    public static void updateRecharged(int recharged) {
        MKUser user = loadUserInfo();
        if (user != null) {
            user.setRecharged(recharged);
            saveUserInfo(user);
        }
    }


}
