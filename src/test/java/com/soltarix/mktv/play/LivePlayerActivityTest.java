/*
 * Robolectric tests that drive LivePlayerActivity against the local backend returned by
 * AppHarness.start. A typical test logs a fresh user in and opens a room through the same intent
 * SystemMessageNotifier builds for a type 2 system message. It waits until LiveStreamManager
 * reports playing, then pushes input in through chat-room messages from MessageHub, EventBus posts
 * or the player SDK callback, and checks views, toasts, dialogs and the server's request log. The
 * server and its data are static and shared by every test in the class, so any test that changes
 * that data undoes the change in a finally block or in close.
 */
package com.soltarix.mktv.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.receiver.SystemMessageNotifier;
import com.soltarix.mktv.recharge.RechargeDialog;
import com.soltarix.mktv.live.view.ViewerInfoDialog;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.home2.model.EventRelationBean;
import com.soltarix.mktv.view.H5GameActivity;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.livestream.LiveStreamManager;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;

import org.greenrobot.eventbus.EventBus;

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

import java.lang.reflect.Field;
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
    /**
     * Started once for the class, so its data map and request log carry over from one test to the
     * next.
     */
    private static BackendServer server;
    /**
     * JUnit builds a new test instance per test, so this starts null; enter and the room2 test set
     * it, and close tears down whatever it holds.
     */
    private ActivityController<LivePlayerActivity> controller;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @After
    public void close() {
        if (controller != null) {
            // Runs the activity through the rest of its lifecycle so its teardown happens before
            // the next test opens a room.
            controller.pause().stop().destroy();
        }
        // Undoes the room2 entry added by the follow test and the game list set by the H5 game
        // test; removing or resetting is harmless when a test changed neither.
        server.data().remove("live_info/room2");
        server.data().getAsJsonObject("live_stream_detail").add("list", new JsonArray());
    }

    /** Logs a new user in on the login screen; a ban the server then puts on the user comes with the next login. */
    private static void login(String forbidden) {
        // A new phone on each call gives a new account, so follows and bans from earlier tests do
        // not apply.
        String phone = AppHarness.newPhone();
        int uid = AppHarness.logIn(phone).getUid();
        // "{}" means no ban; any other JSON, such as {"forb_4":"1"}, is stored as the user's
        // forbidden field, and the second login makes the app pick it up.
        if (!"{}".equals(forbidden)) {
            server.user(uid).add("forbidden", new JsonParser().parse(forbidden));
            AppHarness.logIn(phone);
        }
    }

    /** Opens room1 the way a "live" system message does (jumpProcess, attachment type 2). */
    private LivePlayerActivity enter() {
        // setup() runs create, start and resume, so the room is fully on screen when this returns.
        controller = Robolectric.buildActivity(LivePlayerActivity.class, entryIntent()).setup();
        return controller.get();
    }

    private static Intent entryIntent() {
        return entryIntent("room1", 42);
    }

    /**
     * Both arguments go into the attachment, giving a stream id such as "room1" and an anchor uid
     * such as 42.
     */
    private static Intent entryIntent(String streamId, int anchorId) {
        SystemMessage message = new SystemMessage();
        message.setAttachmentType(2);
        SystemMessage.AttachmentBean attachment = new SystemMessage.AttachmentBean();
        attachment.setStreamId(streamId);
        attachment.setUid(anchorId);
        message.setAttachment(attachment);
        // A throwaway Activity stands in for whatever screen the notifier starts from; the intent
        // it records is the one the test then replays.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMessageNotifier.getInstance().jumpProcess(home, message);
        // Returns null if jumpProcess started nothing, which would make buildActivity fail.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first TextView whose text equals the argument exactly; returns
     * null when none matches. Called with "", it returns the first empty TextView in tree order,
     * which the tests cast to the bar's EditText.
     */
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

    /**
     * Same walk as findText but matches on containment, since a chat row holds more than the
     * message text, for example the sender's nick.
     */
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
        // A one-element array lets the anonymous callback hand back the list; until onSuccess
        // runs, box[0] stays null and the wait keeps polling.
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
        // The bar's controls are found by their visible labels, so changing those strings breaks
        // these lookups.
        findText(room.findViewById(R.id.live_play_bottom_bar), "飘屏").performClick();
        ((EditText) findText(room.findViewById(R.id.live_play_bottom_bar), "")).setText("hello room");
        findText(room.findViewById(R.id.live_play_bottom_bar), "发送").performClick();
        // Entry 0 is taken to be the message just sent; its type must be 1 and its content must
        // carry the typed text.
        MKCustomMessage sent = (MKCustomMessage) roomHistory().get(0).getContent();
        assertEquals(1, sent.getType());
        assertTrue(sent.getContent().contains("hello room"));

        // An incoming type 1 message from sender "77" in room "chat1" checks that messages from
        // others reach the chat list.
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "77",
                new MKCustomMessage(1, "{\"uid\":77,\"nick\":\"other\",\"text\":\"hi there\"}"));
        AppHarness.waitFor(() -> findTextPart(room.findViewById(R.id.chat_list_view), "hi there") != null);
    }

    @Test
    public void theLoginAndBanGatesCloseTheRoom() {
        // With no login at all, create() alone must already finish the activity; no toast is
        // checked for this case.
        UserSession.setMkLogin(false);
        ActivityController<LivePlayerActivity> gated = Robolectric.buildActivity(LivePlayerActivity.class, entryIntent()).create();
        assertTrue(gated.get().isFinishing());
        // Each gated activity is destroyed here because controller does not hold it, so close
        // would not tear it down.
        gated.destroy();
        login("{\"forb_4\":\"1\"}");
        gated = Robolectric.buildActivity(LivePlayerActivity.class, entryIntent()).create();
        assertTrue(gated.get().isFinishing());
        assertEquals("您已经变成了妖怪，大圣只能把您堵在门外！", ShadowToast.getTextOfLatestToast());
        gated.destroy();
    }

    @Test
    public void aGagRefusesSpeechAndAShortBalanceOffersRecharge() {
        // A forb_2 ban lets the room open but refuses the message with a toast.
        login("{\"forb_2\":\"1\"}");
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        View bar = room.findViewById(R.id.live_play_bottom_bar);
        findText(bar, "说点什么").performClick();
        ((EditText) findText(bar, "")).setText("paid words");
        findText(bar, "发送").performClick();
        assertEquals("大圣给您下了封言咒，先歇一会儿吧！", ShadowToast.getTextOfLatestToast());

        // A second, unbanned user is logged in while the same room stays open, and the wallet is
        // emptied, so the retried send falls through to the no-diamond prompt.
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
    public void aGiftBeyondTheBalanceOffersTheWalletsProductsToRecharge() {
        login("{}");
        // A balance of 10, which the test expects to fall short of the Rocket gift.
        server.data().getAsJsonObject("live_wallet").addProperty("diamond", 10);
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        findText(room.findViewById(R.id.live_play_bottom_bar), "礼物").performClick();
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rocket") != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        findText(panel.getWindow().getDecorView(), "Rocket").performClick();
        // Waits until a different dialog replaces the gift panel; that dialog is the top-up
        // prompt.
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != panel);
        Dialog prompt = ShadowDialog.getLatestDialog();
        findText(prompt.getWindow().getDecorView(), "充值").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The balance is still 10, so a refused gift charges nothing.
        assertEquals(10, server.data().getAsJsonObject("live_wallet").get("diamond").getAsInt());
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Switching to the 金币 tab loads the products; the wait ends once the 5钻石 row appears.
        findText(sheet, "金币").performClick();
        AppHarness.waitFor(() -> findText(sheet, "5钻石") != null);
        assertNotNull(findText(sheet, "60钻石"));
        assertNotNull(findText(sheet, "¥6"));
        assertNotNull(findText(sheet, "¥0.5"));
        View first = (View) findText(sheet, "60钻石").getParent();
        View second = (View) findText(sheet, "5钻石").getParent();
        // The first product, 60钻石, starts selected; clicking the second must move the selection
        // rather than add to it.
        assertTrue(first.isSelected());
        second.performClick();
        AppHarness.advance(0);
        assertTrue(((View) findText(sheet, "5钻石").getParent()).isSelected());
        assertFalse(((View) findText(sheet, "60钻石").getParent()).isSelected());
    }

    @Test
    public void aLotteryMessageOpensTheLotteryPanel() {
        login("{}");
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        View lottery = room.findViewById(R.id.lottery_mian_view);
        assertFalse(lottery.getVisibility() == View.VISIBLE);
        // A type 220 message from the anchor, "42", opens the lottery panel and fills in its
        // title.
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42",
                new MKCustomMessage(220, "{\"title\":\"Lucky draw\",\"prize_type\":\"3\",\"prize_num\":\"5\",\"is_play\":\"1\"}"));
        AppHarness.waitFor(() -> lottery.getVisibility() == View.VISIBLE);
        assertNotNull(findText(lottery, "Lucky draw"));
    }

    /**
     * Matches the part anywhere in a logged request, holding the server object's lock while it
     * reads the list.
     */
    private static boolean requested(String part) {
        synchronized (server) {
            for (String r : server.requests) if (r.contains(part)) return true;
        }
        return false;
    }

    /**
     * Returns the first dialog of the given type that is still showing, or null, in which case the
     * callers' chained calls fail with a NullPointerException.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }

    private LivePlayerActivity enterWatching() {
        login("{}");
        LivePlayerActivity room = enter();
        AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        return room;
    }

    @Test
    public void aViewerFollowsTheAnchorSharesTheRoomAndOpensProfiles() {
        // Anchor 43's room, so the follow stays out of other tests' anchors.
        JsonObject room2 = server.data().getAsJsonObject("live_info/room1").deepCopy();
        room2.getAsJsonObject("anchorInfo").addProperty("uid", 43);
        room2.getAsJsonObject("liveInfo").addProperty("streamId", "room2");
        server.data().add("live_info/room2", room2);
        login("{}");
        controller = Robolectric.buildActivity(LivePlayerActivity.class, entryIntent("room2", 43)).setup();
        LivePlayerActivity room = controller.get();
        View follow = room.findViewById(R.id.btn_follow);
        AppHarness.waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        // After a successful follow the button is hidden and a success toast appears.
        AppHarness.waitFor(() -> follow.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        findText(room.findViewById(R.id.live_play_bottom_bar), "分享").performClick();
        shown(ShareDialog.class).findViewById(R.id.ll_share_wechat).performClick();
        AppHarness.waitFor(() -> requested("share_info?"));
        // Tapping the WeChat tile must send a share_info request with platfrom=2 and the room's
        // stream id.
        assertTrue(server.requests.toString().contains("platfrom=2"));
        assertTrue(server.requests.toString().contains("stream_id=room2"));

        // Tapping the anchor's avatar opens the user card for uid 43.
        room.findViewById(R.id.imgVideoOwnerLogo).performClick();
        assertNotNull(findText(shown(ViewerInfoDialog.class).getWindow().getDecorView(), "ID: 43"));
        shown(ViewerInfoDialog.class).dismiss();
        // A viewer's card shows that viewer, not followed though the anchor is.
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "9002",
                new MKCustomMessage(1, "{\"uid\":9002,\"nick\":\"小红\",\"text\":\"wave\"}"));
        AppHarness.waitFor(() -> findTextPart(room.findViewById(R.id.chat_list_view), "wave") != null);
        findTextPart(room.findViewById(R.id.chat_list_view), "wave").performClick();
        View card = shown(ViewerInfoDialog.class).getWindow().getDecorView();
        assertNotNull(findText(card, "ID: 9002"));
        AppHarness.waitFor(() -> findText(card, "小红") != null);
        // The card belongs to viewer 9002, so it must not show the followed label even though
        // anchor 43 was just followed.
        assertNull(findText(card, "已关注"));
    }

    @Test
    public void voteAndPunishFollowTheirRoomMessages() {
        LivePlayerActivity room = enterWatching();
        View vote = room.findViewById(R.id.vote_play);
        // Each overlay has a message type that shows it and one that hides it: 200 and 202 for the
        // vote, 230 and 232 for the punishment.
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42", new MKCustomMessage(200, "{\"title\":\"Pick a song\"}"));
        AppHarness.waitFor(() -> vote.getVisibility() == View.VISIBLE);
        assertNotNull(findText(vote, "Pick a song"));
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42", new MKCustomMessage(202, "{}"));
        AppHarness.waitFor(() -> vote.getVisibility() == View.GONE);

        View punish = room.findViewById(R.id.punish_play_view);
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42", new MKCustomMessage(230, "{\"title\":\"Sing again\"}"));
        AppHarness.waitFor(() -> punish.getVisibility() == View.VISIBLE);
        assertNotNull(findText(punish, "Sing again"));
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42", new MKCustomMessage(232, "{}"));
        AppHarness.waitFor(() -> punish.getVisibility() == View.GONE);
    }

    @Test
    public void theChestShowsAndHidesByItsMessages() {
        LivePlayerActivity room = enterWatching();
        View chest = room.findViewById(R.id.cv_liveplayer);
        // Type 241 carries the chest icon and link URLs on the test server; type 242 hides the
        // chest again.
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42",
                new MKCustomMessage(241, "{\"treasureIcon\":\"" + server.base() + "ad.png" + "\",\"treasureUrl\":\"" + server.base() + "chest" + "\"}"));
        AppHarness.waitFor(() -> chest.getVisibility() == View.VISIBLE);
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42", new MKCustomMessage(242, "{}"));
        AppHarness.waitFor(() -> chest.getVisibility() == View.GONE);
    }

    @Test
    public void aStartedH5GameOpensFromTheRoom() {
        // The room detail lists game g1 with a link; a type 13 message whose streamId and gameId
        // match shows the game entry, and tapping it starts H5GameActivity.
        server.data().getAsJsonObject("live_stream_detail").add("list", new JsonParser().parse(
                "[{\"fullScreen\":2,\"gameId\":\"g1\",\"link\":\"" + server.base() + "game" + "\",\"name\":\"Cards\"}]"));
        LivePlayerActivity room = enterWatching();
        View cards = room.findViewById(R.id.doudizhu_iv);
        MessageHub.deliver(Conversation.ConversationType.CHATROOM, "chat1", "42", new MKCustomMessage(13, "{\"streamId\":\"room1\",\"gameId\":\"g1\"}"));
        AppHarness.waitFor(() -> cards.getVisibility() == View.VISIBLE);
        cards.performClick();
        Intent game = shadowOf(room).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void aRedPacketIsOfferedInTheRoom() {
        enterWatching();
        // The red packet config is fetched on entry; moving the clock 3000 ms on is expected to
        // trigger the hongbao_send request and then the dialog.
        AppHarness.waitFor(() -> requested("hongbao_config"));
        AppHarness.advance(3000);
        AppHarness.waitFor(() -> requested("hongbao_send"));
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开红包") != null);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开红包").performClick();
        AppHarness.waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜获得 0.50 元") != null);
    }

    /** Hears event 35 the way the Me tab does (an EventMessage whose data is a String). */
    public static class TaskDotListener {
        /**
         * Collects the data of each code 35 event so the test can wait for "true".
         */
        final List<String> heard = new java.util.ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(EventCodes.EventMessage<String> event) {
            if (event.getCode() == 35) heard.add(event.getData());
        }
    }

    @Test
    public void events35And52ReachTheRoom() {
        TaskDotListener tasks = new TaskDotListener();
        EventBus.getDefault().register(tasks);
        // With hasReceive true, the room is expected to post event 35 with "true"; the finally
        // block unregisters the listener and resets the flag for later tests.
        server.data().getAsJsonObject("task_watch").addProperty("hasReceive", true);
        try {
            enterWatching();
            AppHarness.waitFor(() -> tasks.heard.contains("true"));
        } finally {
            EventBus.getDefault().unregister(tasks);
            server.data().getAsJsonObject("task_watch").addProperty("hasReceive", false);
        }
        View follow = controller.get().findViewById(R.id.btn_follow);
        AppHarness.waitFor(() -> follow.getVisibility() == View.VISIBLE);
        // Posted as the user centre's follow does: the status as a string, then as a relation.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(52, "1"));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(52, new EventRelationBean(42, 1)));
        assertEquals(View.GONE, follow.getVisibility());
        EventBus.getDefault().post(new EventCodes.EventMessage<>(52, "0"));
        assertEquals(View.VISIBLE, follow.getVisibility());
    }

    @Test
    public void aStreamTheServerEndsStopsPlaying() {
        LivePlayerActivity room = enterWatching();
        // The server ending the stream stops playback but leaves the activity open.
        ZegoLiveRoom.endStream("room1");
        AppHarness.waitFor(() -> LiveStreamManager.getInstance().isStopped());
        assertFalse(room.isFinishing());
    }

    @Test
    public void theRoomPlaysAgainAfterEachPlayError() throws Exception {
        enterWatching();
        // Reads LiveStreamManager's private playerCallback field by reflection, so renaming that
        // field breaks this test.
        Field sdk = LiveStreamManager.class.getDeclaredField("playerCallback");
        sdk.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            // The streaming SDK reports that the stream stopped with an error; the room retries.
            ((IZegoLivePlayerCallback) sdk.get(LiveStreamManager.getInstance())).onPlayStateUpdate(5, "room1");
            assertTrue(LiveStreamManager.getInstance().isStopped());
            AppHarness.waitFor(() -> !LiveStreamManager.getInstance().isStopped());
        }
    }
}
