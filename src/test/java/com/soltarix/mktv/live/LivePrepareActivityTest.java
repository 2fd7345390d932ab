/*
 * Checks the live entry in the home screen's create menu. openFromTheCreateMenu saves a user whose
 * check_status is the argument, grants camera and microphone, builds HomeActivity, taps the start
 * tab and then the open-live button in the dialog that appears, and returns the intent home
 * started next, or null. A status of 3 reaches LivePrepareActivity, whose start button leads to
 * the live state; a status of 0 starts nothing.
 */
package com.soltarix.mktv.live;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.UserSession;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePrepareActivityTest {
    @BeforeClass
    public static void startServer() {
        AppHarness.start();
    }

    private static Intent openFromTheCreateMenu(int checkStatus) {
        UserSession.saveUserInfo(MKUser.fromJson("{\"uid\":9,\"nick\":\"anchor\",\"check_status\":" + checkStatus + ",\"forbidden\":{}}"));
        // Both permissions are granted before the click, so the outcome depends on check_status
        // alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        home.findViewById(R.id.relativelayout_start_tab).performClick();
        // The open-live button belongs to the dialog that the start tab shows, not to the home
        // layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_live).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theLiveEntryOpensThePrepareScreenWhichPublishes() {
        Intent intent = openFromTheCreateMenu(3);
        assertEquals(LivePrepareActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the prepare screen is built by hand from
        // the recorded one.
        LivePrepareActivity prepare = Robolectric.buildActivity(LivePrepareActivity.class, intent).setup().get();
        prepare.findViewById(R.id.live_prepare_start).performClick();
        TextView state = prepare.findViewById(R.id.live_prepare_state);
        // The state text changes only after publishing has begun, so the test waits for it instead
        // of asserting at once.
        AppHarness.waitFor(() -> "直播中".equals(state.getText().toString()));
    }

    @Test
    public void withoutRealNameTheEntryOpensNothing() {
        assertNull(openFromTheCreateMenu(0));
    }
}
