/*
 * Drives LiveQuestionPlayerActivity through whole quiz rounds under Robolectric, against the
 * BackendServer that AppHarness starts once per class. Each test signs in, may edit the server's
 * JSON data, and enters the room through enter(). It then moves the clock with advance and polls
 * with waitFor until the shown text or QuestionDataManager's state reaches the expected stage. The
 * room controller, the server data and the QuestionDataManager singleton are shared across steps.
 * leave() tears down the room, puts back the relive-card count and disconnects RongIMClient, so
 * the next test starts from the same state. The two shadows keep Robolectric from reading or
 * moving file descriptor numbers when media is opened.
 */
package com.soltarix.mktv.question;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltarix.mktv.App;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.AccountBeanMk;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.core.AccountStore;
import com.soltarix.mktv.core.BackgroundTasks;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.game.view.WinnerResultDialog;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;
import com.soltarix.mktv.view.livestream.AbsStreamView;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;

import backend.BackendServer;
import backend.QuestionRoutes;
import io.rong.imlib.MessageHub;
import io.rong.imlib.RongIMClient;

import static com.soltarix.mktv.AppHarness.advance;
import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live quiz room, entered the way the quiz home tab enters it, against the game server stand-in
 * (seed "question_game": two questions, answers 四个 and 0度; a new user has the quiz home's two relive
 * cards and one exclude card).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LiveQuestionPlayerActivityTest.FdMediaPlayer.class, LiveQuestionPlayerActivityTest.FdAsset.class})
public class LiveQuestionPlayerActivityTest {
    /** Robolectric moves a closed file descriptor's number by reflection, which this JVM refuses. */
    @Implements(AssetFileDescriptor.class)
    public static class FdAsset {
        /**
         * Doing nothing leaves the descriptor alone, so closing an asset never reaches the
         * reflective call.
         */
        @Implementation
        protected void close() {
        }
    }

