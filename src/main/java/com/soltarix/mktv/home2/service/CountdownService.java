/*
 * Counts down in whole seconds on the main thread. start puts the seconds and the bonus into the
 * start intent, and onStartCommand copies them into fields. The tick runnable then reposts itself
 * every 1000 ms, broadcasting the remaining time and refreshing the same foreground notification
 * until the count reaches zero. Starting again while running replaces the values and restarts the
 * tick without a second loop, and stop or stopSelf ends it through onDestroy.
 */
package com.soltarix.mktv.home2.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.soltarix.mktv.core.NumberUtil;

/**
 * Foreground service for the last minutes before a live quiz: each second it broadcasts
 * "IN_RUNNING" with the remaining "seconds" and updates its notification; at zero it broadcasts
 * "IN_RUNNING" with 0 and "END_RUNNING", then stops.
 */
public class CountdownService extends Service {
    private static final String EXTRA_SECONDS = "seconds";
    private static final String EXTRA_BONUS = "bonus";
    private static final String CHANNEL_ID = "quiz_countdown";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * The handler uses the main looper, so tick and every field update run on the UI thread and
     * need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int seconds;
    private long bonus;

    /**
     * @param seconds seconds until the quiz starts
     * @param bonus   prize pool in cents
     */
    public static void start(Context context, int seconds, long bonus) {
        Intent intent = new Intent(context, CountdownService.class);
        intent.putExtra(EXTRA_SECONDS, seconds);
        intent.putExtra(EXTRA_BONUS, bonus);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CountdownService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent keeps the values already in the fields; a fresh instance then starts at 0
        // and ends on the first tick.
        if (intent != null) {
            seconds = intent.getIntExtra(EXTRA_SECONDS, 0);
            bonus = intent.getLongExtra(EXTRA_BONUS, 0);
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        // Removing the pending tick first keeps a repeated start from running two countdowns at
        // once.
        handler.removeCallbacks(tick);
        handler.post(tick);
        // The service is not sticky, so if the process is killed the countdown is not recreated.
        return START_NOT_STICKY;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent running = new Intent("IN_RUNNING");
            // For seconds = 3 this broadcasts 3, 2 and 1, then 0 together with END_RUNNING: four
            // IN_RUNNING broadcasts over three seconds.
            running.putExtra("seconds", Math.max(seconds, 0));
            sendBroadcast(running);
            if (seconds <= 0) {
                sendBroadcast(new Intent("END_RUNNING"));
                stopSelf();
                return;
            }
            // The notification is rebuilt before the decrement, so it shows the same value that
            // was just broadcast.
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.notify(NOTIFICATION_ID, buildNotification());
            }
            seconds--;
            handler.postDelayed(this, 1000);
        }
    };

    private android.app.Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from Android O on, and creating one again with the same ID is allowed, so
        // every build may call it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "答题提醒",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // The bonus is in cents, so 12345 shows as 123.45. setOnlyAlertOnce keeps the per-second
        // updates silent.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("答题即将开始")
                .setContentText("距离开始 " + NumberUtil.formatSeconds(Math.max(seconds, 0))
                        + "，奖金 " + String.format("%.2f", bonus / 100.0) + " 元")
                .setOnlyAlertOnce(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Removing the tick stops any further broadcasts after stop() or stopSelf().
        handler.removeCallbacks(tick);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
