/*
 * Tinker delegate that carries the real application startup. onBaseContextAttached installs
 * MultiDex and then Tinker through Bugly's Beta. onCreate then stores the Application in
 * App.sContext and enables hot-fix patching. Only in the main process, or when the current process
 * name is unknown, it runs initApplicationOnce. That method resolves the channel through AppPrefs
 * and picks BASE_URL and analytics keys from the "servertype" manifest value. It then sets up
 * crash reporting, IM, Realm, sharing, uploads, downloads, Fresco, data loading, feedback,
 * TalkingData, the music cache and log adapters, in that order.
 */
package com.soltarix.mktv;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.analytics.agent.AnalyticsAgent;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.common.log.LogConfigBuilder;
import com.soltarix.mktv.common.util.FrescoConfigFactory;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.ChannelConstants;
import com.soltarix.mktv.core.ComponentManager;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.download.DownloadHelper;
import com.soltarix.mktv.download.MusicCache;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.live.im.model.MKCustomBroadcastMessage;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.MKCustomQuestionMessage;
import com.soltarix.mktv.live.im.model.MKCustomTextMessage;
import com.channel.reader.util.ChannelReader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.logging.core.ConsoleLogAdapter;
import com.logging.core.FormatLogAdapter;
import com.logging.core.FormatStrategy;
import com.logging.core.LogManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tendcloud.tenddata.TCAgent;
import com.tracking.page.PageTracker;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.exceptions.RealmError;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import java.io.File;

public class MKApplicationLike extends DefaultApplicationLike {
    public static final String TAG = "Tinker.SampleApplicationLike";
    /**
     * Starts at the servertype "1" value; initApplicationOnce replaces it for "0" and "2", and any
     * other value keeps it. Code that reads it before onCreate sees this default.
     */
    public static String BASE_URL = "https://api.prod.example:4431/";