    /** Robolectric reads a file descriptor's number by reflection, which this JVM refuses. */
    @Implements(MediaPlayer.class)
    public static class FdMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            // The source key is built from the offset alone, for example offset 0 gives "raw:0",
            // so the descriptor itself is never touched; every key gets the one-hour media info
            // set in signIn.
            doSetDataSource(DataSource.toDataSource("raw:" + offset));
        }
    }

    // Set once in startServer and shared by every test; tests that change its data put the value
    // back.
    private static BackendServer server;
    // Null until a test builds the room; a test that destroys the room itself sets this back to
    // null so leave() doesn't destroy it a second time.
    private ActivityController<LiveQuestionPlayerActivity> room;
    // The user signed in for this test; its nick is expected among the winners.
    private MKUser me;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void signIn() {
        // No decoder here: every clip counts as an hour of media (no clip ends within a test).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // A fresh login before each test, so a test that clears the session affects only itself.
        me = AppHarness.logIn();
    }

    @After
    public void leave() {
        if (room != null) {
            // Pause, stop and destroy in lifecycle order, which ends the stream and leaves the
            // chat room before the next test.
            room.pause().stop().destroy();
        }
        // Puts back the seeded relive-card count of 2, which the out test sets to 0, because the
        // object lives in the shared server data.
        cards().addProperty("resurrectionCardNum", 2);
        // Without this, the IM client would still report the previous user to the test that
        // expects no current user.
        RongIMClient.getInstance().disconnect();
    }

    /** The cards a user has before its first quiz. */
    private static JsonObject cards() {
        // The object held inside the server's data, so addProperty on it changes what later loads
        // of the quiz home receive.
        return server.data().getAsJsonObject("question_home_info").getAsJsonObject("user");
    }

    /** Starts the room as QuestionHomeFragment does, and runs it until the quiz timeline is loaded. */
    private Activity enter() {
        // start() starts the activity on the application context; Robolectric records that intent
        // instead of launching it, and startedIntent() picks it up.
        LiveQuestionPlayerActivity.start(App.getContext(), "quiz1", "quizroom1");
        // setup() runs create, start and resume, so the room begins loading as soon as it returns.
        room = Robolectric.buildActivity(LiveQuestionPlayerActivity.class, startedIntent()).setup();
        // The room is ready once the state counts the two seeded questions.
        waitFor(() -> QuestionDataManager.getInstance().getState().getTotalCount() == 2);
        return room.get();
    }

    private static Intent startedIntent() {
        // Each call removes the intent it returns, and null means nothing more was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static TextView findText(View view, String prefix) {
        // isShown() is true only when the view and all its ancestors are visible, so text in a
        // hidden stage is never matched; the prefix match finds options and longer messages alike.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix) && view.isShown()) {
            return (TextView) view;
        }
        // A depth-first search in child order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null lets waitFor keep polling until the text appears.
        return null;
    }

    private static View answerView(Activity activity) {
        return activity.findViewById(R.id.question_answer_view);
    }

    /** Chooses an option of the current question and waits until the server took it. */
    private static void choose(Activity activity, int questionId, String option) {
        // Options exist only once the question is shown, so the click waits for them first.
        waitFor(() -> findText(answerView(activity), option) != null);
        findText(answerView(activity), option).performClick();
        // A positive choice for the question means the server recorded the answer.
        waitFor(() -> QuestionDataManager.getInstance().getState().getMyChoice(questionId) > 0);
    }

    @Test
    public void theQuizTabEntersTheRoomWhoseQuizTheGameServerPlays() {
        JsonObject info = server.data().getAsJsonObject("question_home_info");
        // Set to 0 for this test only; the finally block puts back the 7200 the other tests
        // expect.
        info.addProperty("time", 0);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent(App.getContext())).setup().get();
            home.findViewById(R.id.relativelayout_tv_tab).performClick();
            Intent[] started = new Intent[1];
            // The one-element array carries the intent out of the lambda; each poll consumes one
            // started intent until one names the room activity.
            waitFor(() -> (started[0] = startedIntent()) != null
                    && LiveQuestionPlayerActivity.class.getName().equals(started[0].getComponent().getClassName()));
            room = Robolectric.buildActivity(LiveQuestionPlayerActivity.class, started[0]).setup();
            waitFor(() -> QuestionDataManager.getInstance().getState().getTotalCount() == 2);
            // The engine is checked only after the stream view has switched to playing.
            waitFor(() -> ((AbsStreamView) room.get().findViewById(R.id.question_stream_view)).isPlayView());
            ZegoLiveRoom engine = BackgroundTasks.getInstance().getZegoLiveRoom();
            assertTrue(engine.isPlaying("quiz1"));

            room.get().findViewById(R.id.btn_close).performClick();
            assertTrue(room.get().isFinishing());
            // Destroying the room is what stops playback, checked on the engine below; room is
            // nulled so leave() skips it.
            room.pause().stop().destroy();
            room = null;
            assertFalse(engine.isPlaying("quiz1"));
        } finally {
            info.addProperty("time", 7200);
        }
    }

    @Test
    public void enteringLoadsTheRoomLogsIntoImAndShowsTheWaitingStage() {
        Activity activity = enter();
        assertTrue(RongIMClient.getInstance().getCurrentUserId() != null);
        assertTrue(MessageHub.isInChatRoom("quizroom1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.question_wait_view).getVisibility());
        assertEquals(View.GONE, answerView(activity).getVisibility());
        // A new user's two relive cards show on the top bar before the first question.
        assertNotNull(findText(activity.findViewById(R.id.question_top_view), "复活卡 2"));
    }

    @Test
    public void aFullRoundRightThenWrongWithAReliveCardEndsWithTheWinners() {
        Activity activity = enter();
        // 2.5 s brings up the first question, whose text is then expected.
        advance(2500);
        assertNotNull(findText(answerView(activity), "1.一年有几个季节"));
        choose(activity, 1, "四个");
        // 10 s runs the answer time out, so the room reveals the result.
        advance(10000);
        waitFor(() -> findText(answerView(activity), "回答正确") != null);

        advance(3000);
        // "10度" is wrong, since the seeded answer is "0度".
        choose(activity, 2, "10度");
        advance(10000);
        waitFor(() -> findText(answerView(activity), "回答错误") != null);
        QuestionDataManager.QuestionState state = QuestionDataManager.getInstance().getState();
        // The wrong answer used one of the two relive cards, 2 - 1 = 1, so the user stays in play.
        assertEquals(1, state.getReliveNum());
        assertFalse(state.isNotPlay());

        advance(3000);
        waitFor(() -> findText(answerView(activity), "2人通关") != null);
        advance(100);
        // Both winners are listed: the seeded one and this user, who survived through the relive
        // card.
        assertNotNull(findText(answerView(activity), "小明"));
        assertNotNull(findText(answerView(activity), me.getNick()));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WinnerResultDialog);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜获得"));
    }

    @Test
    public void aWrongAnswerWithoutAReliveCardPutsTheUserOutWithTheOutDialog() {
        // With no relive card, the wrong "三个" puts the user out; leave() puts 2 back.
        cards().addProperty("resurrectionCardNum", 0);
        Activity activity = enter();
        advance(2500);
        choose(activity, 1, "三个");
        advance(10000);
        waitFor(() -> QuestionDataManager.getInstance().getState().isNotPlay());
        // Waits until the last request the server saw is a question_state call.
        waitFor(() -> !server.requests.isEmpty() && server.requests.get(server.requests.size() - 1).startsWith("question_state"));
        waitFor(() -> {
            // Each poll moves the clock another second, so the dialog can arrive on its own
            // schedule.
            advance(1000);
            return ShadowDialog.getLatestDialog() instanceof WinnerResultDialog;
        });
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你打败了"));
    }

    @Test
    public void theExcludeCardGreysAnOptionAndTheDoubleCardIsGatedByDiamondsAndUses() {
        Activity activity = enter();
        advance(2500);
        waitFor(() -> findText(answerView(activity), "三个") != null);
        activity.findViewById(R.id.rrly_decrease_card).performClick();
        // The exclude card greys out the wrong option "三个" by disabling it.
        waitFor(() -> !findText(answerView(activity), "三个").isEnabled());

        // With no diamonds, the double card shows a dialog other than the winner dialog.
        activity.findViewById(R.id.question_double_card).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertNotNull(recharge);
        assertFalse(recharge instanceof WinnerResultDialog);
        recharge.dismiss();

        AccountBeanMk account = new AccountBeanMk();
        account.setItems(new AccountBeanMk.Items());
        account.getItems().setDiamond(100);
        // 100 diamonds in the account store let the double card go through on the next click.
        AccountStore.setAccount(account);
        activity.findViewById(R.id.question_double_card).performClick();
        waitFor(() -> findText(answerView(activity), "奖金已加倍1次") != null);
        activity.findViewById(R.id.question_double_card).performClick();
        // A second double card on the same question is refused with a toast.
        assertEquals("本题不能使用加倍卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usedCardsCountDownOnTheTopBarAndTheQuizHomeTab() {
        // The home is built first, so its quiz tab labels can be watched while the round runs.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.relativelayout_tv_tab).performClick();
        TextView relive = home.get().findViewById(R.id.relive_card_tv);
        TextView exclude = home.get().findViewById(R.id.exclude_card_tv);
        waitFor(() -> "拥有：2".equals(relive.getText().toString()));
        Activity activity = enter();
        View top = activity.findViewById(R.id.question_top_view);
        waitFor(() -> findText(top, "复活卡 2") != null);

        advance(2500);
        waitFor(() -> findText(answerView(activity), "三个") != null);
        activity.findViewById(R.id.rrly_decrease_card).performClick();
        // The only exclude card was used: the top bar and the home tab both show 0.
        waitFor(() -> findText(top, "排错卡 0") != null);
        assertEquals("拥有：0", exclude.getText().toString());

        // No answer: a relive card is taken.
        advance(10000);
        waitFor(() -> findText(top, "复活卡 1") != null);
        assertEquals("拥有：1", relive.getText().toString());
        // Destroying the first home makes the next one load its counts from the server rather than
        // reuse these views.
        home.pause().stop().destroy();

        // The quiz tab, opened again, loads the counts the round left.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        again.findViewById(R.id.relativelayout_tv_tab).performClick();
        TextView reloaded = again.findViewById(R.id.relive_card_tv);
        waitFor(() -> "拥有：1".equals(reloaded.getText().toString()));
        assertEquals("拥有：0", ((TextView) again.findViewById(R.id.exclude_card_tv)).getText().toString());
    }

    @Test
    public void anEndPushedByTheGameServerReachesTheEndView() {
        Activity activity = enter();
        // A 2002 message with one winner, built as the game server would send it.
        JsonObject end = new JsonParser().parse("{\"type\":2002,\"total_win_num\":1,\"question_id\":2,\"option_id\":21,"
                + "\"win_users\":[{\"nick\":\"小明\",\"photo_url\":\"\",\"bonus\":100000,\"double_card_use_count\":0}]}").getAsJsonObject();
        // Pushed into quizroom1 without any round being played, so only the push can bring the end
        // view.
        QuestionRoutes.post("quizroom1", 2002, end);
        waitFor(() -> findText(answerView(activity), "1人通关") != null);
        advance(100);
        assertNotNull(findText(answerView(activity), "小明"));
    }

    @Test
    public void withoutASignedInUserTheImLoginGivesUpAndSaysSo() {
        // No signed-in user, so the room's IM login has no user to log in with.
        UserSession.clearUserInfo();
        LiveQuestionPlayerActivity.start(App.getContext(), "quiz1", "quizroom1");
        room = Robolectric.buildActivity(LiveQuestionPlayerActivity.class, startedIntent()).setup();
        // Eleven seconds in 1.1 s steps give the login's timed attempts room to run out before the
        // toast is read.
        for (int i = 0; i < 10; i++) {
            advance(1100);
        }
        assertEquals("即时通讯房间未登录", ShadowToast.getTextOfLatestToast());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void applyingAResultKeepsTheQuestionIdApartFromTheDoubleCardCount() {
        // Only the fifth and sixth arguments are checked: 5 must come back as the start record's
        // question id and 2 as that question's card count, not mixed up.
        QuestionDataManager.getInstance().applyResult("s1", 0, 0, 0, 5, 2, 3, 0, 0, 0, 0);
        QuestionDataManager.QuestionState state = QuestionDataManager.getInstance().getState();
        assertEquals(5, state.getStartRecord().getQuestionId());
        assertEquals(2, state.getCardCountAt(5));
    }
}
