/*
 * Runs the app once from the launcher under Robolectric and prints each step with a [start] prefix
 * instead of asserting. It waits for the settings and starts SplashActivity with storage granted.
 * It then moves the main looper clock in 500 ms steps, printing either the advertisement dialog's
 * skip label or the logo's visibility, until the splash starts another screen. That screen is
 * built from the started intent, and its visible texts and hints are printed in layout order.
 */
package com.soltarix.mktv;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.DataManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric the way a phone starts it from
 * the launcher, with the stand-in backend up, and prints what each step shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static String visibility(View view) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both print hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    @Test
    public void start() {
        say("backend stand-in at " + server.base());
        say("application " + RuntimeEnvironment.getApplication().getClass().getName() + " created from the manifest");
        final SettingBean[] settings = new SettingBean[1];
        // loadSettings is called again on every poll. The callback may arrive on a later idle of
        // the looper, and the loop ends once any call has filled the array.
        AppHarness.waitFor(() -> {
            DataManager.getInstance().loadSettings(bean -> settings[0] = bean);
            return settings[0] != null;
        });
        SettingBean.AdvertH5Bean ad = settings[0].getAdvertisement();
        // A settings answer without an advertisement prints that fact instead of reading from a
        // null.
        say("settings loaded: registerPrize=" + settings[0].getRegisterPrize()
                + (ad == null ? ", no advertisement" : ", advertisement " + ad.getImageUrl() + " for " + ad.getStayTime() + " s"));
        say("requests so far: " + server.requests);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        say("SplashActivity started (storage permission granted): splash_img "
                + visibility(splash.findViewById(R.id.splash_img)) + ", static_logo "
                + visibility(splash.findViewById(R.id.static_logo)));

        Intent next = null;
        // Runs at most 100 steps, which is 50 s of looper time. Step 0 advances by 0, so tasks
        // already due run before the first report. Each label is the step times 500, so step 4
        // prints t=2000 ms.
        for (int step = 0; step < 100 && next == null; step++) {
            AppHarness.advance(step == 0 ? 0 : 500);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                TextView skip = dialog.findViewById(R.id.advertise_dialog_next);
                say("t=" + step * 500 + " ms: advertisement dialog shown, skip button \"" + skip.getText() + "\"");
            } else {
                say("t=" + step * 500 + " ms: static_logo " + visibility(splash.findViewById(R.id.static_logo)));
            }
            // Taking the intent removes it from the queue and ends the loop.
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            say("Splash started no screen");
            return;
        }
        say("Splash " + (splash.isFinishing() ? "finished" : "still open") + " and started " + describe(next));
        // The screen is built with the started intent so its extras reach it. advance(0) then runs
        // what its setup posted before the texts are read.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        AppHarness.advance(0);
        say(screen.getClass().getSimpleName() + " shows: " + texts(screen.getWindow().getDecorView(), new StringBuilder()));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class name must name an Activity subclass; the cast is not checked
            // here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown text views and hints, in layout order. */
    private static StringBuilder texts(View view, StringBuilder out) {
        // An invisible view returns before its children are visited, so a hidden group hides its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint. An empty text view with hint phone prints "[(phone)] ", and one
            // with neither prints nothing.
            if (text.length() > 0) {
                out.append('[').append(text).append("] ");
            } else if (hint != null && hint.length() > 0) {
                out.append("[(").append(hint).append(")] ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String describe(Intent intent) {
        // Prints the component class name, then one " key=value" per extra in keySet order; an
        // intent without extras gives just the name.
        StringBuilder text = new StringBuilder(intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(" ").append(key).append("=").append(extras.get(key));
            }
        }
        return text.toString();
    }

}
