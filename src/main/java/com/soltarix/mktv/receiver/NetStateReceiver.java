package com.soltarix.mktv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.view.custom.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Connectivity receiver: posts EventCodes.NET_STATE_CHANGED with the network state as a String,
 * "1" on Wi-Fi, "2" on mobile data, "0" offline. For the player screens it keeps, per screen key,
 * the last state the user was told about, so the mobile data notice shows once per change.
 */
public class NetStateReceiver extends BroadcastReceiver {
    public static final String STATE_OFFLINE = "0";
    public static final String STATE_WIFI = "1";
    public static final String STATE_MOBILE = "2";

    private static final Map<String, String> noticedStates = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.NET_STATE_CHANGED, getState(context)));
        }
    }

    public static String getState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return STATE_OFFLINE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? STATE_WIFI : STATE_MOBILE;
    }

    public static boolean isNetAvailable(Context context) {
        return isOnline(getState(context));
    }

    public static boolean isWifiConnected(Context context) {
        return STATE_WIFI.equals(getState(context));
    }

    public static boolean isMobileConnected(Context context) {
        return STATE_MOBILE.equals(getState(context));
    }

    public static boolean isOnline(String state) {
        return STATE_WIFI.equals(state) || STATE_MOBILE.equals(state);
    }

    /**
     * Forgets what the screen was told, so the next report shows the notice again.
     */
    public static void resetNotice(Context context, String key) {
        synchronized (noticedStates) {
            noticedStates.remove(key);
        }
    }

    /**
     * Records a state as already told to the screen without showing anything.
     */
    public static void saveNotice(Context context, String key, String state) {
        synchronized (noticedStates) {
            noticedStates.put(key, state);
        }
    }

    /**
     * Reports the current network state to the screen.
     */
    public static void report(Context context, String key) {
        reportValue(context, key, getState(context));
    }

    /**
     * Shows the mobile data notice when the screen has not been told about this state yet.
     */
    public static void reportValue(Context context, String key, String state) {
        String last;
        synchronized (noticedStates) {
            last = noticedStates.put(key, state);
        }
        if (STATE_MOBILE.equals(state) && !STATE_MOBILE.equals(last)) {
            ToastUtil.show("当前为非Wi-Fi网络，请注意流量消耗");
        }
    }
}