    public MKApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initTinker runs first because it assigns App.sContext, which the process-name lookup on
        // the next line and most of initApplicationOnce read through App.getContext().
        initTinker();
        String mainProcessName = AppUtil.getMainProcessName(App.getContext());
        String currentProcessName = AppUtil.getProcessNameByPid(android.os.Process.myPid());
        // Page tracker debug mode is switched on in every process, before the main-process check.
        PageTracker.setDebug(true);
        //只在主进程（或无法获取进程名时）执行初始化
        if (currentProcessName == null || currentProcessName.equals(mainProcessName)) {
            initApplicationOnce();
        }
    }

    /**
     * 初始化tinker补丁包
     */
    private void initTinker() {
        //初始化全局Application的Context对象，提供给其他类调用
        App.sContext = this.getApplication();
        //允许加载补丁
        Beta.enableHotfix = true;
        //允许自动下载补丁
        Beta.canAutoDownloadPatch = true;
        //允许自动补丁
        Beta.canAutoPatch = true;
        //允许补丁生效的时候有弹窗提醒用户需要重启应用
        Beta.canNotifyUserRestart = true;

        //补丁回调接口，可以监听补丁接收、下载、合成的回调
        Beta.betaPatchListener = new BetaPatchListener() {
            // Every patch callback is empty, so patch download and apply events have no effect
            // here; the Beta flags alone decide what happens.
            @Override
            public void onPatchReceived(String patchPath) {
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadSuccess(String patchPath) {
            }

            @Override
            public void onDownloadFailure(String patchPath) {
            }

            @Override
            public void onApplySuccess(String patchPath) {
            }

            @Override
            public void onApplyFailure(String patchPath) {
            }

            @Override
            public void onPatchRollback() {
            }
        };
    }

    /**
     * 主进程中的应用初始化
     */
    private void initApplicationOnce() {
        Logger.info("applog", "performInit begin");
        // The channel is read from AppPrefs first and, when empty, from the APK through
        // ChannelReader, then stored. An empty result is stored as "", which TextUtils.isEmpty
        // still treats as empty, so the next start reads the APK again.
        String channel = AppPrefs.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelReader.getChannel(getApplication());
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
            AppPrefs.setChannel(channel);
        }

        Logger.info("applog", "initApplicationOnce channel=" + channel);
        // talKingKey stays null and bDebug stays false when servertype is none of "0", "1" or "2";
        // the null key is still passed to TCAgent.init.
        String talKingKey = null;
        boolean bDebug = false;
        // "0" sets the test URL and test key with debug on. "1" sets the production URL, page
        // tracking, analytics and the production key. "2" does the same as "1" but with its own
        // URL and with debug on.
        if (AppUtil.getMetaData(getApplication(), "servertype").equals("0")) {
            Logger.debug("applog", "getMetaData 测试key");
            BASE_URL = "https://api.test.example:4434/";
            talKingKey = ChannelConstants.TALKING_DATA_TEST_KEY;
            bDebug = true;
        } else if (AppUtil.getMetaData(getApplication(), "servertype").equals("1")) {
            Logger.debug("applog", "getMetaData 正式key");

            BASE_URL = "https://api.prod.example:4431/";
            PageTracker.init(new PageTracker.Config(App.getContext(), "", channel, PageTracker.UmType.E_UM_NORMAL));

            PageTracker.init(App.getContext(), PageTracker.UmType.E_UM_NORMAL);
            AnalyticsAgent.init(getApplication(), "", channel);
            talKingKey = ChannelConstants.TALKING_DATA_KEY;

        } else if (AppUtil.getMetaData(getApplication(), "servertype").equals("2")) {
            Logger.debug("applog", "getMetaData 预备服key");
            BASE_URL = "https://api.prod.example:4430/";
            PageTracker.init(new PageTracker.Config(App.getContext(), "", channel, PageTracker.UmType.E_UM_NORMAL));
            PageTracker.init(App.getContext(), PageTracker.UmType.E_UM_NORMAL);
            AnalyticsAgent.init(getApplication(), "", channel);
            talKingKey = ChannelConstants.TALKING_DATA_KEY;
            bDebug = true;
        }

        if (isApkDebugable(App.getContext())) {
            Stetho.initializeWithDefaults(App.getContext());
        }

        ZXingLibrary.initDisplayOpinion(App.getContext());

        //初始化组件管理器
        ComponentManager.getInstance().init(getApplication());
        Logger.info("applog", "bDebug=" + bDebug);
        // Bugly starts only when bDebug is false, which means servertype "1" or an unknown value,
        // and buglyReady is set only in that case.
        if (!bDebug) {
            Bugly.setIsDevelopmentDevice(getApplication(), false);
            Bugly.setAppChannel(getApplication(), channel);
            Bugly.init(getApplication(), "", bDebug);
            AppUtil.buglyReady = true;
        }
        // All four message types share one try, so an exception from one skips the registrations
        // after it.
        if (getApplication().getApplicationInfo().packageName.equals(AppUtil.getProcessName(App.getContext()))
                || ("io.rong.push").equals(AppUtil.getProcessName(App.getContext()))) {
            RongIMClient.init(App.getContext());
            try {
                RongIMClient.registerMessageType(MKCustomMessage.class);
                RongIMClient.registerMessageType(MKCustomTextMessage.class);
                RongIMClient.registerMessageType(MKCustomBroadcastMessage.class);
                RongIMClient.registerMessageType(MKCustomQuestionMessage.class);
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
        }
        initRealm();

        // ShareSDK errors are caught so the uploader, downloader and later steps still run.
        try {
            ShareSDK.initSDK(App.getContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        FileUploader.getInstance().init(App.getContext());
        DownloadHelper.initDownloader(App.getContext());
        configFresco();

        //进入主进程后初始化一些内容
        DataManager.getInstance().loadSettings(null);
        DataManager.getInstance().loadChargeProducts(null);
        // feedback初始化
        String appkey = AppUtil.getMetaData(getApplication(), "ALIBABA_FEED_BACK_APPKEY");
        String appSecers = AppUtil.getMetaData(getApplication(), "ALIBABA_FEED_BACK_APPSECRET");
        FeedbackAPI.init(getApplication(), appkey, appSecers);
        FeedbackAPI.setTranslucent(false);
        FeedbackAPI.setBackIcon(R.drawable.back_icon_state);
        FeedbackAPI.setHistoryTextSize(16);
        FeedbackAPI.setTitleBarHeight(AppUtil.dp2px(App.getContext(), 44));

        // initTalkingData reads the channel from AppPrefs rather than from the local variable; the
        // channel step above has already stored it there.
        initTalkingData(talKingKey);

        MusicCache.getInstance().trimCache();

        // Log adapters are added last; each call to initLogger adds one more console adapter and
        // one more format adapter tagged "applog".
        initLogger();
    }

    private void initLogger() {
        FormatStrategy.newBuilder()
                .logSwitch(true)
                .stackDepth(4)
                .stackOffset(7)
                .tag("applog")
                .build();


        LogManager.addAdapter(new ConsoleLogAdapter());
        LogConfigBuilder logConfig = LogConfigBuilder.newBuilder()
                .tag("applog")
                .build();

        LogManager.addAdapter(new FormatLogAdapter(logConfig));

    }


    private void initFloatWindow(Context application) {
        FloatWindowManager.getInstance().show();
    }

    private void initTalkingData(String key) {
        // Uses App.sContext and the stored channel. Uncaught-exception reporting is turned off,
        // anti-cheating is turned on, and SDK logging is turned off.
        TCAgent.init(App.sContext, key, AppPrefs.getChannel());
        TCAgent.setReportUncaughtExceptions(false);
        TCAgent.setAntiCheatingEnabled(App.sContext, true);
        TCAgent.LOG_ON = false;
    }

    public static boolean isApkDebugable(Context context) {
        // Returns false if reading ApplicationInfo throws; otherwise it reports whether
        // FLAG_DEBUGGABLE is set.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignored) {
        }
        return false;
    }

    private void initRealm() {
        try {
            Realm.init(App.getContext());
            // getExternalFilesDir returns null when external storage is unavailable, and the file
            // then goes to Realm's default directory. Both configurations use schema version 2 and
            // delete the file instead of migrating it.
            File folder = App.getContext().getExternalFilesDir(null);
            RealmConfiguration dbConfig;
            if (folder != null) {
                dbConfig = new RealmConfiguration.Builder()
                        .name("default.realm")
                        .directory(folder)
                        .schemaVersion(2)
                        .deleteRealmIfMigrationNeeded()
                        .build();
            } else {
                dbConfig = new RealmConfiguration.Builder()
                        .name("default.realm")
                        .schemaVersion(2)
                        .deleteRealmIfMigrationNeeded()
                        .build();
            }

            // Opening the instance here raises setup failures inside the try. RealmError is an
            // Error, not an Exception, so it needs its own catch. On either failure no default
            // configuration is set, and startup continues.
            Realm.getInstance(dbConfig);
            Realm.setDefaultConfiguration(dbConfig);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } catch (RealmError realmError) {
            realmError.printStackTrace();
        }
    }

    /**
     * Configure the Fresco.
     */
    private void configFresco() {
        Fresco.initialize(getApplication(), FrescoConfigFactory.create(App.getContext()));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Tinker, so classes outside the primary dex can be loaded
        // from here on.
        MultiDex.install(base);

        // 安装Tinker
        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // This delegate is not itself an Application, so registration goes to the wrapped
        // Application returned by getApplication().
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
}
