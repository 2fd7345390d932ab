/*
 * Runs the launch screen: it plays a splash animation, works out any deep-link or push payload,
 * then routes to the home or login screen. After onStart obtains the storage permissions, settings
 * are fetched, and either an advert dialog with a countdown or a static logo with a delayed jump
 * follows. A 2-second timeout and the adHandled flag make sure only one of the settings callback
 * and the timeout picks the path. Launch data gathered in systemMessage from the intent extra, the
 * intent URI or an advert click is forwarded as the "system_im_data" extra. onDestroy sets the
 * flags and clears the handlers so that late callbacks do nothing.
 */
package com.soltarix.mktv;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.ThirdTokenApi;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.data.LaunchPrefs;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;

public class SplashActivity extends BaseCompatActivity {
    /**
     * Static, so it reads false for the rest of the process once any instance has got past the
     * task-root check in onCreate.
     */
    public static boolean firstLaunch = true;
    private long logoDelay = 400;
    private long jumpDelay = 2000;
    private Context activityContext;
    private SystemMessage systemMessage = null;
    private Handler handler = new Handler();
    private WebpAnimOneShotView splashAnimView;
    private Dialog adDialog = null;
    /**
     * Used as the initial countdown when the settings lack an advert. It is overwritten by the
     * advert's stay time before the dialog appears.
     */
    private int defaultStayTime = 3;
    private int countdownSeconds = defaultStayTime;
    private TextView skipButton = null;
    private AsyncImageView adImage = null;
    /**
     * Set by whichever runs first, the settings callback or adTimeoutTask. Each one checks it
     * first, so a late arrival does nothing.
     */
    private boolean adHandled = false;
    /**
     * Set after a navigation triggered by the ad tap or the countdown's end. It stops the
     * countdown's final jump from firing again.
     */
    private boolean adClosed;
    /**
     * Zero means no advert was shown, which jumpToNextScreen uses to skip the display-time event.
     */
    private long adShownTime;
    private ConfirmDialog permissionDialog;
    private SettingBean.JumpH5Url jumpH5Url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the task already has a root and this start came from the launcher's MAIN/LAUNCHER
        // intent, the app is already running. Finishing here returns the user to the existing task
        // instead of replaying the splash.
        if (!this.isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Must be assigned before checkNetworkState, which reads it to get the connectivity
        // service.
        activityContext = this;
        firstLaunch = false;
        setContentView(R.layout.layout_start);

        // Runs after setContentView because it looks up views in that layout.
        removeHandlerCallbacks();
        checkNetworkState();

        // A push payload in the extra takes priority. handleLaunchData parses the intent URI only
        // when this extra is null.
        systemMessage = (SystemMessage) getIntent().getSerializableExtra("system_im_data");

        handleLaunchData();
    }

    /**
     * Only acts when the settings callback stored a jump URL with a non-empty url. That happens
     * only for a logged-in user whose first home URL jump has not yet happened. It is called from
     * jumpToNextScreen right after HomeActivity is started.
     */
    private void clearTopActivity() {
        if (jumpH5Url != null && !TextUtils.isEmpty(jumpH5Url.getUrl())) {
            ThirdTokenApi.openThirdPartyApp(App.getContext(), jumpH5Url.getThirdAppid(), jumpH5Url.getIsThird(), jumpH5Url.getTitle(), jumpH5Url.getUrl());
        }
    }

    private ImageView staticLogo;

