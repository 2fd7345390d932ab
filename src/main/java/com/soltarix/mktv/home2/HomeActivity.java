/*
 * Hosts the main screen: a tab bar drives a four-page pager whose fragments come from
 * HOME_FRAGMENT_CLASSES, while a fifth tab opens a floating menu instead of a page. onCreate sends
 * users without a stored session to login; otherwise it builds views, connects the IM manager,
 * registers for bus events, checks versions and starts background loading. System message extras
 * that arrive by intent are marked on the question page and then acted on in onResume, and network
 * events reconnect IM and reload settings and props config. onDestroy undoes the setup,
 * null-checking the parts that onCreate may have skipped.
 */
package com.soltarix.mktv.home2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.soltarix.mktv.App;
import com.soltarix.mktv.AppEvents;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.KeyboardUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.data.RedDotPrefs;
import com.soltarix.mktv.gift.manager.GiftManager;
import com.soltarix.mktv.home.adapter.PagerFragmentAdapter;
import com.soltarix.mktv.home2.fragment.HomeFragment;
import com.soltarix.mktv.home2.fragment.QuestionHomeFragment;
import com.soltarix.mktv.home2.fragment.TopicFragment;
import com.soltarix.mktv.home2.im.HomeImManager;
import com.soltarix.mktv.home2.animation.AnimationPreloader;
import com.soltarix.mktv.home2.view.InviteCodeKeyBoardView;
import com.soltarix.mktv.keep.KeepLiveService;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.view.FirstLoginRewardDialog;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.manager.PlayManager;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.receiver.SystemMessageNotifier;
import com.soltarix.mktv.usercentre.menu.FloatMenuDialog;
import com.soltarix.mktv.usercentre.menu.MyselfFragment;
import com.soltarix.mktv.usercentre.version.VersionChecker;
import com.soltarix.mktv.utils.AppInitializer;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.BackgroundTasks;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.TvTabBarView2;
import com.soltarix.mktv.view.ViewPagerParent;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Activity
 */
public class HomeActivity extends BaseCompatActivity {

    /**
     * Set true in onStart and back to false only in onDestroy, so it stays true while the activity
     * is merely stopped.
     */
    public static boolean isForeground = false;

    // 首页Fragment类别
    private static final Class<?>[] HOME_FRAGMENT_CLASSES = {
            HomeFragment.class, TopicFragment.class, QuestionHomeFragment.class, MyselfFragment.class
    };

    // View
    private ViewPagerParent viewPager;
    private TvTabBarView2 tabBar;

