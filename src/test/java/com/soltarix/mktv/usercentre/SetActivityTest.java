/*
 * Checks the settings screen's logout. After a successful server answer the saved session is
 * cleared and the login screen is started as a new task; after a failed answer a toast appears and
 * the session stays. The logout helper logs in, opens the settings, taps the logout button and
 * confirms the dialog.
 */
package com.soltarix.mktv.usercentre;

import android.content.Intent;
import android.view.View;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.setting.SetActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    /** Opens the settings, taps "退出登录" and confirms. */
    private static void logout() {
        Views.login(true);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().visible().get();
        View root = set.getWindow().getDecorView();
        waitFor(() -> Views.find(root, "退出登录") != null);
        assertNotNull(Views.find(root, "清除缓存"));
        Views.click(root, "退出登录");
        // The confirm button lives in the dialog's own window, so the latest dialog's decor view
        // is searched instead of the settings screen.
        Views.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        logout();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The login intent may only be started once the logout answer arrives, so this waits until
        // the session is cleared or a start is queued.
        waitFor(() -> UserSession.loadUserInfo() == null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with the two flags lets the intent carry other flags too; only these two must
        // both be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertNull(UserSession.loadUserInfo());
    }

    @Test
    public void aFailedLogoutKeepsTheSession() {
        // The route is replaced so that logout answers with failure code 1. The finally block
        // restores an ok answer without data for the class's other tests.
        server.route("logout_url", (method, query, body) -> BackendServer.fail(1, "busy"));
        try {
            logout();
            waitFor(() -> "退出失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(UserSession.loadUserInfo());
        } finally {
            server.route("logout_url", (method, query, body) -> BackendServer.ok(null));
        }
    }
}