    // 初始化启动动画和静态logo
    private void removeHandlerCallbacks() {
        // Finds the animation and logo views and, when the animation ends, reveals the static
        // logo. staticLogo is assigned after the listener is registered, which works because the
        // listener reads the field only when it runs.
        splashAnimView = (WebpAnimOneShotView) ViewUtils.findView(this, R.id.splash_img);
        splashAnimView.setWebpAnimListener(new WebpAnimOneShotView.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                staticLogo.setVisibility(View.VISIBLE);
            }
        });

        staticLogo = (ImageView) ViewUtils.findView(this, R.id.static_logo);
    }

    private void requestSettingAndAd() {
        // for splash ad
        DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
            @Override
            public void accept(SettingBean bean) {
                if (bean == null) return;
                // The jump URL is captured before the adHandled check, so it is kept even when the
                // timeout has already shown the logo.
                if (UserSession.isMkLogin() && !LaunchPrefs.isFirstHomeUrlJumped()) {
                    jumpH5Url = bean.getJumpH5Url();
                }

                App.removiewHandler(adTimeoutTask);
                if (!adHandled) {
                    adHandled = true;
                    if (bean != null) {
                        SettingBean.AdvertH5Bean advertH5Bean = bean.getAdvertisement();
                        if (advertH5Bean != null && !TextUtils.isEmpty(advertH5Bean.getImageUrl())) {
                            // The stay time becomes the countdown start. For example, a stay time
                            // of 3 shows "跳过(3)", then 2, 1 and 0 at one-second steps, and the
                            // jump comes 100 ms after 0.
                            countdownSeconds = advertH5Bean.getStayTime();
                            LaunchPrefs.addAdvertId(advertH5Bean.getId());
                            showAdDialog(advertH5Bean.getH5Url(), advertH5Bean.getImageUrl());
                        } else { // 获取不到广告显示logo
                            showStaticLogo();
                        }
                    } else { // 获取不到设置显示logo
                        showStaticLogo();
                    }
                }
            }
        });
        // Posted after the request starts. If no settings have arrived within 2000 ms,
        // adTimeoutTask switches to the static logo.
        App.postDelay(adTimeoutTask, 2000);
    }

    // 广告倒计时
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            skipButton.setText("跳过(" + countdownSeconds+")");
            // With a stay time of 0 or less, the first tick already leaves the count at or below
            // zero, so the final jump is scheduled after one second.
            if (countdownSeconds > 0) {
                App.postDelay(countdownTask, 1000);
            } else {
                // The 100 ms delay lets the "跳过(0)" text show before navigating, and the adClosed
                // check stops a second jump if the ad tap already navigated.
                App.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        if (!adClosed) {
                            jumpToNextScreen();
                            adClosed = true;
                        }
                    }
                }, 100);
            }
        }
    };

    // 控制广告最多两秒
    Runnable adTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!adHandled) {
                adHandled = true;
                showStaticLogo();
            }
        }
    };

    Runnable jumpTask = new Runnable() {
        @Override
        public void run() {
            jumpToNextScreen();
        }
    };

    /**
     * 显示広告
     *
     * @param url 图片链接
     */
    private void showAdDialog(final String adUrl, final String url) {
        // The settings callback can arrive after the activity is gone, so no dialog is built
        // against a destroyed window.
        if (SplashActivity.this.isDestroyed()) { // 防止activity destroy时报错
            return;
        }
        adShownTime = System.currentTimeMillis();
        adDialog = new Dialog(this, R.style.TransparentDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.advertise_layout, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an advert with an empty URL does not navigate. It only cancels the
                // dialog and finishes the activity after 300 ms.
                if (!TextUtils.isEmpty(adUrl)) {
                    Analytics.trackEvent("launch_ad_clicked_code");
                    // An http or https target becomes a type 1 message carrying the URL. Any other
                    // scheme is parsed like a launch deep link, which replaces systemMessage.
                    if (adUrl.startsWith("http")) {
                        if (systemMessage == null)
                            systemMessage = new SystemMessage();
                        SystemMessage.AttachmentBean attachment = new SystemMessage.AttachmentBean();
                        attachment.setUrl(adUrl);
                        systemMessage.setAttachmentType(1);
                        systemMessage.setAttachment(attachment);
                    } else {
                        parseLaunchUri(Uri.parse(adUrl));
                    }
                    jumpToNextScreen();
                    adClosed = true;
                }
                // Runs even after jumpToNextScreen has already called finish(), so the dialog is
                // cancelled 300 ms after every tap on the advert.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adDialog.cancel();
                        SplashActivity.this.finish();
                    }
                }, 300);
            }
        });
        skipButton = (TextView) view.findViewById(R.id.advertise_dialog_next);
        adImage = (AsyncImageView) view.findViewById(R.id.advertise_dialog_image);
        adImage.setImageUrl(url);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("launch_ad_canceled_code");
                jumpToNextScreen();
                // Removes the pending countdown tick so the countdown stops after the skip.
                if (countdownTask != null) {
                    App.removiewHandler(countdownTask);
                }
            }
        });
        adDialog.setContentView(view);
        adDialog.show();
        skipButton.setText("跳过(" + countdownSeconds+")");
        // Records when the advert was displayed through LaunchPrefs, separately from adShownTime,
        // which feeds only the analytics event.
        LaunchPrefs.setSplashAdvertTime(System.currentTimeMillis());
        App.postDelay(countdownTask, 1000);
    }

    private void handleLaunchData() {
        Logger.log("haover", "SplashActivity onCreate mSystemMessageJumpData=" + systemMessage);
        if (systemMessage == null) {
            // getData() may be null, in which case parseLaunchUri only logs and systemMessage
            // stays null.
            parseLaunchUri(getIntent().getData());
        } else {
            Analytics.trackEvent("mv_push_notification_click");
        }
    }

    private void parseLaunchUri(Uri uri) {
        if (uri != null) {
            //可通过代码来获取uri内容
            String host = uri.getHost();
            systemMessage = new SystemMessage();

            // For "stream", the link must carry stream_id and a numeric anchor_id. A missing or
            // non-numeric value clears systemMessage so that no message is forwarded.
            if ("stream".equals(host)) { //跳转到房间页面
                String roomId = uri.getQueryParameter("stream_id");
                String anchorUid = uri.getQueryParameter("anchor_id");
                String typeStr = uri.getQueryParameter("type");

                if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(anchorUid)) {
                    int uid;
                    try {
                        uid = Integer.valueOf(anchorUid);
                    } catch (NumberFormatException e) {
                        Logger.log("haover", "skipTo invalid anchor_id");
                        systemMessage = null;
                        return;
                    }
                    SystemMessage.AttachmentBean attachmentBean = new SystemMessage.AttachmentBean();
                    attachmentBean.setUid(uid);
                    attachmentBean.setStreamId(roomId);
                    systemMessage.setAttachment(attachmentBean);

                    // A missing or non-numeric type counts as 0. Type 1 maps to attachment type 3,
                    // type 2 to 7, and anything else to 2. For example,
                    // "?stream_id=abc&anchor_id=42&type=1" gives uid 42, stream "abc" and type 3.
                    int type = 0;
                    if (!TextUtils.isEmpty(typeStr)) {
                        try {
                            type = Integer.valueOf(typeStr);
                        } catch (NumberFormatException e) {
                            type = 0;
                        }
                    }

                    int attachType = 2;
                    if (type == 1)
                        attachType = 3;
                    else if (type == 2)
                        attachType = 7;

                    systemMessage.setAttachmentType(attachType);
                } else {
                    systemMessage = null;
                }
            } else if ("jump".equals(host)) {
                String jumpPath = uri.getPath();
                // For "jump", the whole URI string is forwarded as the total URL under attachment
                // type 100. The path read above is not used.
                systemMessage.setAttachmentType(100);
                systemMessage.setTotalUrl(uri.toString());
            } else {
                systemMessage = null;
            }
        } else {
            Logger.log("haover", "skipTo uri null");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from the system settings screen asks again. Settings
        // and the advert are only requested once the permissions are granted.
        requestStoragePermission();
    }

    private void requestStoragePermission() {
        PermissionUtil.request(this, 0, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.PermissionCallback() {

            @Override
            public void onGranted() {
                requestSettingAndAd();
            }

            @Override
            public void onDenied() {
                showPermissionDialog(SplashActivity.this, "您没有存储权限，请申请！", new BaseDialog.DialogClickListener() {

                    @Override
                    public void onDialogClick(int which) {
                        // Choice 0 is the "拒绝" button. It finishes the activity, so the app cannot
                        // go past the splash without storage access.
                        if (which == 0) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void showStaticLogo() {
        // The jump happens logoDelay plus jumpDelay after this call, which is 400 + 2000 = 2400
        // ms. Both posts go through the local handler, which onDestroy clears.
        jumpDelay = 2000;
        splashAnimView.setVisibility(View.GONE);
        staticLogo.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(jumpTask, jumpDelay);
            }
        }, logoDelay);
    }

    private void jumpToNextScreen() {
        // Reports how long the advert was on screen in milliseconds, only when showAdDialog ran.
        if (adShownTime != 0) {
            Analytics.trackEvent("launch_ad_showed_code", System.currentTimeMillis() - adShownTime);
        }
        // A logged-in user goes to HomeActivity and then to the optional third-party jump. Anyone
        // else goes to login. Both receive the same systemMessage, which may be null.
        if (UserSession.isMkLogin()) {
            Intent intent = HomeActivity.createIntent(App.getContext());
            intent.putExtra("system_im_data", systemMessage);
            startActivity(intent);
            clearTopActivity();
        } else {
            Intent intent = LoginActivity.getStartIntent(App.getContext());
            intent.putExtra("system_im_data", systemMessage);
            startActivity(intent);
        }
        finish();
    }

    public void showPermissionDialog(final Context context, String content, final BaseDialog.DialogClickListener listener) {
        // A second call while a dialog reference is held, for example after another denial on a
        // later onStart, ends the activity instead of opening another dialog.
        if (permissionDialog != null) {//只能显示一个dialog
            permissionDialog = null;
            finish();
            return;
        }
        permissionDialog = new ConfirmDialog(context);
        permissionDialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int roleId) {
                // Choice 1 is "去申请", which opens the app settings page. Choice 0 only dismisses
                // the dialog. The caller's listener then sees the same choice.
                if (roleId == 1) {
                    permissionDialog.dismiss();
                    PermissionUtil.openAppSettings(context);
                } else if (roleId == 0) {
                    permissionDialog.dismiss();
                }
                if (listener != null) {
                    listener.onDialogClick(roleId);
                }
            }
        });
        permissionDialog.setContent(-1, "权限申请", content, "拒绝", "去申请");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the extra is read here. A URI on the new intent is not parsed, and a missing extra
        // sets systemMessage to null.
        systemMessage = (SystemMessage) intent.getSerializableExtra("system_im_data");
    }

    private void checkNetworkState() {
        ConnectivityManager connec = (ConnectivityManager) activityContext.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = null;
        NetworkInfo wifiInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            wifi = wifiInfo.getState();
        }
        NetworkInfo.State mobile = null;
        NetworkInfo netWorkInfo = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netWorkInfo != null) {
            mobile = netWorkInfo.getState();
        }
        // Only mobile connected with wifi down marks the network available, and both down marks it
        // unavailable. Wifi connected also counts as available. When wifi info is null or a state
        // is missing, the stored flag is left unchanged.
        if ((wifi != null && mobile != null) && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile) {
            AppUtil.setNetworkAvailable(true);
        } else if ((wifi != null && mobile != null) && NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile) {
            AppUtil.setNetworkAvailable(false);
        } else if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
            // connected to wifi
            AppUtil.setNetworkAvailable(true);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adDialog != null) {
            adDialog.cancel();
        }
        // Setting both flags makes any settings callback or final countdown step that still runs
        // do nothing. This complements the handler clean-up below.
        adHandled = true;
        adClosed = true;
        handler.removeCallbacksAndMessages(null);
        App.removiewHandler(countdownTask);
        App.removiewHandler(adTimeoutTask);
        PermissionUtil.release();
    }
}
