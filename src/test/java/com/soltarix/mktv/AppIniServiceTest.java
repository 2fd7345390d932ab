/*
 * Checks that building the home screen with a stored login queues AppIniService, and that running
 * that service's work makes Realm's default instance available.
 */
package com.soltarix.mktv;

import android.content.Intent;

import java.lang.reflect.Field;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.utils.AppInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppIniServiceTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.start();
    }

    @Test
    public void theHomeSetUpStartsTheInitServiceWhichInitsTheSdks() throws Exception {
        // The set-up runs once per process; another test may have opened the home screen already.
        Field once = AppInitializer.class.getDeclaredField("initialized");
        // setAccessible lets the private static field be written, and set(null, false) targets the
        // static field. The next HomeActivity setup therefore runs the initializer again.
        once.setAccessible(true);
        once.set(null, false);
        UserSession.saveUserInfo(MKUser.fromJson("{\"uid\":5,\"token\":\"t5\"}"));
        UserSession.setMkLogin(true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent started;
        // Pops started services in order until AppIniService's intent appears, skipping any other
        // services the home screen started. A null ends the loop when none match.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !AppIniService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the home screen starts AppIniService", started);
        // create() does not deliver the intent, so onHandleIntent is called directly with the same
        // intent and the work runs on the test thread.
        AppIniService service = Robolectric.buildService(AppIniService.class, started).create().get();
        service.onHandleIntent(started);
        assertNotNull(Realm.getDefaultInstance());
    }
}
