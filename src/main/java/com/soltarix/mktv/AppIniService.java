/*
 * IntentService that runs SDK and storage setup when it is started with a non-null intent, on the
 * worker thread IntentService provides. performInit picks the analytics setup from the
 * "servertype" manifest value. It then sets up crash reporting, the component manager, IM in the
 * matching processes, Realm, sharing, uploads and background tasks, in that order.
 */
package com.soltarix.mktv;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import cn.sharesdk.framework.ShareSDK;

import com.analytics.agent.AnalyticsAgent;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.BackgroundTasks;
import com.soltarix.mktv.core.ComponentManager;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.fileupload.FileUploader;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.facebook.stetho.Stetho;
import com.tencent.bugly.crashreport.CrashReport;
import com.tracking.page.PageTracker;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

/**
 * 功能：在IntentService的onHandleIntent中初始化应用内一些组件或SDK。
 */
public class AppIniService extends IntentService {

    public AppIniService() {
        super("AppIniService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            performInit();
        }
    }

    private void performInit() {
        boolean bDebug = false;
        Logger.info("applog", "performInit begin");
        // servertype "0" only turns on the debug flag for crash reporting; "1" and "2" start page
        // tracking and analytics the same way; any other value does neither.
        if (AppUtil.getMetaData(App.getContext(), "servertype").equals("0")) {
            Logger.debug("applog", "getMetaData 测试key");
            bDebug = true;
        } else if (AppUtil.getMetaData(App.getContext(), "servertype").equals("1")) {
            Logger.debug("applog", "getMetaData 正式key");
            PageTracker.init(App.getContext(), PageTracker.UmType.E_UM_NORMAL);
            AnalyticsAgent.init(getApplicationContext(), "", AppUtil.getChannel());
        } else if (AppUtil.getMetaData(App.getContext(), "servertype").equals("2")) {
            Logger.debug("applog", "getMetaData 预备服key");
            PageTracker.init(App.getContext(), PageTracker.UmType.E_UM_NORMAL);
            AnalyticsAgent.init(getApplicationContext(), "", AppUtil.getChannel());
        }

        // Stetho starts only when the installed build has FLAG_DEBUGGABLE set.
        if (isDebuggable(this)) {
            Stetho.initializeWithDefaults(this);
        }

        CrashReport.initCrashReport(getApplicationContext(), "", bDebug);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(App.getContext());

        //初始化组件管理器
        ComponentManager.getInstance().init(this);

        strategy.setAppChannel(AppUtil.getChannel());
        strategy.setUploadProcess(true);
        // IM setup runs only in the process named like the package or in "io.rong.push"; a failing
        // registration is printed and setup continues.
        if (getApplicationInfo().packageName.equals(AppUtil.getProcessName(getApplicationContext()))
                || ("io.rong.push").equals(AppUtil.getProcessName(getApplicationContext()))) {
            RongIMClient.init(this);
            try {
                RongIMClient.registerMessageType(MKCustomMessage.class);
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
        }
        initRealm();

        try {
            // A ShareSDK failure is caught so the uploader and background tasks still start.
            ShareSDK.initSDK(App.getContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        FileUploader.getInstance().init(App.getContext());
        BackgroundTasks.getInstance().start();

        Logger.info("applog", "performInit end");
    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            // Any exception while reading the flags leaves the result false.
            if ((ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception ex) {
        }

        return debuggable;
    }

    private void initRealm() {
        // Realm.init runs before the configuration is built and used. deleteRealmIfMigrationNeeded
        // drops the stored file when its schema no longer matches version 2 instead of migrating
        // it. getInstance opens the file now, and setDefaultConfiguration makes later default
        // lookups use it.
        Realm.init(this);
        RealmConfiguration dbConfig = new RealmConfiguration.Builder()
                .name("default.realm")
                .schemaVersion(2)
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.getInstance(dbConfig);
        Realm.setDefaultConfiguration(dbConfig);
    }

}
