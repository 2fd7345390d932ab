package com.soltarix.mktv.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.receiver.SystemMessageNotifier;
import com.soltarix.mktv.recharge.RechargeDialog;
import com.soltarix.mktv.view.livestream.LiveStreamManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import io.rong.imlib.MessageHub;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {
    private static BackendServer server;
    private ActivityController<LivePlayerActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static void login(String forbidden) {
        UserSession.saveUserInfo(MKUser.fromJson("{\"uid\":5,\"token\":\"t5\",\"nick\":\"me\",\"forbidden\":" + forbidden + "}"));
        UserSession.setMkLogin(true);
    }

    /** Opens room1 the way a "live" system message does (jumpProcess, attachment type 2). */
    private LivePlayerActivity enter() {
        controller = Robolectric.buildActivity(LivePlayerActivity.class, entryIntent()).setup();
        return controller.get();
    }

    private static Intent entryIntent() {
        SystemMessage message = new SystemMessage();
        message.setAttachmentType(2);
        SystemMessage.AttachmentBean attachment = new SystemMessage.AttachmentBean();
        attachment.setStreamId("room1");
        attachment.setUid(42);
        message.setAttachment(attachment);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMessageNotifier.getInstance().jumpProcess(home, message);
        return shadowOf(home).getNextStartedActivity();
    }

    private static View findText(View view, String text) {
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

    private static View findTextPart(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findTextPart(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<Message> roomHistory() {
        final List<Message>[] box = new List[1];
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, "chat1", -1, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        box[0] = messages;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        AppHarness.waitFor(() -> box[0] != null);
        return box[0];
    }

    @Test
    public void entersFromASystemMessageWatchesAndChats() {
        login("{}");
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        assertEquals("Anchor42", ((TextView) room.findViewById(R.id.txtNickName)).getText().toString());

        findText(room.findViewById(R.id.live_play_bottom_bar), "说点什么").performClick();
        findText(room.findViewById(R.id.live_play_bottom_bar), "飘屏").performClick();
        ((EditText) findText(room.findViewById(R.id.live_play_bottom_bar), "")).setText("hello room");
        findText(room.findViewById(R.id.live_play_bottom_bar), "发送").performClick();
        MKCustomMessage sent = (MKCustomMessage) roomHistory().get(0).getContent();
        assertEquals(1, sent.getType());
        assertTrue(sent.getContent().contains("hello room"));

        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "77",
                new MKCustomMessage(1, "{\"uid\":77,\"nick\":\"other\",\"text\":\"hi there\"}"));
        AppHarness.waitFor(() -> findTextPart(room.findViewById(R.id.chat_list_view), "hi there") != null);
    }

    @Test
    public void theLoginAndBanGatesCloseTheRoom() {
        UserSession.setMkLogin(false);
        ActivityController<LivePlayerActivity> gated = Robolectric.buildActivity(LivePlayerActivity.class, entryIntent()).create();
        assertTrue(gated.get().isFinishing());
        gated.destroy();
        login("{\"forb_4\":\"1\"}");
        gated = Robolectric.buildActivity(LivePlayerActivity.class, entryIntent()).create();
        assertTrue(gated.get().isFinishing());
        assertEquals("您已经变成了妖怪，大圣只能把您堵在门外！", ShadowToast.getTextOfLatestToast());
        gated.destroy();
    }

    @Test
    public void aGagRefusesSpeechAndAShortBalanceOffersRecharge() {
        login("{\"forb_2\":\"1\"}");
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        View bar = room.findViewById(R.id.live_play_bottom_bar);
        findText(bar, "说点什么").performClick();
        ((EditText) findText(bar, "")).setText("paid words");
        findText(bar, "发送").performClick();
        assertEquals("大圣给您下了封言咒，先歇一会儿吧！", ShadowToast.getTextOfLatestToast());

        login("{}");
        JsonObject wallet = server.data().getAsJsonObject("live_wallet");
        wallet.addProperty("diamond", 0);
        wallet.addProperty("floatingScreenFreeTimes", 0);
        findText(bar, "发送").performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(findText(prompt.getWindow().getDecorView(), room.getString(R.string.no_diamond)));
        prompt.dismiss();
    }

    @Test
    public void aGiftBeyondTheBalanceShowsTheRechargePrompt() {
        login("{}");
        server.data().getAsJsonObject("live_wallet").addProperty("diamond", 10);
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        findText(room.findViewById(R.id.live_play_bottom_bar), "礼物").performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rocket") != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        findText(panel.getWindow().getDecorView(), "Rocket").performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != panel);
        Dialog prompt = ShadowDialog.getLatestDialog();
        findText(prompt.getWindow().getDecorView(), "充值").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, server.data().getAsJsonObject("live_wallet").get("diamond").getAsInt());
    }

    @Test
    public void aLotteryMessageOpensTheLotteryPanel() {
        login("{}");
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        View lottery = room.findViewById(R.id.lottery_mian_view);
        assertFalse(lottery.getVisibility() == View.VISIBLE);
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42",
                new MKCustomMessage(220, "{\"title\":\"Lucky draw\",\"prize_type\":\"3\",\"prize_num\":\"5\",\"is_play\":\"1\"}"));
        AppHarness.waitFor(() -> lottery.getVisibility() == View.VISIBLE);
        assertNotNull(findText(lottery, "Lucky draw"));
    }
}
