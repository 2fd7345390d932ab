package com.soltarix.mktv.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that keeps the app process at service priority while the home screen is open,
 * so the IM connection and system messages keep arriving in the background; restarted by the
 * system when killed.
 */
public class KeepLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
