/*
 * Login screen that signs the user in either with a phone number plus SMS code, or through QQ or
 * WeChat via ShareSDK. Phone flow: a valid number enables the get-code button, which opens a
 * captcha; a passed captcha requests the SMS code, starts a 60-second countdown and asks
 * ThirdTokenApi to autofill the code; submitting posts phone and code. Third-party flow: the
 * shared platform field is set, authorized if needed, and PlatformListener routes the result to a
 * token login request. Every successful login saves the user to UserSession and ends in gotoHome,
 * which forwards the pending system message to HomeActivity.
 */
package com.soltarix.mktv.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.util.PhoneUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.ThirdTokenApi;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseCompatActivity implements View.OnClickListener {

    /**
     * True while the countdown runs. updateGetCodeButton keeps the button disabled while it is
     * set, and startCountdown returns early so a second runnable is never posted.
     */
    private boolean counting = false;
    /**
     * Kept so onDestroy can remove a pending tick from dealView's message queue.
     */
    private Runnable countdownRunnable;
    private final int loginModeOne = 1;
    private final int loginModeTwo = 2;
    /**
     * Shared by both third-party flows and all their callbacks. It holds whichever platform was
     * clicked last, and the failure handlers unbind that one.
     */
    Platform platform;

    private TextView dealView;

    private ImageView wechatLoginView;
    private ImageView qqLoginView;

    private Button loginButton;

    private EditText codeEdit;
    private TextView getCodeView;
    private EditText phoneEdit;


    /**
     * Taken from the "system_im_data" extra, replaced in onNewIntent, and passed on to
     * HomeActivity in gotoHome.
     */
    private SystemMessage systemMessage = null;


    /**
     * Seconds shown on the button; counts down toward 1 and is reset to 60 when the countdown
     * ends.
     */
    private int countdownSeconds = 60;


    /**
     * Filled asynchronously by loadSettings. It stays null if the first home jump was already done
     * or the settings came back null, and jumpToH5 then does nothing.
     */
    private SettingBean.JumpH5Url jumpH5Url = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check; older
        // devices keep only the translucent flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // A forced logout wipes the stored token and user info before the views are built.
        if (getIntent().getBooleanExtra("forceLogout", false)) {
            UserSession.clearToken();
            UserSession.clearUserInfo();
        }

        //初始化跳转的消息体
        systemMessage = (SystemMessage) getIntent().getSerializableExtra("system_im_data");
        Logger.debug("haover", "LoginActivity onCreate mSystemMessageJumpData=" + systemMessage);

        initViews();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("haover", "LoginActivity onResume");
    }

    private void initViews() {
        // The layout provides its own header, so the base class top bar is hidden.
        getTopBar().setVisibility(View.GONE);
        dealView = (TextView) ViewUtils.findView(this, R.id.btnDeal);
        dealView.setText("登录即表示你同意《圣者为王用户协议》");

        wechatLoginView = (ImageView) ViewUtils.findView(this, R.id.linearLoginWechat);
        qqLoginView = (ImageView) ViewUtils.findView(this, R.id.linearLoginQq);
        loginButton = (Button) ViewUtils.findView(this, R.id.btn_login);
        codeEdit = (EditText) findViewById(R.id.editTextCode);
        getCodeView = (TextView) findViewById(R.id.txtGetCode);
        phoneEdit = (EditText) findViewById(R.id.editTextPhone);
        contentLayout = (RelativeLayout) findViewById(R.id.rlly_login_content);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_login);
        dividerLayout = (LinearLayout) findViewById(R.id.login_divide_line);

        dealView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        getCodeView.setEnabled(false);
        getCodeView.setOnClickListener(this);

        // Pre-fills the last phone used and puts the cursor at the end, so editing continues from
        // there.
        String phone = UserSession.getLastLoginPhone();

        phoneEdit.setText(phone);
        phoneEdit.setSelection(phoneEdit.getText().length());
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-evaluates whether the get-code button may be enabled.
                updateGetCodeButton();
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Warns only when focus leaves the field with an invalid number; typing itself
                    // gives no toast.
                    if (!isPhoneValid()) {
                        showToast("请输入正确的手机号码");
                    }
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;

                // The keyboard's Done action on the code field submits just like the login button;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitLogin();
                    result = true;
                }

                return result;
            }
        });

        // Sets the button's initial state from the pre-filled phone before any edit happens.
        updateGetCodeButton();
        updateThirdPartyViews();


    }

    private RelativeLayout contentLayout;
    private LinearLayout bottomLayout;
    private LinearLayout dividerLayout;

    /**
     * If neither client is usable, the divider and bottom area become INVISIBLE. Otherwise only
     * the missing client's icon is removed with GONE. For example, with only WeChat installed, the
     * QQ icon disappears and the WeChat icon stays.
     */
    private void updateThirdPartyViews() {
        Platform wechatPlatform = ShareSDK.getPlatform(getContext2(), Wechat.NAME);
        Platform qqPlatform = ShareSDK.getPlatform(getContext2(), QQ.NAME);

        if ((wechatPlatform == null || !wechatPlatform.isClientValid())
                && (qqPlatform == null || !qqPlatform.isClientValid())
        ) {
            dividerLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            if (qqPlatform == null || !qqPlatform.isClientValid()) {
                qqLoginView.setVisibility(View.GONE);
            }
            if (wechatPlatform == null || !wechatPlatform.isClientValid()) {
                wechatLoginView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Starts WeChat login. If the client is installed, a progress tip is shown and the listener
     * attached. Without a valid stored authorization it calls authorize, and login continues in
     * PlatformListener.onComplete; with one, it posts the stored token straight away through mode
     * 22.
     */
    public void clearTopActivity() {
        platform = ShareSDK.getPlatform(getContext2(), Wechat.NAME);
        if (checkPlatformInstalled(platform, Wechat.NAME)) {
            showTip("正在登录");
            platform.SSOSetting(false);  //设置false表示使用SSO授权方式
            platform.setPlatformActionListener(new PlatformListener()); // 设置分享事件回调
            if (!platform.isValid()) {
                platform.authorize();
            } else {
                loginThirdParty(22);
            }
        }
    }

    /**
     * Starts QQ login in the same way as the WeChat path, using mode 11 for an already valid
     * authorization.
     */
    public void removeHandlerCallbacks() {
        platform = ShareSDK.getPlatform(getContext2(), QQ.NAME);
        if (checkPlatformInstalled(platform, QQ.NAME)) {
            showTip("正在登录");
            platform.SSOSetting(false);  //设置false表示使用SSO授权方式
            platform.setPlatformActionListener(new PlatformListener()); // 设置分享事件回调
            if (!platform.isValid()) {
                platform.authorize();
            } else {
                loginThirdParty(11);
            }
        }
    }

    /**
     * 判断平台客户端是否安装
     *
     * @param platform 平台
     * @return true 已安装 false 未安装QQ或微信
     */
    public boolean checkPlatformInstalled(Platform platform, String s) {
        // Returns false, with a toast, only when the client is not valid and the name is QQ or
        // WeChat. For any other name it returns true even without a client.
        boolean result = false;
        if (!platform.isClientValid()) {
            if (QQ.NAME.equals(s)) {
                showToast("未安装QQ应用");
                return result;
            } else if (Wechat.NAME.equals(s)) {
                showToast("未安装微信");
                return result;
            }
        }
        return true;

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btnDeal:
                startActivity(DealActivity.getStartIntent(this));
                break;
            case R.id.linearLoginWechat:
                clearTopActivity();
                break;
            case R.id.linearLoginQq:

                removeHandlerCallbacks();
                break;

            case R.id.btn_login:
                submitLogin();

                break;
            case R.id.txtGetCode:


                Logger.error("txtGetCode", "setOnClickListener");

                // The button was enabled by AppUtil's check on the untrimmed text. Here PhoneUtils
                // re-checks the trimmed text, so both checks must pass before the captcha appears.
                if (!PhoneUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    showToast("请输入正确的手机号码");
                } else
                    showCaptchaDialog();

                break;

        }
    }

    private void showCaptchaDialog() {
        // The dialog is created only with a network connection. Any exception while building or
        // showing it is caught and reported with a toast instead of crashing.
        try {
            if (AppUtil.isNetworkConnected()) {
                CaptchaDialog captchaDialog = new CaptchaDialog(LoginActivity.this);
                captchaDialog.setOnCaptchaListener(new CaptchaListenerImpl());
                captchaDialog.show();
            } else
                ToastUtil.show("网络不给力，请检查网络设置");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("验证码界面错误");
        }
    }


    private final class CaptchaListenerImpl implements CaptchaListener {
        @Override
        public void onResult(int result, String validate) {
            // Only a result of -1 counts as a passed captcha; the validate string is then sent as
            // the ticket for the SMS request.
            if (-1 == result) {
                requestVerifyCode(phoneEdit.getText().toString(), validate);
            } else {
                ToastUtil.show("验证码验证失败");
            }
        }
    }

    /**
     * Shows a progress tip, logs an analytics event and GETs the send-code URL with the phone and
     * captcha ticket. Every branch dismisses the progress dialog. Only a server code of 0 starts
     * the autofill fetch and the countdown; any other code shows the server message.
     */
    private void requestVerifyCode(String phone, String ticket) {
        showTip("获取验证码");
        Analytics.onEvent("login_code");

        if (AppUtil.isNetworkConnected()) {
            new ApiClient.RequestBuilder()
                    .setUrl(ApiUrls.SEND_PHONE_CODE)
                    .addParam("phonenum", phone)
                    .addParam("ticket", ticket)
                    .setFullBody(false)
                    .build()
                    .get(new ResponseCallback<ResultData>() {
                        @Override
                        public void onSuccess(ResultData r, String msg, int code) {
                            dismissProgressDialog();
                            if (r.getCode() == 0) {
                                ThirdTokenApi.fetchVerifyCode(phone, codeCallback);
                                startCountdown();
                            } else
                                ToastUtil.show(r.getMessage());
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            dismissProgressDialog();
                            ToastUtil.show(msg);
                        }
                    });
        } else {
            dismissProgressDialog();
            ToastUtil.show("网络不给力，请检查网络设置");
        }
    }

    /**
     * Writes a fetched code into the code field. A failure is ignored, so the user types the code
     * by hand.
     */
    private final ThirdTokenApi.ThirdTokenCallback<String> codeCallback = new ThirdTokenApi.ThirdTokenCallback<String>() {

        @Override
        public void onSuccess(String code) {
            codeEdit.setText(code);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
        }
    };

    private void updateGetCodeButton() {
        // The active style and enabled state require both a valid phone and no running countdown.
        // Otherwise the button is disabled and uses the inactive style.
        if (isPhoneValid() && !counting) {
            getCodeView.setBackgroundResource(R.drawable.bg_corner_shape_stroke_y3);
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.Y11));
        } else {
            getCodeView.setBackgroundResource(R.drawable.bg_corner_shape_stroke_g4);
            getCodeView.setEnabled(false);
            getCodeView.setTextColor(getResources().getColor(R.color.login_purple));
        }
    }

    /**
     * The first tick runs after one second. Trace: 60 becomes 59 and shows "59s", and so on until
     * a tick with 2 shows "1s". The next tick finds 1, resets the value to 60, clears counting and
     * re-enables the button with the retry text. Ticks are posted through dealView's handler.
     */
    private void startCountdown() {
        if (counting) {
            return;
        }
        counting = true;
        countdownRunnable = new Runnable() {
            public void run() {
                if (countdownSeconds > 1) {
                    counting = true;
                    countdownSeconds--;
                    getCodeView.setText(countdownSeconds + "s");
                    dealView.postDelayed(this, 1000);
                    getCodeView.setEnabled(false);
                    getCodeView.setTextColor(getResources().getColor(R.color.login_purple));
                    getCodeView.setBackgroundResource(R.drawable.bg_corner_shape_stroke_g4);
                } else {
                    countdownSeconds = 60;
                    counting = false;
                    getCodeView.setText("重新获取");
                    getCodeView.setEnabled(true);
                    getCodeView.setTextColor(getResources().getColor(R.color.Y11));
                    getCodeView.setBackgroundResource(R.drawable.bg_corner_shape_stroke_y3);
                }
            }
        };
        dealView.postDelayed(countdownRunnable, 1000);
    }

    private void submitLogin() {
        // Both phone validators and a code length of at least 4 must pass before the request is
        // sent; each failure only shows a toast.
        if (!isPhoneValid()) {
            showToast("请输入正确的手机号码");
        } else if (!PhoneUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
            showToast("请输入正确的手机号码");
        } else if (!isCodeValid()) {
            showToast("请输入正确的验证码");
        } else {
            loginByPhone();
        }
    }

    private boolean isPhoneValid() {
        return AppUtil.isPhoneNumber(phoneEdit.getText().toString());
    }

    private boolean isCodeValid() {
        // For example "123" fails, while "1234" or any longer text passes; there is no upper limit
        // and no digit check.
        return codeEdit.getText().toString().length() >= 4;
    }

    /**
     * With code 0 and a non-null user, it saves the user, records the last phone and marks the
     * session logged in. It then calls handleLoginResult, which may insert the new-user setup
     * step. A non-zero code shows the server message.
     */
    ResponseCallback<ResultData<MKUser>> phoneLoginCallback = new ResponseCallback<ResultData<MKUser>>() {

        @Override
        public void onSuccess(ResultData<MKUser> data, String msg, int code) {
            LoadingDialog.dismissDialog();
            if (data.getCode() == 0) {
                Analytics.onEvent("login_success_code");
                Logger.info("mobclickAgent", "login_success_code:登录-短信验证登录成功");

                MKUser user = data.getData();
                if (user != null) {
                    UserSession.saveUserInfo(user);
                    String phone = null;
                    // The phone comes from the first bind with id_source 0. If there is none, null
                    // is saved as the last phone.
                    List<MKUser.BindsBean> bindsBeans = user.getBinds();
                    for (MKUser.BindsBean bindsBean : bindsBeans) {
                        if (bindsBean.getId_source() == 0) {
                            phone = bindsBean.getId();
                            break;
                        }
                    }
                    UserSession.saveLastLoginPhone(phone);
                    UserSession.setMkLogin(true);
                    com.c.b.a_2.a(user.getUid() + "", 1, "dashenglive", "", com.c.b.a_2.b_2.UNKNOWN, "");
                    handleLoginResult();
                }
            } else {
                ToastUtil.show(data.getMessage());
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            LoadingDialog.dismissDialog();
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(msg);
            }
        }
    };

    /**
     * The phone and code are sent as typed, without trimming.
     */
    private void loginByPhone() {
        showTip("正在登录");

        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        new ApiClient.RequestBuilder()
                .addParam("phonenum", phone)
                .addParam("phone_captcha", code)
                .setUrl(ApiUrls.PHONE_LOGIN)
                .build()
                .post(phoneLoginCallback);
    }

    // 11: QQ，22: 微信
    private void loginThirdParty(int mode) {
        // Any other mode does nothing; this includes the 1 that onComplete passes for a name
        // containing "Sina".
        if (mode == 11) {
            loginQqWithToken();
        } else if (mode == 22) {
            loginWechatWithToken();
        }
    }

    /**
     * Success saves the user, stores an empty last phone and goes straight to gotoHome, without
     * the new-user check that phone login makes. On a server error or request failure,
     * removeAccount(true) drops the stored authorization, so the next click authorizes again
     * instead of reusing the token.
     */
    ResponseCallback<ResultData<MKUser>> wechatLoginCallback = new ResponseCallback<ResultData<MKUser>>() {

        @Override
        public void onSuccess(ResultData<MKUser> data, String msg, int code) {
            LoadingDialog.dismissDialog();
            if (data.getCode() == 0) {
                Analytics.onEvent("login_success_wechat");
                Logger.info("mobclickAgent", "login_success_wechat:登录-微信登录成功");

                MKUser user = data.getData();
                if (user != null) {
                    UserSession.saveUserInfo(user);
                    UserSession.setMkLogin(true);
                    com.c.b.a_2.a(user.getUid() + "", 1, "dashenglive", "", com.c.b.a_2.b_2.UNKNOWN, "");
                    UserSession.saveLastLoginPhone("");
                    gotoHome();
                }
            } else {
                ToastUtil.show(data.getMessage());
                if (null != platform) {
                    platform.removeAccount(true);
                }
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            LoadingDialog.dismissDialog();
            if (null != platform) {
                platform.removeAccount(true);
            }
            Analytics.onEvent("login_fail_wechat");
            Logger.info("mobclickAgent", "login_fail_wechat:登录-微信登录失败");

            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(msg);
            }
        }
    };

    /**
     * Reads the token and user id from the shared platform's stored data. It therefore depends on
     * platform still holding WeChat when this runs.
     */
    private void loginWechatWithToken() {
        new ApiClient.RequestBuilder()
                .addParam("access_token", platform.getDb().getToken())
                .addParam("openid", platform.getDb().getUserId())
                .setUrl(ApiUrls.WECHAT_LOGIN)
                .build()
                .post(wechatLoginCallback);
    }

    /**
     * Same handling as the WeChat callback, with QQ analytics events.
     */
    ResponseCallback<ResultData<MKUser>> qqLoginCallback = new ResponseCallback<ResultData<MKUser>>() {

        @Override
        public void onSuccess(ResultData<MKUser> data, String msg, int code) {
            LoadingDialog.dismissDialog();

            if (data.getCode() == 0) {
                Analytics.onEvent("login_success_qq");
                Logger.info("mobclickAgent", "login_success_qq:登录-QQ登录成功");

                MKUser user = data.getData();
                if (user != null) {
                    UserSession.saveUserInfo(user);
                    UserSession.setMkLogin(true);
                    com.c.b.a_2.a(user.getUid() + "", 1, "dashenglive", "", com.c.b.a_2.b_2.UNKNOWN, "");
                    UserSession.saveLastLoginPhone("");
                    gotoHome();
                }
            } else {
                ToastUtil.show(data.getMessage());
                if (null != platform) {
                    platform.removeAccount(true);
                }
            }
        }

        @Override
        public void onFail(int errorCode, String msg) {
            LoadingDialog.dismissDialog();
            if (null != platform) {
                platform.removeAccount(true);
            }

            Analytics.onEvent("login_fail_qq");
            Logger.info("mobclickAgent", "login_fail_qq:登录-QQ登录失败");

            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(msg);
            }
        }
    };

    /**
     * QQ login sends only the access token, with no user id.
     */
    private void loginQqWithToken() {

        new ApiClient.RequestBuilder()
                .addParam("access_token", platform.getDb().getToken())
                .setUrl(ApiUrls.QQ_LOGIN)
                .build()
                .post(qqLoginCallback);
    }


    /**
     * The callback receives the authorizing platform, but cancel and error unbind the shared
     * platform field instead. onComplete chooses the login mode by searching the platform's name
     * for a substring.
     */
    public class PlatformListener implements PlatformActionListener {
        @Override
        public void onCancel(Platform authPlatform, int action) {
            Logger.error(simpleName, "---- onCancel" + authPlatform.toString());
            // Dismisses the "正在登录" tip shown when login started, so a cancelled authorization does
            // not leave it on screen.
            dismissProgressDialog();
            if (null != platform) {
                platform.removeAccount(true);
            }
        }

        @Override
        public void onComplete(Platform authPlatform, int action, HashMap<String, Object> result) {
            Logger.debug(simpleName, "---- onComplete=" + authPlatform.getName());

            if (authPlatform.getName().contains("Sina")) {
                loginThirdParty(1);
            } else if (authPlatform.getName().contains("QQ")) {
                loginThirdParty(11);
            } else if (authPlatform.getName().contains("Wechat")) {
                loginThirdParty(22);
            }
        }

        @Override
        public void onError(Platform authPlatform, int action, Throwable throwable) {
            Logger.error(simpleName, "---- onError" + authPlatform.toString() + " throwable " + throwable.getLocalizedMessage());
            dismissProgressDialog();
            if (null != platform) {
                platform.removeAccount(true);
            }
            throwable.getMessage();
        }
    }


    /**
     * The first back press shows a toast and records the time; a second press within 2000 ms
     * exits. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms show the
     * toast again. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtil.makeText((CharSequence) "再按一次离开", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            result = true;

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    protected void exitApp() {
        // Ends the whole process, not just this activity.
        System.exit(0);
    }


    private long lastBackPressTime;


    /**
     * Settings are requested only while the first home URL jump has not happened; the callback
     * just stores the URL for jumpToH5.
     */
    private void loadSettings() {


        if (!AppPrefs.isFirstHomeUrlJumped()) {
            DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                @Override
                public void accept(SettingBean setting) {

                    if (null != setting) {
                        jumpH5Url = setting.getJumpH5Url();
                    }
                }
            });
        }

    }

    /**
     * Opens the page through ThirdTokenApi with the application context, and only when a non-empty
     * URL was loaded.
     */
    private void jumpToH5() {
        if (null != jumpH5Url && !TextUtils.isEmpty(jumpH5Url.getUrl()))
            ThirdTokenApi.openWebPage(App.getContext(),
                    jumpH5Url.getThirdAppid(),
                    jumpH5Url.getIsThird(),
                    jumpH5Url.getTitle(),
                    jumpH5Url.getUrl());

    }


    /**
     * When logged in and HomeActivity is not in the foreground, it starts home with the system
     * message and the guide extra, opens the H5 page and finishes. In every other case it sets
     * RESULT_OK and finishes, returning to whatever started the login.
     */
    public void gotoHome() {
        if (UserSession.isMkLogin()) {

            if (!HomeActivity.isForeground) {
                Intent intent = HomeActivity.createIntent(context);
                intent.putExtra("system_im_data", systemMessage);
                intent.putExtra("splaysh_guide_h5", "gotoH5");
                context.startActivity(intent);
                jumpToH5();
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }

        } else {
            setResult(RESULT_OK);
            finish();
        }


    }


    /**
     * Reads the saved user back from UserSession. A user flagged new (is_new 1) is sent to the
     * personal info screen for a result, and onActivityResult later calls gotoHome. If that screen
     * cannot be started, the error is only printed and the login screen stays.
     */
    public void handleLoginResult() {
        MKUser user = UserSession.loadUserInfo();
        if (user != null && user.getIs_new() == 1) {
            try {
                startActivityForResult(SettingPersonalActivity.createIntent(context), REQUEST_SET_PERSONAL_INFO_CODE);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            gotoHome();
        }
    }


    private static final int REQUEST_BINDING_PHONE_CODE = 1;
    private static final int REQUEST_SET_PERSONAL_INFO_CODE = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1, 10 and 2 all continue to gotoHome, but only on RESULT_OK; any other
        // result or code is ignored.
        switch (requestCode) {
            case REQUEST_BINDING_PHONE_CODE:
            case REQUEST_SET_PERSONAL_INFO_CODE:
            case 2:
                if (resultCode == RESULT_OK) {
                    gotoHome();
                }
                break;
            default:
                break;
        }
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //初始化跳转的消息体
        systemMessage = (SystemMessage) intent.getSerializableExtra("system_im_data");
        Logger.debug("haover", "LoginActivity onNewIntent mSystemMessageJumpData=" + systemMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending countdown tick, so it does not update views after the activity is
        // destroyed.
        if (countdownRunnable != null) {
            dealView.removeCallbacks(countdownRunnable);
        }
        Logger.debug("haover", "LoginActivity onDestroy");
    }
}
