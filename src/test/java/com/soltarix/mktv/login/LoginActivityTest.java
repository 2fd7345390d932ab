/*
 * Exercises sign-in from a cold launcher start. openLogin grants storage permissions, runs
 * SplashActivity, taps next on its advertisement dialog and builds the requested LoginActivity
 * type from the intent Splash starts. The tests then drive SMS-code login through AppHarness
 * helpers, WeChat and QQ through ShareSDK platforms, the terms page, the first-login reward
 * dialog, double-back exit and a forwarded system message. Results are checked in UserSession, the
 * server's request log, toasts and recorded intents. Static state is reset around each test, and a
 * test that changes server data or ShareSDK client validity restores it in a finally block.
 */
package com.soltarix.mktv.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.login.view.FirstLoginRewardDialog;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import backend.BackendServer;
import backend.LoginRoutes;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void nobodyLoggedIn() {
        UserSession.clearToken();
        // HomeActivity.isForeground decides whether a successful login finishes with RESULT_OK or
        // starts a new screen, as aKnownPhoneWithHomeInFrontReturnsOk shows, so each test starts
        // with it false.
        HomeActivity.isForeground = false;
    }

    @After
    public void forgetSettings() {
        DataManager.getInstance().clearSettings();
        // Network availability is static in AppUtil; one test turns it off, and without this line
        // later tests would stop at the no-network toast.
        AppUtil.setNetworkAvailable(true);
    }

    /** Starts the app from the launcher with nobody logged in and opens the screen Splash goes to. */
    private static <T extends LoginActivity> ActivityController<T> openLogin(Class<T> type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The advertisement dialog appears only after Splash starts, so the test waits for it to
        // be showing before clicking through it.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.advertise_dialog_next).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Asserting here makes every test start from the screen Splash chooses when nobody is
        // logged in.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The type parameter lets CountingExitLogin be built from the same Splash intent. The
        // controller is returned so that a test can deliver onNewIntent.
        return Robolectric.buildActivity(type, next).setup();
    }

    private static LoginActivity openLogin() {
        return openLogin(LoginActivity.class).get();
    }

    private static void waitForScreen(Activity activity) {
        // peek leaves the intent in place so the test can still take it afterwards; login starts
        // its next screen only after the server answers.
        AppHarness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void aNewPhoneLogsInWithTheSmsCodeSetsUpThenGoesHome() {
        LoginActivity login = openLogin();
        String phone = AppHarness.newPhone();
        AppHarness.requestCode(login, phone);
        // The request carries the phone and a ticket starting "captcha_", so the code is sent only
        // after requestCode has passed a captcha step.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("send_phone_code?")
                && r.contains("phonenum=" + phone) && r.contains("ticket=captcha_")));
        AppHarness.advance(1000);
        TextView getCode = login.findViewById(R.id.txtGetCode);
        // The countdown starts at 60 seconds, so after one second of advanced time it reads "59s"
        // and the button stays disabled.
        assertEquals("59s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        AppHarness.submitCode(login, LoginRoutes.codeFor(phone));
        waitForScreen(login);
        // A new account (is_new 1) is sent to SettingPersonalActivity for a result before going
        // home.
        ShadowActivity.IntentForResult setup = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SettingPersonalActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertTrue(UserSession.isMkLogin());
        assertTrue(UserSession.getToken().startsWith("token-"));
        assertEquals(1, UserSession.loadUserInfo().getIs_new());
        assertEquals(phone, UserSession.getLastLoginPhone());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Returning RESULT_OK from setup makes login start HomeActivity with the guide extra and
        // finish itself.
        shadowOf(login).receiveResult(setup.intent, Activity.RESULT_OK, null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("gotoH5", home.getStringExtra("splaysh_guide_h5"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void askingForTheCodeTwiceInTheFirstSecondCountsDownOncePerSecond() {
        LoginActivity login = openLogin();
        String phone = AppHarness.newPhone();
        AppHarness.requestCode(login, phone);
        // A second request inside the first second must not start a second timer: two timers would
        // show "58s" after one second instead of "59s".
        AppHarness.requestCode(login, phone);
        AppHarness.advance(1000);
        TextView getCode = login.findViewById(R.id.txtGetCode);
        assertEquals("59s", getCode.getText().toString());
        AppHarness.advance(1000);
        assertEquals("58s", getCode.getText().toString());
    }

    @Test
    public void aKnownPhoneWithHomeInFrontReturnsOk() {
        String phone = AppHarness.newPhone();
        LoginActivity first = openLogin();
        AppHarness.requestCode(first, phone);
        AppHarness.submitCode(first, LoginRoutes.codeFor(phone));
        waitForScreen(first);
        // The first login's intent is taken here so that the later null check sees only what the
        // second login starts.
        shadowOf(first).getNextStartedActivity();

        // Only the login flag is cleared; the last login phone survives, and the new screen
        // prefills it.
        UserSession.setMkLogin(false);
        HomeActivity.isForeground = true;
        LoginActivity login = openLogin();
        assertEquals(phone, ((EditText) login.findViewById(R.id.editTextPhone)).getText().toString());
        AppHarness.requestCode(login, phone);
        AppHarness.submitCode(login, LoginRoutes.codeFor(phone));
        AppHarness.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, UserSession.loadUserInfo().getIs_new());
    }

    @Test
    public void aWrongCodeShowsTheServerMessageAndStays() {
        LoginActivity login = openLogin();
        String phone = AppHarness.newPhone();
        AppHarness.requestCode(login, phone);
        // Whichever of "0000" and "1111" is not the real code is sent, so the code is always
        // wrong.
        AppHarness.submitCode(login, LoginRoutes.codeFor(phone).equals("0000") ? "1111" : "0000");
        AppHarness.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.isMkLogin());
    }

    @Test
    public void anInvalidPhoneAnEmptyCodeAndNoNetworkStopBeforeTheServer() {
        LoginActivity login = openLogin();
        // Request count before the checks; the final assertion looks only at requests made after
        // this point.
        int before = server.requests.size();
        EditText phone = login.findViewById(R.id.editTextPhone);
        View getCode = login.findViewById(R.id.txtGetCode);
        // A seven-digit number keeps the get-code button disabled, and submitting still fails on
        // the phone check before the code is looked at.
        phone.setText("1380013");
        assertFalse(getCode.isEnabled());
        AppHarness.submitCode(login, "1234");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Eleven digits enable the button, but this number fails the app's phone format check, so
        // the click only shows a toast and opens no alert dialog.
        phone.setText("12345678901");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        phone.setText(AppHarness.newPhone());
        // A valid phone with an empty code fails on the code instead.
        AppHarness.submitCode(login, "");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        // With the network off, even a valid phone stops at a toast before any dialog or request.
        AppUtil.setNetworkAvailable(false);
        getCode.performClick();
        assertEquals("网络不给力，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(server.requests.subList(before, server.requests.size()).stream()
                .anyMatch(r -> r.startsWith("phone_login") || r.startsWith("send_phone_code")));
    }

    @Test
    public void weChatAndQqSignInThroughShareSdkThenGoHome() {
        LoginActivity login = openLogin();
        // WeChat sign-in stores a bind with id_source 1 and the platform's stored user id; QQ
        // gives id_source 2. The last login phone stays empty because no phone was used.
        login.findViewById(R.id.linearLoginWechat).performClick();
        waitForScreen(login);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        MKUser user = UserSession.loadUserInfo();
        assertEquals(1, user.getBinds().get(0).getId_source());
        assertEquals(ShareSDK.getPlatform(login, Wechat.NAME).getDb().getUserId(), user.getBinds().get(0).getId());
        assertTrue(UserSession.isMkLogin());
        assertEquals("", UserSession.getLastLoginPhone());

        // Clearing the login flag makes Splash lead to the login screen again.
        UserSession.setMkLogin(false);
        LoginActivity again = openLogin();
        again.findViewById(R.id.linearLoginQq).performClick();
        waitForScreen(again);
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, UserSession.loadUserInfo().getBinds().get(0).getId_source());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aMissingClientHidesItsIcon() {
        Platform qq = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), QQ.NAME);
        Platform wechat = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Wechat.NAME);
        try {
            // Client validity lives on the ShareSDK platform objects, which the app shares, so the
            // finally block restores it for later tests.
            qq.setClientValid(false);
            LoginActivity login = openLogin();
            assertEquals(View.GONE, login.findViewById(R.id.linearLoginQq).getVisibility());
            assertEquals(View.VISIBLE, login.findViewById(R.id.linearLoginWechat).getVisibility());
            login.removeHandlerCallbacks();
            assertEquals("未安装QQ应用", ShadowToast.getTextOfLatestToast());

            wechat.setClientValid(false);
            LoginActivity neither = openLogin();
            // With neither client present, the whole third-party area and its divider become
            // INVISIBLE instead of GONE.
            assertEquals(View.INVISIBLE, neither.findViewById(R.id.bottom_login).getVisibility());
            assertEquals(View.INVISIBLE, neither.findViewById(R.id.login_divide_line).getVisibility());
        } finally {
            qq.setClientValid(true);
            wechat.setClientValid(true);
        }
    }

    @Test
    public void theTermsLinkShowsTheUserTerms() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnDeal).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        DealActivity deal = Robolectric.buildActivity(DealActivity.class, next).setup().get();
        WebView web = deal.findViewById(R.id.deal_webview);
        assertEquals("file:///android_asset/UserTerms.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = deal.getAssets().open("UserTerms.html")) {
            // The "\\A" delimiter makes Scanner return the whole asset as a single token.
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
        assertEquals("用户协议", ((TextView) deal.findViewById(R.id.top_title)).getText().toString());
        assertEquals(View.INVISIBLE, deal.findViewById(R.id.rl_h5_topbar_share).getVisibility());
        deal.findViewById(R.id.ib_back).performClick();
        assertTrue(deal.isFinishing());
    }

    @Test
    public void aNewWeChatUserGetsTheRegisterPrizeThenBindsAPhone() {
        JsonObject settings = server.data().getAsJsonObject("settings_url");
        // The prize amount is read from the server's settings, so the dialog text is expected to
        // contain "500"; the finally block puts back 1000.
        settings.addProperty("registerPrize", 500);
        try {
            Platform wechat = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), Wechat.NAME);
            wechat.removeAccount(true);
            // A fresh user id based on nanoTime makes the server see a WeChat account it has never
            // seen, so the user counts as new.
            wechat.getDb().putUserId("wx-" + System.nanoTime());
            LoginActivity login = openLogin();
            login.findViewById(R.id.linearLoginWechat).performClick();
            waitForScreen(login);

            FirstLoginRewardDialog.show3(login);
            Dialog reward = ShadowDialog.getLatestDialog();
            assertTrue(reward instanceof FirstLoginRewardDialog);
            assertTrue(((TextView) reward.findViewById(R.id.tv_login_reward)).getText().toString().contains("500"));
            // The home intent is discarded so that the next for-result read returns the bind
            // screen started by the reward button.
            shadowOf(login).getNextStartedActivity();
            reward.findViewById(R.id.btn_get).performClick();
            assertFalse(reward.isShowing());
            assertEquals(0, UserSession.loadUserInfo().getIs_new());
            assertEquals("您已领取500大圣积分", ShadowToast.getTextOfLatestToast());
            ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
            assertEquals(PhoneBindActivity.class.getName(), bind.intent.getComponent().getClassName());
            // Claiming the prize clears is_new, shows a toast with the amount and opens
            // PhoneBindActivity for a result with request code 11.
            assertEquals(11, bind.requestCode);

            FirstLoginRewardDialog.show3(login);
            // With is_new now 0, show3 shows no new dialog, so the latest dialog is still the old
            // one.
            assertTrue(ShadowDialog.getLatestDialog() == reward);
        } finally {
            settings.addProperty("registerPrize", 1000);
        }
    }

    /** The login screen with the app's exit replaced by a count, so the test's process stays. */
    public static class CountingExitLogin extends LoginActivity {
        /**
         * Counts calls to exitApp, which the test uses in place of a real exit.
         */
        int exits;

        @Override
        protected void exitApp() {
            exits++;
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws InterruptedException {
        CountingExitLogin login = openLogin(CountingExitLogin.class).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次离开", ShadowToast.getTextOfLatestToast());
        assertEquals(0, login.exits);
        // A second back press inside the window calls exitApp once.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, login.exits);
        // A real sleep is used rather than AppHarness.advance, so the two-second window is
        // measured in elapsed time; after 2.1 s the next press only shows the toast again, giving
        // two toasts in total.
        Thread.sleep(2100);
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, login.exits);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewIntentsSystemMessageGoesOnHome() {
        ActivityController<LoginActivity> controller = openLogin(LoginActivity.class);
        SystemMessage message = new SystemMessage();
        message.setType(3);
        // The message arrives through onNewIntent after the screen is up, and the QQ login then
        // hands it on to the next screen in the same extra.
        controller.newIntent(new Intent(controller.get(), LoginActivity.class).putExtra("system_im_data", message));
        controller.get().findViewById(R.id.linearLoginQq).performClick();
        waitForScreen(controller.get());
        SystemMessage handed = (SystemMessage) shadowOf(controller.get()).getNextStartedActivity()
                .getSerializableExtra("system_im_data");
        assertEquals(3, handed.getType());
    }
}
