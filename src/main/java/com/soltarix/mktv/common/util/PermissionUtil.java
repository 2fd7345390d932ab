/*
 * Requests runtime permissions and keeps one callback per request code in a static map until the
 * activity forwards the result to handleResult. request asks only for the permissions not yet
 * granted, and answers onGranted at once when none are missing. The settings helpers open this
 * app's system settings page, either directly or from a dialog, for permissions the user has
 * denied.
 */
package com.soltarix.mktv.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. Permissions already granted answer at once; otherwise the system
 * dialog is shown and the activity's onRequestPermissionsResult must pass the result to
 * handleResult.
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Static, so callbacks outlive the activity that registered them until handleResult,
     * clearCallbacks, release or reset removes them. A second request with the same code before
     * the first one answers replaces the first callback.
     */
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();

    public static void request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // Stored before the system dialog is shown, because the result arrives later through the
        // activity. A null callback is stored too, and handleResult then does nothing.
        callbacks.put(requestCode, callback);
        // Only the missing permissions are requested, so grantResults in handleResult covers just
        // those, not every permission passed in.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        request(activity, requestCode, permissions, callback);
    }

    /**
     * Answers the callback stored for requestCode: granted only if every permission was granted.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before answering, so a repeated result for the same code is ignored.
        callbacks.remove(requestCode);
        // An empty result array, which the system gives when the request was interrupted, counts
        // as denied. Results of {GRANTED, DENIED} also give onDenied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    public static void clearCallbacks() {
        callbacks.clear();
    }

    public static void release() {
        clearCallbacks();
    }

    public static void reset() {
        clearCallbacks();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // If no activity can handle the settings intent, the exception is printed and nothing
        // opens.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    /**
     * Tells that a permission was denied and offers the app's settings page to grant it there.
     */
    public static void showSettingsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("需要相机和麦克风权限，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings(context);
                    }
                })
                .show();
    }

    public static void showDeniedTip(Context context) {
        ToastUtil.show("权限被拒绝，请在设置中开启相关权限");
    }
}
