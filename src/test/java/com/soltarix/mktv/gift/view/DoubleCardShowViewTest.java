/*
 * Drives DoubleCardShowView on a bare activity and moves the looper clock by hand to check the
 * order and timing in which double-card uses are shown.
 */
package com.soltarix.mktv.gift.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DoubleCardShowViewTest {

    @BeforeClass
    public static void startApp() {
        AppHarness.start();
    }

    private static UseDoubleCardResult result(int uid, String nick, int times) {
        // Builds the model from JSON with Gson; for example (5, "me", 1) gives uid 5, nick me and
        // useTimes 1.
        return new Gson().fromJson("{\"uid\":" + uid + ",\"nick\":\"" + nick + "\",\"useTimes\":" + times + "}",
                UseDoubleCardResult.class);
    }

    /** One user's uses queue under one key and show in turn; another user's wait for the line. */
    @Test
    public void usesQueuePerUserAndShowInTurn() {
        // The view is built in code with null attributes, so onFinishInflate is called by hand
        // before the view becomes an activity's content.
        DoubleCardShowView view = new DoubleCardShowView(RuntimeEnvironment.getApplication(), null);
        view.onFinishInflate();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        TextView line = view.findViewById(R.id.gift_show_item);
        AppHarness.advance(300);
        view.addResult(result(5, "me", 1));
        view.addResult(result(5, "me", 2));
        view.addResult(result(9, "other", 1));
        // The same user's two uses show 220 ms apart. The other user's use shows only about 2.3 s
        // later, and the line is gone 2.5 s after that.
        AppHarness.advance(220);
        assertEquals("me 使用了双倍卡 x1", line.getText().toString());
        AppHarness.advance(220);
        assertEquals("me 使用了双倍卡 x2", line.getText().toString());
        AppHarness.advance(2300);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals("other 使用了双倍卡 x1", line.getText().toString());
        AppHarness.advance(2500);
        assertEquals(View.GONE, line.getVisibility());
    }
}
