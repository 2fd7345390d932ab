package com.soltarix.mktv;

import android.content.Intent;

import java.lang.reflect.Field;

import com.soltarix.mktv.utils.AppInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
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
        once.setAccessible(true);
        once.set(null, false);
        AppInitializer.init(null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppIniService.class.getName(), started.getComponent().getClassName());
        AppIniService service = Robolectric.buildService(AppIniService.class, started).create().get();
        service.onHandleIntent(started);
        assertNotNull(Realm.getDefaultInstance());
    }
}
