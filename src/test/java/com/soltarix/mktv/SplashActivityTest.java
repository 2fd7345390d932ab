package com.soltarix.mktv;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.UserSession;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @After
    public void forgetSettings() {
        DataManager.getInstance().clearSettings();
    }

    /** The settings DataManager holds, without asking the server again (null when none). */
    private static SettingBean cachedSettings() {
        // The arrays let the lambda hand back results. The callback counts only if it runs inside
        // the loadSettings call; once now is cleared, a later server answer is ignored, so null
        // means nothing was cached yet.
        final SettingBean[] box = new SettingBean[1];
        final boolean[] now = {true};
        DataManager.getInstance().loadSettings(bean -> {
            if (now[0]) box[0] = bean;
        });
        now[0] = false;
        return box[0];
    }

    private static SplashActivity launch(Intent intent) {
        // Granting storage up front lets the splash go on past its permission request. The denial
        // test builds its activity without this grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        return controller.setup().get();
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    private static TextView findText(View view, String text) {
        // Searches depth-first, children in index order. The first exact match wins, and null
        // means no view has that text.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Dialog waitForAdDialog() {
        // Both conditions are checked because the latest dialog is null before anything has shown,
        // and it may be an earlier dialog that is no longer showing.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void appStartLoadsTheSettingsFromTheServer() {
        // The fetch starts when the application is created, so this only polls the cache until the
        // answer lands.
        AppHarness.waitFor(() -> cachedSettings() != null);
        SettingBean settings = cachedSettings();
        assertEquals(3, settings.getAdvertisement().getStayTime());
        assertEquals(server.base() + "ad.png", settings.getAdvertisement().getImageUrl());
        assertTrue(server.requests.contains("settings_url"));
    }

    @Test
    public void adCountsDownThenGoesToLoginWithoutALogin() {
        SplashActivity splash = launch(launcherIntent());
        Dialog ad = waitForAdDialog();
        TextView skip = ad.findViewById(R.id.advertise_dialog_next);
        // The backend settings give a stayTime of 3 seconds. After one second of looper time the
        // label drops to 2. Another 2200 ms (3.2 s in total) passes the end and opens the login
        // screen, since no user is stored.
        assertEquals("跳过(3)", skip.getText().toString());
        AppHarness.advance(1000);
        assertEquals("跳过(2)", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHarness.advance(2200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipGoesOnAtOnceAndALoginGoesHome() {
        MKUser user = MKUser.fromJson("{\"uid\":5,\"token\":\"t5\"}");
        UserSession.saveUserInfo(user);
        UserSession.setMkLogin(true);
        SplashActivity splash = launch(launcherIntent());
        Dialog ad = waitForAdDialog();
        ad.findViewById(R.id.advertise_dialog_next).performClick();
        // With a logged-in user stored, skip starts HomeActivity at once. getNextStartedActivity
        // removes that intent from the queue, so a null after 5 s shows the countdown started
        // nothing more.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        AppHarness.advance(5000);
        assertNull("the countdown must not start a second screen", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutAnAdTheLogoShowsAndTheJumpFollows() {
        // Waits for the app-start fetch to finish before the server data is edited, so a late
        // answer that still carries the advertisement cannot refill the cache after it is cleared.
        AppHarness.waitFor(() -> cachedSettings() != null);
        JsonObject settings = server.data().getAsJsonObject("settings_url");
        JsonElement ad = settings.remove("advertisement");
        try {
            DataManager.getInstance().clearSettings();
            SplashActivity splash = launch(launcherIntent());
            AppHarness.waitFor(() -> splash.findViewById(R.id.static_logo).getVisibility() == View.VISIBLE);
            assertNull(ShadowDialog.getLatestDialog());
            AppHarness.advance(2500);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Restored in finally because the server and its data are shared by every test in the
            // class.
            settings.add("advertisement", ad);
        }
    }

    @Test
    public void backDuringTheAdCountdownStartsNoScreenAfterwards() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        SplashActivity splash = controller.get();
        // Back is pressed on the dialog and then on the splash, and the activity is destroyed
        // before 5 s of clock pass. No screen may be started in that time.
        waitForAdDialog().onBackPressed();
        splash.onBackPressed();
        controller.pause().stop().destroy();
        AppHarness.advance(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aDeniedStoragePermissionShowsADialogWhoseRefusalFinishes() {
        // No grant is made here, so setup leaves a permission request for the test to answer.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // One denial per requested permission, matching the length of the request.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(splash.isFinishing());
        findText(dialog.getWindow().getDecorView(), "拒绝").performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aStreamDeepLinkIsHandedOnAsASystemMessage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mktv://stream?stream_id=s9&anchor_id=42&type=2"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = launch(link);
        waitForAdDialog().findViewById(R.id.advertise_dialog_next).performClick();
        SystemMessage message = (SystemMessage) shadowOf(splash).getNextStartedActivity()
                .getSerializableExtra("system_im_data");
        // The link's query becomes a SystemMessage extra with attachment type 7, stream id s9, and
        // uid 42 taken from anchor_id.
        assertEquals(7, message.getAttachmentType());
        assertEquals("s9", message.getAttachment().getStreamId());
        assertEquals(42, message.getAttachment().getUid());
    }
}
