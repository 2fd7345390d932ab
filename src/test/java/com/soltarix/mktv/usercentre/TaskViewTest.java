/*
 * Checks the task screen's claim button for a user with a bound phone and for one without.
 * openTasks logs in, builds the task activity and waits for the daily check-in row. With a phone
 * the claim goes through directly; without one it is routed to the bind-phone screen, where a
 * wrong SMS code and then the right one are tried.
 */
package com.soltarix.mktv.usercentre;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import backend.LoginRoutes;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        // After a claim the button reads 已领取 and is disabled, so it cannot be claimed twice.
        assertFalse(Views.find(root, "已领取").isEnabled());
        // The claim is the user's own: the next user still has the award to claim.
        assertNotNull(Views.find(openTasks(true), "领取"));
    }

    @Test
    public void claimingWithoutAPhoneAsksToBindOneWithItsSmsCode() {
        View root = openTasks(false);
        Views.click(root, "领取");
        // Without a bound phone the claim shows a dialog, whose bind button starts the phone
        // binding screen.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView bind = Views.find(dialog, "绑定手机");
        bind.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhoneBindActivity.class.getName(), next.getComponent().getClassName());

        PhoneBindActivity binding = Robolectric.buildActivity(PhoneBindActivity.class, next).setup().visible().get();
        View screen = binding.getWindow().getDecorView();
        String phone = AppHarness.newPhone();
        edit(screen, "手机号").setText(phone);
        Views.click(screen, "获取验证码");
        // LoginRoutes records the code the backend issued for each phone, so waiting on it
        // confirms the code request reached the server.
        waitFor(() -> LoginRoutes.codeFor(phone) != null);
        String code = LoginRoutes.codeFor(phone);
        // The wrong code always differs from the issued one: if the issued code is 0000 the test
        // types 1111, otherwise it types 0000.
        edit(screen, "验证码").setText(code.equals("0000") ? "1111" : "0000");
        Views.click(screen, "绑定");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        edit(screen, "验证码").setText(code);
        Views.click(screen, "绑定");
        // A successful bind finishes the screen, which is what this waits for.
        waitFor(binding::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    /** The text field with this hint. */
    private static EditText edit(View root, String hint) {
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            return (EditText) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) root).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
