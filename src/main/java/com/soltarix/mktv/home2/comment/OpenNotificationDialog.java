/*
 * Shows a two-button alert dialog. The positive button builds an intent to the system notification
 * settings for this package and starts it; the negative button only dismisses the dialog.
 */
package com.soltarix.mktv.home2.comment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Asks the user to turn on notifications, so the quiz start reminder can reach them; "去开启" opens
 * the app's notification settings.
 */
public class OpenNotificationDialog {
    private final Context context;

    public OpenNotificationDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("开启通知")
                .setMessage("开启通知后，答题开始前会提醒你，不错过每一场")
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNotificationSettings();
                    }
                })
                .show();
    }

    private void openNotificationSettings() {
        Intent intent;
        // Android 8.0 (API 26) and later have a per-app notification screen addressed by a package
        // extra. Older versions fall back to the app details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
