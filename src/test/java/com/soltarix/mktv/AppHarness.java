package com.soltarix.mktv;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.soloader.SoLoader;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.LoginRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's world the way the start command does: the stand-in backend first, and
 * Fresco's SoLoader in test mode (its native code can't load on the JVM).
 */
public final class AppHarness {
    private AppHarness() {
    }

    public static BackendServer start() {
        try {
            SoLoader.setInTestMode();
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (okhttp posts its results there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A phone number no login has used yet. */
    public static String newPhone() {
        return "1380" + String.format("%07d", (System.nanoTime() / 1000 + phones++) % 10000000);
    }

    private static int phones;

    /** Logs a new user in on the login screen with a new phone and its SMS code; returns the stored user. */
    public static MKUser logIn() {
        return logIn(newPhone());
    }

    /** Logs in on the login screen with this phone and its SMS code; returns the stored user. */
    public static MKUser logIn(String phone) {
        UserSession.clearToken();
        UserSession.setMkLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        requestCode(login, phone);
        submitCode(login, LoginRoutes.codeFor(phone));
        waitFor(UserSession::isMkLogin);
        return loggedIn(login);
    }

    /** The stored user, once the screens the login opened (setup, home) are taken off the queue. */
    private static MKUser loggedIn(LoginActivity login) {
        while (shadowOf(login).getNextStartedActivityForResult() != null
                || shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return UserSession.loadUserInfo();
    }

    /** Logs in on the login screen with WeChat (ShareSDK's one WeChat account); returns the stored user. */
    public static MKUser logInWithWechat() {
        UserSession.clearToken();
        UserSession.setMkLogin(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.linearLoginWechat).performClick();
        waitFor(UserSession::isMkLogin);
        return loggedIn(login);
    }

    /** Types the phone, asks for a code and passes the captcha by typing the digits it shows. */
    public static void requestCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(phone);
        login.findViewById(R.id.txtGetCode).performClick();
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(captcha.getWindow().getDecorView()).setText(shadowOf(captcha).getMessage());
        captcha.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        if (!ShadowDialog.getLatestDialog().isShowing()) {
            throw new AssertionError("no progress dialog while the code is sent");
        }
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    public static void submitCode(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.editTextCode)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