    // 逻辑
    private PagerFragmentAdapter pagerAdapter;
    /**
     * Set in onCreate before registerEventBus, so the bus handler finds it non-null; it stays null
     * when onCreate exits to login.
     */
    private HomeImManager homeManager = null;
    private VersionChecker versionChecker;
    private AnimationPreloader homeLoader;
    /**
     * Starts true, so the first onStart logs nothing; onStop then stores isAppInForeground(), so
     * it holds whether the process had foreground importance at the last stop.
     */
    private boolean inBackground = true;
    //邀请码输入框
    private RelativeLayout keyboardLayout;
    private InviteCodeKeyBoardView inviteKeyBoard;
    /**
     * It starts at zero, so the first back press is always far more than 2000 ms after it and
     * shows the exit toast.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored user the activity finishes right after starting login and skips all setup
        // below; the null checks in onDestroy cover this path.
        if(null == UserSession.loadUserInfo()){
            startActivity(LoginActivity.getStartIntent(context));
            finish();
        }else {
            Logger.logInfo("haover", "======= onCreate ===========");
            // Runs only in this branch, where a stored user exists, because reportFeedbackInfo
            // reads its uid.
            reportFeedbackInfo();
            setContentView(R.layout.activity_home_new);
            initViews();
            FirstLoginRewardDialog.show3(this);
            // Must follow initViews, because handleSystemMessage reads pagerAdapter, which
            // initViews creates; the launch intent is handled the same way as a later one.
            onNewIntent(getIntent());
            initHomeManager();
            // Registered after initHomeManager so onEventMainThread can call homeManager at once.
            registerEventBus();

            checkVersionUpgrade();
            // Needs tabBar from initViews to show or hide its red dot.
            removeHandlerCallbacks();
            initVersionChecker();
            BackgroundTasks.getInstance().start();
            initServices();
            initLoader();
            // 统计事件：进入首页
            Analytics.trackEvent("home_enter");
        }
    }

    private void initHomeManager(){
        homeManager = HomeImManager.getInstance();
        homeManager.connectIm();
    }

    private void initLoader() {
        homeLoader = new AnimationPreloader();
        homeLoader.preloadAnimations();
    }

    private void initServices(){
        // KeepLiveService starts only on API 24 (N) and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            startService(new Intent(this, KeepLiveService.class));
        }
        loadPropsConfig();
        AppInitializer.init((AppInitializer.Callback) null);
    }

    /**
     * set Feedback App info
     */
    private void reportFeedbackInfo() {
        // If any put throws, the exception is printed and the object with the fields set so far is
        // still passed to the feedback SDK.
        JSONObject appExtInfo = new JSONObject();
        try {
            appExtInfo.put("loginTime", DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            appExtInfo.put("visitPath", "个人中心-反馈");
            appExtInfo.put("appVersionName", AppUtil.getVersionName(App.getContext()));
            appExtInfo.put("appVersionCode", AppUtil.getVersionCode(App.getContext()));
            appExtInfo.put("userid", UserSession.loadUserInfo().getUid()+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(appExtInfo);
    }

    private void checkVersionUpgrade() {
        // True only when the installed version code is above the saved one; saving it afterwards
        // makes this block run once per upgrade.
        if (AppUtil.getVersionCode(App.getContext()) > AppUtil.getSavedVersionCode()) {
            updateExpirationFlag();
            GiftManager.preloadGifts();
            AppUtil.saveVersionCode();
            AppEvents.log("");
        }
    }

    private void updateExpirationFlag() {
        String versionName = AppUtil.getVersionName(this);
        // Takes the second dot-separated part: for "2.15.3" the minor is 15 and 15 % 5 == 0, so
        // the warning is off; for "2.7" it is 7, so the warning is on; a name with no dot gives 0
        // and turns it off.
        String[] versions = versionName.split("\\.");
        int minorVersion = versions.length >= 2 ? Integer.valueOf(versions[1]) : 0;
        if (minorVersion % 5 == 0) {
            AppUtil.setWarnUpdate(false);
        } else {
            AppUtil.setWarnUpdate(true);
        }
    }

    private void initViews() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets content lay out under the status bar, which is made transparent; this runs only
            // on API 21 and above, where setStatusBarColor exists.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        viewPager = (ViewPagerParent) ViewUtils.findView(this, R.id.view_pager);
        tabBar = (TvTabBarView2) ViewUtils.findView(this, R.id.tab_bar);

        keyboardLayout = (RelativeLayout) ViewUtils.findView(this,R.id.keyboard_layout);
        View coverBg = ViewUtils.findView(this,R.id.cover_background);
        inviteKeyBoard = (InviteCodeKeyBoardView) ViewUtils.findView(this,R.id.invite_bottom_bar);
        // Tapping the cover background hides the invite keyboard through coverClickListener.
        inviteKeyBoard.setControlView(coverBg);
        coverBg.setOnClickListener(coverClickListener);

        // 监听软键盘状态
        KeyboardUtil.observe(keyboardLayout,keyboardListener);

        // Page order follows HOME_FRAGMENT_CLASSES: 0 HomeFragment, 1 TopicFragment, 2
        // QuestionHomeFragment, 3 MyselfFragment. The index-2 and index-3 lookups in this class
        // rely on that order.
        pagerAdapter = new PagerFragmentAdapter(this) {
            @Override
            public Class<?>[] getFragmentClasses() {
                return HOME_FRAGMENT_CLASSES;
            }

            @Override
            public Bundle getArguments(int index) {
                // Index 3 is MyselfFragment, by the order of HOME_FRAGMENT_CLASSES. It gets the
                // current uid only while a user is stored.
                if (index == 3 && null != UserSession.loadUserInfo()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", UserSession.loadUserInfo().getUid());
                    bundle.putString("belongPage","homePlayPage");
                    return bundle;
                } else {
                    return super.getArguments(index);
                }
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Swiping is off, so pages change only through the tab bar and the back key.
        setSwipeEnabled(false);

        tabBar.setOnTabSelectedListener(new TvTabBarView2.TabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                // Tabs 0 to 3 map to pages of the same index without smooth scrolling. Tab 2 also
                // tells the question fragment it was selected, if that fragment exists. Tab 4
                // opens a FloatMenuDialog and has no page behind it.
                switch (index) {
                    case 2:
                        viewPager.setCurrentItem(2, false);
                        QuestionHomeFragment questionHomeFragment = (QuestionHomeFragment) pagerAdapter.getFragmentAt(2);
                        if (null != questionHomeFragment) {
                            questionHomeFragment.onSelected();
                        }
                        break;
                    case 0:
                    case 1:
                    case 3:
                        viewPager.setCurrentItem(index, false);
                        break;
                    case 4:
                        new FloatMenuDialog(HomeActivity.this).show();
                        break;
                }
            }
        });
        tabBar.setCurrentSelected(0);
    }

    public void setSwipeEnabled(boolean enabled) {
        viewPager.setPagingEnabled(enabled);
        viewPager.setEnableIntercept(enabled);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, here and in handlePendingSystemMessage during
        // onResume, see this newest intent.
        setIntent(intent);
        App.setTopActivity(this);
        handleSystemMessage();
    }

    private void handleSystemMessage() {
        // Only marks the question page and leaves the extra in place, so
        // handlePendingSystemMessage can act on it and remove it in onResume; nothing is marked if
        // getFragmentAt(2) gives null.
        SystemMessage message = (SystemMessage) getIntent().getSerializableExtra("system_im_data");
        if (message != null) {
            BaseFragment fragment = (BaseFragment) pagerAdapter.getFragmentAt(2);
            if (fragment != null && fragment instanceof QuestionHomeFragment) {
                ((QuestionHomeFragment) fragment).markAutoEntered();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
        // Logs only when the last onStop found the process without foreground importance.
        if (!inBackground) {
            Logger.logDebug("renhong", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug("haover", "onResume begin");
        App.setTopActivity(this);
        handlePendingSystemMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logDebug(simpleName, "onStop");
        // isAppInForeground scans the running processes, so this records the state as seen at the
        // moment of stopping.
        inBackground = isAppInForeground();
        if (!inBackground) {
            Logger.logDebug("renhong", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        // The null checks here cover the login path of onCreate, where these fields are never set.
        if (null != inviteKeyBoard ) {
            inviteKeyBoard.release();
        }
        unregisterEventBus();
        if (homeLoader != null) {
            homeLoader.cancelDownloads();
        }
        if (versionChecker != null) {
            versionChecker.release();
            versionChecker = null;
        }
        releaseResources();
        DataManager.getInstance().clearSettings();
    }

    // 界面销毁，释放资源
    private void releaseResources() {
        if (homeManager != null) {
            homeManager.clearListener();
            homeManager.disconnectIm();
        }
        PlayManager.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any page but the first is reset to page 0 along with its tab, and the same press
            // still goes on to the keyboard or exit-toast handling below.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(0, true);
                tabBar.setCurrentSelected(0);
            }
            if (null != inviteKeyBoard && inviteKeyBoard.isShowing()) {
                hideInviteKeyboard();
            }else {
                // Double press to leave: a press at time t shows the toast and records t, and
                // another press within 2000 ms finishes. For example, a press 1500 ms later exits,
                // while one 2500 ms later shows the toast again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                    ToastUtil.makeText("再按一次离开", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    clearTopActivity();
                }

            }
            // Back is always consumed, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void clearTopActivity() {
        finish();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(final EventCodes.EventMessage<String> eventMessage) {
        // Exceptions from any branch are caught below and only printed, so none leaves the bus
        // callback.
        try {
            int what = eventMessage.getCode();
            // For network events the data string carries the state. When it reads online, IM is
            // reconnected and settings are reloaded, and props config is fetched again only if the
            // loaded settings lack the question card config.
            if (EventCodes.NET_STATE_CHANGED == what) {
                String content = eventMessage.getData();
                if (NetStateReceiver.isOnline(content)) {
                    homeManager.connectIm();
                    DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                        @Override
                        public void accept(SettingBean settingBean) {
                            if(null != settingBean && null == settingBean.getmQuestionCardConfig() ){
                                loadPropsConfig();
                            }
                        }
                    });
                }
                // Animations preload only when the content is exactly "1"; any other content
                // cancels running downloads.
                if ("1".equals(content)) {
                    homeLoader.preloadAnimations();
                } else {
                    homeLoader.cancelDownloads();
                }

            } else if (103 == what) {
                AppUtil.checkUpdate(HomeActivity.this);
            } else if (155 == what) {
                homeManager.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removeHandlerCallbacks() {
        // The tab bar red dot is visible whenever RedDotPrefs reports unread items and hidden
        // otherwise.
        if (!RedDotPrefs.isAllRead()) {
            tabBar.setRedPointVisibly(View.VISIBLE);
        } else {
            tabBar.setRedPointVisibly(View.GONE);
        }
    }

    /**
     * 处理系统消息跳转
     */
    private void handlePendingSystemMessage() {
        // Runs in onResume after onNewIntent, performs the jump for the message, then removes the
        // extra so a later resume does not repeat it.
        SystemMessage message = (SystemMessage) getIntent().getSerializableExtra("system_im_data");
        if (message != null) {
            SystemMessageNotifier.getInstance().jumpProcess(HomeActivity.this, message);
            getIntent().removeExtra("system_im_data");
        }
    }

    private void initVersionChecker() {
        versionChecker = new VersionChecker(this);
        versionChecker.check();
    }

    public void notifyPlayPageIndex(int questionIndex){
        // Forwards the index only if the page-2 fragment exists and is a QuestionHomeFragment.
        Fragment fragment = pagerAdapter.getFragmentAt(2);
        if (null != fragment && fragment instanceof QuestionHomeFragment) {
            ((QuestionHomeFragment) fragment).onInviteSuccess(questionIndex);
        }
    }

    public MyselfFragment getMyselfFragment() {
        // The cast relies on index 3 holding MyselfFragment in HOME_FRAGMENT_CLASSES.
        return (MyselfFragment) pagerAdapter.getFragmentAt(3);
    }

    private void loadPropsConfig(){
        Logger.logDebug(simpleName, "三种道具配置接口请求: loadPropsConfig");
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Called from initServices and when the network returns with settings that lack the
        // config. A result code of 0 stores the data into the loaded settings bean, and a failure
        // is only logged.
        builder.setUrl(ApiUrls.PROPS_CONFIG).build().get(new ResponseCallback<ResultData<QuestionCardConfig>>() {
            @Override
            public void onSuccess(final ResultData<QuestionCardConfig> result, String errorMessage, int errorCode) {
                if(result.getCode() == 0){
                    DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                        @Override
                        public void accept(SettingBean settingBean) {
                            if(null != settingBean ){
                                settingBean.setmQuestionCardConfig(result.getData());
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(int code, String errorMessage) {
                Logger.logDebug(simpleName, "三种道具配置接口请求:" + errorMessage);
            }
        });
    }

    public boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // A missing activity manager or process list counts as not in the foreground.
        if (activityManager == null) return false;

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matches this app's main process by name, and only with IMPORTANCE_FOREGROUND.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }

    private KeyboardUtil.KeyboardListener keyboardListener = new KeyboardUtil.KeyboardListener() {
        @Override
        public void onKeyboardStateChanged(boolean isOpen) {
            // Acts only while the invite keyboard is showing: opening the soft keyboard asks it to
            // adjust, and closing resets the vertical translation of keyboardLayout to 0.
            if(inviteKeyBoard.isShowing()){
                if(isOpen){
                    inviteKeyBoard.adjustForSoftKeyboard();
                }else {
                    keyboardLayout.setTranslationY(0);
                }
            }
        }
    };

    private View.OnClickListener coverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideInviteKeyboard();
        }
    };

    private void hideInviteKeyboard(){
        // Used by the cover tap and by the back key when the keyboard is showing.
        inviteKeyBoard.hide();
    }

    public void showInviteKeyboard(){
        inviteKeyBoard.show();
    }



}
