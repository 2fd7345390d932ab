/*
 * Robolectric tests of the home activity shell. They cover reaching it from the splash, tab
 * switching, the two-press back exit and the redirect to login without a stored user. They also
 * cover the quiz tab's numbers and invite-code binding, the online-only rank page, jumps from
 * system messages, the live-start popup and the quiz countdown. A backend server starts once per
 * class. Before each test a user with uid 5 and token t5 is stored and marked logged in, and tests
 * that need server-side data call AppHarness.logIn. After each test the network is switched back
 * on and stored settings are cleared, so one test's settings do not reach the next.
 */
package com.soltarix.mktv.home2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.SplashActivity;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.fragment.HomeFragment;
import com.soltarix.mktv.home2.fragment.QuestionHomeFragment;
import com.soltarix.mktv.home2.fragment.TopicFragment;
import com.soltarix.mktv.usercentre.menu.FloatMenuDialog;
import com.soltarix.mktv.home2.service.CountdownService;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.usercentre.menu.MyselfFragment;
import com.soltarix.mktv.view.TranslucentHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.ViewPagerParent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import io.rong.imlib.MessageHub;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void logIn() {
        // MessageHub is cleared before each test because tests here wait on chat-room membership
        // and deliver messages through it.
        MessageHub.clear();
        UserSession.saveUserInfo(MKUser.fromJson("{\"uid\":5,\"token\":\"t5\"}"));
        UserSession.setMkLogin(true);
    }

    @After
    public void forgetSettings() {
        AppUtil.setNetworkAvailable(true);
        DataManager.getInstance().clearSettings();
    }

    /** The intent Splash starts for a stored user once its advertisement is skipped. */
    private static Intent homeIntentFromSplash() {
        // Storage permissions are granted before the splash is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash's advertisement dialog is showing before its next button is
        // clicked.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.advertise_dialog_next).performClick();
        // The intent is read from the splash's shadow and popped, so the caller receives the
        // activity the splash started after the advertisement.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static HomeActivity home(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** The home screen on its quiz (tv) tab. */
    private static HomeActivity home() {
        // Opens the home screen, then clicks the tv tab; AppHarness.advance(0) runs before the
        // home screen is returned, the same call the tab test makes after each tab click.
        HomeActivity home = home(HomeActivity.createIntent(RuntimeEnvironment.getApplication()));
        home.findViewById(R.id.relativelayout_tv_tab).performClick();
        AppHarness.advance(0);
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static View findText(View view, String text) {
        // Unlike the play-tab search, any view with the exact text matches whether shown or not;
        // the first in depth-first child order is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The back-key window is measured on the wall clock. */
    private static void sleep(long millis) {
        try {
            // A real sleep is used because the back-key window runs on the wall clock, not the
            // harness clock.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static Fragment currentPage(HomeActivity home) {
        ViewPagerParent pager = home.findViewById(R.id.view_pager);
        // A page counts as current when its view is a direct child of the pager and its
        // user-visible hint is set; null when no fragment matches.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().getParent() == pager
                        && pager.indexOfChild(f.getView()) >= 0 && f.getUserVisibleHint())
                .findFirst().orElse(null);
    }

    @Test
    public void homeShellFromSplashSwitchesTabsAndLeavesOnTwoBackPresses() {
        Intent intent = homeIntentFromSplash();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        HomeActivity home = home(intent);
        ViewPagerParent pager = home.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(currentPage(home) instanceof HomeFragment);
        // The props config from the server lands in the settings.
        AppHarness.waitFor(() -> {
            SettingBean[] bean = new SettingBean[1];
            DataManager.getInstance().loadSettings(b -> bean[0] = b);
            return bean[0] != null && bean[0].getmQuestionCardConfig() != null;
        });
        // The request log confirms the config came from the props_config endpoint.
        assertTrue(server.requests.contains("props_config"));

        home.findViewById(R.id.relativelayout_topic_tab).performClick();
        AppHarness.advance(0);
        assertTrue(currentPage(home) instanceof TopicFragment);
        home.findViewById(R.id.relativelayout_tv_tab).performClick();
        AppHarness.advance(0);
        assertTrue(currentPage(home) instanceof QuestionHomeFragment);
        home.findViewById(R.id.relativelayout_me_tab).performClick();
        AppHarness.advance(0);
        // The me tab is page 3 of the pager.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(currentPage(home) instanceof MyselfFragment);
        // The start slot opens the create menu and keeps the page.
        home.findViewById(R.id.relativelayout_start_tab).performClick();
        // The start slot shows a dialog instead of switching pages, so the current item stays 3.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FloatMenuDialog);
        assertEquals(3, pager.getCurrentItem());
        // Dismissed so the next back key reaches the activity.
        ShadowDialog.getLatestDialog().dismiss();

        // Off the first tab, back goes to it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());
        assertEquals("再按一次离开", ShadowToast.getTextOfLatestToast());
        // A second press after the 2 s window only toasts again; one within it leaves.
        sleep(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        // Pressed right after the previous one, inside its window, so the activity finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutAStoredUserHomeGoesToLogin() {
        UserSession.clearUserInfo();
        // Only create runs, which is enough for the redirect to login and for the activity to
        // finish.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void quizHomeShowsTheServersNumbersAndBindsAnInviteCode() {
        // A logged-in server user is needed because the quiz numbers and cards come from the
        // server.
        AppHarness.logIn();
        HomeActivity home = home();
        // The gold text is polled because it is set once the server's reply arrives; the other
        // numbers are checked after it.
        AppHarness.waitFor(() -> "12.34".equals(text(home, R.id.text_mygold)));
        assertEquals("5.60", text(home, R.id.cash_can_withdraw));
        assertEquals("拥有：2", text(home, R.id.relive_card_tv));
        assertEquals("拥有：1", text(home, R.id.exclude_card_tv));

        home.findViewById(R.id.invite_input).performClick();
        View keyboard = home.findViewById(R.id.invite_bottom_bar);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // The bottom bar holds the code field as its first child and the submit button as its
        // second.
        EditText input = (EditText) ((ViewGroup) keyboard).getChildAt(0);
        Button submit = (Button) ((ViewGroup) keyboard).getChildAt(1);

        input.setText("WRONG");
        submit.performClick();
        AppHarness.waitFor(() -> ShadowToast.showedToast("邀请码无效"));
        // After a rejected code the bar stays open for another try.
        assertEquals(View.VISIBLE, keyboard.getVisibility());

        input.setText("MK2024");
        submit.performClick();
        // A valid code adds one relive card, 2 becoming 3, and hides the bar and the entry button.
        AppHarness.waitFor(() -> "拥有：3".equals(text(home, R.id.relive_card_tv)));
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.invite_input).getVisibility());
        // Two toasts appear in turn: the card grant first, then the binding notice as the latest.
        assertTrue(ShadowToast.showedToast("成功获得一枚复活卡"));
        assertEquals("绑定成功，下一场开始即可使用", ShadowToast.getTextOfLatestToast());

        // The card and the code are the user's own: the next user has the seeded cards and can bind.
        AppHarness.logIn();
        HomeActivity next = home();
        AppHarness.waitFor(() -> "拥有：2".equals(text(next, R.id.relive_card_tv)));
        assertEquals(View.VISIBLE, next.findViewById(R.id.invite_input).getVisibility());
    }

    @Test
    public void quizHomeClicksOpenTheRankPageOnlyOnline() {
        HomeActivity home = home();
        AppHarness.waitFor(() -> "12.34".equals(text(home, R.id.text_mygold)));
        AppUtil.setNetworkAvailable(false);
        home.findViewById(R.id.question_rank_img).performClick();
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        // peekNextStartedActivity leaves the queue unchanged, and null shows nothing was started
        // offline.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());

        AppUtil.setNetworkAvailable(true);
        home.findViewById(R.id.question_rank_img).performClick();
        Intent rank = shadowOf(home).getNextStartedActivity();
        assertEquals(TranslucentHtml5Activity.class.getName(), rank.getComponent().getClassName());
        // The rank page opens in the translucent web screen at the server's rank.html.
        assertEquals(server.base() + "rank.html", rank.getStringExtra("url"));
    }

    @Test
    public void anH5SystemMessageOpensItsWebScreenFromTheHomeScreen() {
        SystemMessage message = new SystemMessage();
        // Attachment type 1 with a URL is the web-page kind; the home screen opens it when the
        // message comes in the start intent.
        message.setAttachmentType(1);
        SystemMessage.AttachmentBean attachment = new SystemMessage.AttachmentBean();
        attachment.setUrl(server.base() + "news.html");
        message.setAttachment(attachment);
        HomeActivity home = home(HomeActivity.createIntent(RuntimeEnvironment.getApplication())
                .putExtra("system_im_data", message));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(TreasureHtml5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "news.html", web.getStringExtra("url"));
        // It is handled once: the extra is gone after the jump.
        assertFalse(home.getIntent().hasExtra("system_im_data"));
    }

    @Test
    public void aLiveMessageAfterLeavingARoomIsCountedAndPopsUpOnTheHomeScreen() {
        AppHarness.logIn();
        ActivityController<HomeActivity> shown = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
        // The home screen is set up and then paused and stopped, as when the live room covers it.
        HomeActivity home = shown.pause().stop().get();
        ActivityController<LivePlayerActivity> room = Robolectric.buildActivity(LivePlayerActivity.class,
                LivePlayerActivity.createIntent(home, "room1", 42)).setup();
        AppHarness.waitFor(() -> MessageHub.isInChatRoom("chat1"));
        // Leaves the room with the back key before destroying it, and the home screen is then
        // restarted and resumed.
        room.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.pause().stop().destroy();
        shown.restart().resume();
        // The unread count before the delivery is read so the check does not depend on earlier
        // tests.
        int unread = AppUtil.getPrefs().getInt("news_system", 0);
        long now = System.currentTimeMillis();
        // A system push of type 3 with attachment type 2 carries a stream id and uid; its pushTime
        // is the current time, so the popup's date can be formatted from the same value.
        String json = "{\"type\":1,\"pushType\":3,\"attachmentType\":2,\"title\":\"开播\",\"content\":\"小七开播了\",\"avatar\":\"a.png\","
                + "\"pushTime\":" + now + ",\"attachment\":{\"streamId\":\"room1\",\"uid\":42}}";
        MessageHub.deliver(Conversation.ConversationType.SYSTEM, "inmail_id", "system", new MKCustomMessage(0, json));
        AppHarness.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The delivery raises the stored system-message count by one.
        assertEquals(unread + 1, AppUtil.getPrefs().getInt("news_system", 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(findText(popup.getContentView(), "小七开播了"));
        assertNotNull(findText(popup.getContentView(), DateUtils.formatDate(now, "MM月dd日 HH:mm")));
        // Clicking the popup body opens the live player for the stream in the attachment.
        popup.getContentView().performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), live.getComponent().getClassName());
    }

    @Test
    public void aQuizDueWithinHalfAnHourCountsDownThenEntersTheRoomOnce() {
        JsonObject info = server.data().getAsJsonObject("question_home_info");
        // A quiz 600 seconds away falls within the half hour, so the home screen starts the
        // countdown service.
        info.addProperty("time", 600);
        try {
            HomeActivity home = home();
            AppHarness.waitFor(() -> "12.34".equals(text(home, R.id.text_mygold)));
            Intent service;
            // Started services are popped until the countdown service appears; other services may
            // start first, and the loop expects the countdown service to be among them.
            do {
                service = shadowOf(home).getNextStartedService();
            } while (!CountdownService.class.getName().equals(service.getComponent().getClassName()));
            assertEquals(600, service.getIntExtra("seconds", -1));

            // The countdown reports the remaining time as IN_RUNNING broadcasts; the first at 500
            // seconds enters the quiz room.
            home.sendBroadcast(new Intent("IN_RUNNING").putExtra("seconds", 500));
            AppHarness.advance(0);
            Intent room = shadowOf(home).getNextStartedActivity();
            assertEquals(LiveQuestionPlayerActivity.class.getName(), room.getComponent().getClassName());
            assertEquals("quiz1", room.getStringExtra("STREAM_ID"));
            home.sendBroadcast(new Intent("IN_RUNNING").putExtra("seconds", 400));
            AppHarness.advance(0);
            // A second broadcast starts nothing, so the room is entered only once.
            assertEquals(null, shadowOf(home).getNextStartedActivity());
        } finally {
            // The seeded time is restored even if a check fails, because the server data is shared
            // by the class.
            info.addProperty("time", 7200);
        }
    }
}
