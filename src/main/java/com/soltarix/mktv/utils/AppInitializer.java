package com.soltarix.mktv.utils;

import android.content.Intent;

import com.soltarix.mktv.App;
import com.soltarix.mktv.AppIniService;
import com.soltarix.mktv.data.DataManager;

/**
 * The set-up that waits until the home screen is shown, that is until a user is logged in: it
 * starts AppIniService's background init, reloads the charge products, which depend on the user,
 * and reports when done. Runs once per
 * process.
 */
public class AppInitializer {
    private static boolean initialized;

    public interface Callback {
        void onInitialized();
    }

    public static synchronized void init(final Callback callback) {
        if (initialized) {
            notifyDone(callback);
            return;
        }
        initialized = true;
        App.getContext().startService(new Intent(App.getContext(), AppIniService.class));
        DataManager.getInstance().loadChargeProducts(null);
        notifyDone(callback);
    }

    private static void notifyDone(final Callback callback) {
        if (callback != null) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onInitialized();
                }
            });
        }
    }
}
