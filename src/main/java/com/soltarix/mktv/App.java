/*
 * Application class that names MKApplicationLike as its Tinker delegate and keeps process-wide
 * statics. These include the context that MKApplicationLike assigns, a Handler for posting and
 * cancelling runnables, a TaskExecutor, maps keyed by VideoPagerAdapter, and the most recently
 * resumed Activity with a visibility flag.
 */
package com.soltarix.mktv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.ArrayMap;

import com.soltarix.mktv.executor.TaskExecutor;
import com.soltarix.mktv.home2.adapter.VideoPagerAdapter;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.lang.ref.WeakReference;

public class App extends TinkerApplication {
    public static Context sContext;
    public static boolean isHandlePlaying = false;
    public static ArrayMap<VideoPagerAdapter, Boolean> playerHandlePauseMaps = new ArrayMap<>(2);
    public static ArrayMap<VideoPagerAdapter, Boolean> playerAutoPauseMaps = new ArrayMap<>(2);
    public static ArrayMap<VideoPagerAdapter, Boolean> playerIsPopWinPauseMaps = new ArrayMap<>(2);
    /**
     * new Handler() binds to the Looper of the thread that first initializes this class, and it
     * throws if that thread has none.
     */
    private static Handler mHandler = new Handler();
    private static TaskExecutor sSmartExecutor = new TaskExecutor();
    public static boolean startPause = false;

    public static void postDelay(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    public static void removiewHandler(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public static void postMainThread(Runnable runnable) {
        mHandler.post(runnable);
    }


    public static void postNewThread(Runnable runnable) {
        sSmartExecutor.execute(runnable);
    }

    public static TaskExecutor getsSmartExecutor() {
        return sSmartExecutor;
    }


    public App() {
        // 由Tinker加载器启动，实际的应用逻辑委托给MKApplicationLike
        super(7, "com.soltarix.mktv.MKApplicationLike"
                , "com.tencent.tinker.loader.TinkerLoader", false);
    }

    /**
     * 当前app是否可见
     **/
    private static boolean activityVisible;
    /**
     * Held weakly so this static does not keep a destroyed Activity from being collected;
     * activityResumed and setTopActivity both replace it.
     */
    private static WeakReference<Activity> mTopActivity;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed(Activity giftActivity) {
        mTopActivity = new WeakReference<>(giftActivity);
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void setTopActivity(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        // Returns null before any Activity is recorded, after closeTopActivity, or once the
        // Activity has been collected.
        return mTopActivity == null ? null : mTopActivity.get();
    }

    //结束当前顶层的Activity
    public void closeTopActivity() {
        Activity topActivity = getTopActivity();
        if (isActivityEnabled(topActivity)) {
            topActivity.finish();
            mTopActivity = null;
        }
    }




    @Override
    public void onCreate() {
        super.onCreate();
    }

    private boolean isActivityEnabled(Activity activity) {
        // True for a non-null Activity that is not finishing, or for one that lacks a window or
        // decor view. A finishing Activity that has both gives false.
        return activity != null && (!activity.isFinishing() || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Context getContext() {
        // Null until MKApplicationLike's onCreate assigns sContext.
        return sContext;
    }
}
