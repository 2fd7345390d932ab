package com.soltarix.mktv.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import com.soltarix.mktv.App;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.login.session.UserSession;
import com.tencent.bugly.beta.Beta;

import java.util.List;
import java.util.regex.Pattern;

/**
 * App-wide helpers. All the plain preferences (prefs, preferences, default prefs, red-dot prefs)
 * are the app's default SharedPreferences, so a value written through one name is read through
 * the others. Only the beauty/camera values live in their own "face" file.
 */
public class AppUtil {
    private static final String FACE_PREFS_NAME = "face_prefs";
    private static final String KEY_VERSION_CODE = "saved_version_code";
    private static final String KEY_WARN_UPDATE = "system_update";
    private static final String KEY_PUSH_POPUP = "push_popup_enabled";
    private static final String KEY_LOGIN = "isLogin";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_ICON = "userIcon";
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    private static volatile boolean networkAvailable = true;

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static SharedPreferences getDefaultPrefs() {
        return getPrefs();
    }

    public static SharedPreferences getRedDotPrefs() {
        return getPrefs();
    }

    public static SharedPreferences getFacePrefs() {
        return App.getContext().getSharedPreferences(FACE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a &lt;meta-data&gt; value of the application; "" when it is missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getChannel() {
        return AppPrefs.getChannel();
    }

    public static String getMainProcessName(Context context) {
        return context.getPackageName();
    }

    /**
     * The name of the current process; the application's default process name when the system
     * does not list it.
     */
    public static String getProcessName(Context context) {
        String name = getProcessNameByPid(android.os.Process.myPid());
        return name != null ? name : context.getApplicationInfo().processName;
    }

    /**
     * Returns null when the process is not found.
     */
    public static String getProcessNameByPid(int pid) {
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(float dp) {
        return dp2px(App.getContext(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** How often the "turn on notifications" tip was shown. */
    public static int getNotificationTipCount() {
        return getPrefs().getInt("notification_tip_count", 0);
    }

    public static void increaseNotificationTipCount() {
        getPrefs().edit().putInt("notification_tip_count", getNotificationTipCount() + 1).apply();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * False while the activity's window is full screen (status bar hidden).
     */
    public static boolean isStatusBarShown(Activity activity) {
        return (activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public static boolean isTablet() {
        return (App.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    public static boolean isNetworkConnected() {
        return networkAvailable;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * No stored user means nobody is logged in.
     */
    public static void handleMissingUser() {
        UserSession.setMkLogin(false);
    }

    public static boolean isLoggedIn() {
        return UserSession.isMkLogin();
    }

    public static boolean isAppForeground() {
        return App.isActivityVisible();
    }

    public static boolean isPushPopupEnabled() {
        return getPrefs().getBoolean(KEY_PUSH_POPUP, true);
    }

    /**
     * True for a context that can still show windows: not null and, for an activity, neither
     * finishing nor destroyed.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        while (!(context instanceof Activity) && context instanceof ContextWrapper
                && ((ContextWrapper) context).getBaseContext() != context
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isContextAlive(Context context) {
        return isContextValid(context);
    }

    public static boolean canShowDialog(Context context) {
        return context instanceof Activity && isContextValid(context);
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setLogin(boolean login) {
        getPrefs().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public static void setUserName(String userName) {
        getPrefs().edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static void setUserIcon(String userIcon) {
        getPrefs().edit().putString(KEY_USER_ICON, userIcon).apply();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getSavedVersionCode() {
        return getPrefs().getInt(KEY_VERSION_CODE, 0);
    }

    public static void saveVersionCode() {
        getPrefs().edit().putInt(KEY_VERSION_CODE, getVersionCode(App.getContext())).apply();
    }

    /**
     * The "system_update" flag drives the update red points (settings, my page).
     */
    public static void setWarnUpdate(boolean warn) {
        getPrefs().edit().putBoolean(KEY_WARN_UPDATE, warn).apply();
    }

    /** Set once Bugly (with its upgrade check) is initialised; debug builds leave it out. */
    public static boolean buglyReady;

    public static void checkUpdate(Activity activity) {
        if (buglyReady) {
            Beta.checkUpgrade();
        }
    }

    /**
     * Opens the app's page in a market app, when one is installed.
     */
    public static void rateApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("AppUtil", "no market app for " + context.getPackageName());
        }
    }

    /**
     * Sharing needs the network and a page that is still shown.
     */
    public static boolean checkShareAvailable(Context context) {
        return isNetworkConnected() && isContextValid(context);
    }

    public static void openWeixin() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("AppUtil", "WeChat is not installed");
        }
    }

    public static String getString(int resId) {
        return App.getContext().getString(resId);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text label", text));
    }

    /**
     * The one-time guides of the drama option rows (UgcRecordSecordLayerView).
     */
    public static boolean shouldShowGuide() {
        return getDefaultPrefs().getBoolean("ugc_show_guide", true);
    }

    public static void setShowGuide(boolean show) {
        getDefaultPrefs().edit().putBoolean("ugc_show_guide", show).apply();
    }

    public static boolean shouldShowDeleteGuide() {
        return getDefaultPrefs().getBoolean("ugc_show_delete_guide", true);
    }

    public static void setShowDeleteGuide(boolean show) {
        getDefaultPrefs().edit().putBoolean("ugc_show_delete_guide", show).apply();
    }
}
