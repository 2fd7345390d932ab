package com.soltarix.mktv.usercentre;

import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskViewTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.start();
    }

    private static View openTasks(boolean phone) {
        Views.login(phone);
        TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().visible().get();
        View root = tasks.getWindow().getDecorView();
        waitFor(() -> Views.find(root, "每日签到") != null);
        return root;
    }

    @Test
    public void claimingWithABoundPhoneGetsTheAwardAndReloads() {
        View root = openTasks(true);
        Views.click(root, "领取");
        waitFor(() -> Views.find(root, "已领取") != null);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Views.find(root, "已领取").isEnabled());
    }

    @Test
    public void claimingWithoutAPhoneAsksToBindOne() {
        View root = openTasks(false);
        Views.click(root, "领取");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView bind = Views.find(dialog, "绑定手机");
        bind.performClick();
        assertEquals(PhoneBindActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
