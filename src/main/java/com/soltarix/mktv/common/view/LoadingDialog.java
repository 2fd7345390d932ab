package com.soltarix.mktv.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soltarix.mktv.view.custom.WaitingDialog;

/**
 * The one shared loading spinner. show() replaces any spinner still up; dismiss() and its other
 * names close it. Safe to call from any thread.
 */
public class LoadingDialog {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static WaitingDialog dialog;

    public static void show(final Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dialog = new WaitingDialog(context, null);
                dialog.setCanceledOnTouchOutside(false);
                try {
                    dialog.show();
                } catch (RuntimeException e) {
                    // No window to show in (e.g. an application context).
                    dialog = null;
                }
            }
        });
    }

    public static void showLoading(Context context) {
        show(context);
    }

    public static void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                closeDialog();
            }
        });
    }

    public static void dismissDialog() {
        dismiss();
    }

    public static void hide() {
        dismiss();
    }

    public static void hideLoading() {
        dismiss();
    }

    private static void closeDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
