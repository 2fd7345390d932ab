/*
 * Connects the live viewer screen to the server and to the chat room. Requests go out through
 * ApiClient and are answered on callbacks. start registers this object as the chat room's
 * listener, and onChatMessage turns each message type into one IView call. streamId and anchorId
 * are set by setup, loadStream and loadAnchor, and later requests read them again. The chest state
 * (icon, URL and active flag) lives only here and is reset by init.
 */
package com.soltarix.mktv.play.presenter;

import com.google.gson.Gson;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ShareText;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.gift.cache.GiftCache;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMH5StartGame;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.stats.PlayStatsManager;
import com.soltarix.mktv.rongcloudutils.ChatRoomManager;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.livestream.LiveStreamManager;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

/**
 * Loads the live room, follows the anchor, shares, and routes the chat room's messages to the
 * view. Chat room message types: 1 comment (is_danmaku 1: floating screen), 2 enter, 3 leave,
 * 4 like, 5 follow, 10 gag, 11 gift, 12 hit monster, 13/14 game start/stop, 100 live end,
 * 102 viewer count; 200 and above are game messages handed on by type.
 */
public class LivePlayPresenter implements LivePlayContract.Presenter, ChatRoomManager.Listener {
    /**
     * Five seconds, handed to the view through getPopupDelay.
     */
    private static final long POPUP_DELAY_MS = 5000L;
    /**
     * One shared Gson parses every chat body and serializes the user's level for gift messages.
     */
    private static final Gson GSON = new Gson();

    /**
     * Set by the constructor and cleared by pause; every view call below is guarded by a null
     * check on it.
     */
    private LivePlayContract.IView view;
    private String streamId;
    private int anchorId;
    private String chatroomId;
    private PlayStatsManager statsManager;
    private ChatRoomManager chatRoom;
    private String chestIcon;
    private String chestUrl;
    private boolean chestActive;

    public LivePlayPresenter(LivePlayContract.IView view) {
        this.view = view;
    }

    @Override
    public void init() {
        chestIcon = null;
        chestUrl = null;
        chestActive = false;
    }

    @Override
    public void loadStream(final String streamId) {
        // Stored first so that queryRank can reload the same room later.
        this.streamId = streamId;
        new ApiClient.RequestBuilder().setUrl(ApiUrls.LIVE_INFO + "/" + streamId).build()
                .get(new ResponseCallback<ResultData<ViewLiveModel>>() {
                    @Override
                    public void onSuccess(ResultData<ViewLiveModel> data, String originResponse, int code) {
                        // A response that arrives after pause finds view null and is dropped.
                        if (view == null || data == null) {
                            return;
                        }
                        if (data.getCode() == 0) {
                            view.onLiveInfoLoaded(data.getData());
                        } else {
                            // A nonzero code only shows the server's message as a toast. onFail
                            // does nothing, so the view gets no callback in either case.
                            ToastUtil.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }

    @Override
    public void loadAnchor(String streamId, int anchorId) {
        this.anchorId = anchorId;
        // anchorId 0 is stored, but the follow lookup is skipped.
        if (anchorId != 0) {
            checkFollow(anchorId);
        }
    }

    @Override
    public void start() {
        // The chat room is fetched from LiveStreamManager on each start. Until start finds one,
        // chatRoom is null: sendMessage fails at once and announceGift sends nothing.
        chatRoom = LiveStreamManager.getInstance().getChatRoomManager();
        if (chatRoom != null) {
            chatRoom.setListener(this);
        }
    }

    @Override
    public void pause() {
        if (chatRoom != null) {
            chatRoom.setListener(null);
        }
        // Only the constructor sets view, so after pause this presenter no longer reaches any
        // screen.
        view = null;
    }

    @Override
    public void setup(String streamId, int anchorId, String chatroomId) {
        this.streamId = streamId;
        this.anchorId = anchorId;
        this.chatroomId = chatroomId;
    }

    @Override
    public void setStatsManager(PlayStatsManager statsManager) {
        this.statsManager = statsManager;
    }

    @Override
    public void retryLoad(String streamId, int anchorId) {
        // Restarts playback through the view without reloading the room.
        if (view != null) {
            view.startPlay();
        }
    }

    @Override
    public String getPayHint(int freeTimes) {
        // With 3 free times left this gives 免费飘屏剩余3次, meaning free floating-screen messages left:
        // 3. With 0 or fewer it gives the plain send label 发送飘屏消息.
        if (freeTimes > 0) {
            return "免费飘屏剩余" + freeTimes + "次";
        }
        return "发送飘屏消息";
    }

    /**
     * A floating-screen message is paid for on the server (a free time first, else diamonds; code
     * 80003 when the balance is short), then goes to the room as a danmaku comment.
     */
    @Override
    public void sendMessage(String streamId, int anchorId, int isPayFreeSpeak, String text, int isDanmaku,
                            final String danmakuText, final int danmakuType, final boolean isTwoSend, final int payFreeSpeak) {
        // With no view, nothing could report the outcome, so nothing is sent.
        if (view == null) {
            return;
        }
        // The success callback posts through chatRoom, so without one the send fails with -1
        // before any request is made.
        if (chatRoom == null) {
            view.onSendFailed(-1, "发送失败");
            return;
        }
        new ApiClient.RequestBuilder().setUrl(ApiUrls.LIVE_SPEAK).addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId).addParam("text", text).build()
                .post(new ResponseCallback<ResultData<ViewLiveModel.UserInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ViewLiveModel.UserInfoBean> data, String originResponse, int code) {
                        if (view == null || data == null) {
                            return;
                        }
                        // A nonzero code is reported to the view with the server's message, and
                        // the method stops here, so nothing reaches the room.
                        if (data.getCode() != 0) {
                            view.onSendFailed(data.getCode(), data.getMessage());
                            return;
                        }
                        // The room message uses the anchorId field from setup or loadAnchor, not
                        // the argument sent to the server.
                        chatRoom.sendMessage(danmakuText, payFreeSpeak, LivePlayPresenter.this.anchorId, danmakuType);
                        // danmakuType fills the isDanmaku slot of onSpeakSent, and the free-times
                        // count comes from the server's reply.
                        view.onSpeakSent(danmakuText, danmakuType, isTwoSend, payFreeSpeak,
                                data.getData().getFloatingScreenFreeTimes());
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (view != null) {
                            view.onSendFailed(code, message);
                        }
                    }
                });
    }

    /**
     * Loads the gifts of the given mode into GiftCache.
     */
    public static void loadGifts(int mode) {
        // Static and independent of any view: a successful list is handed to GiftCache.setGifts,
        // and a nonzero code or a failure leaves the cache untouched.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.GIFT_LIST).addParam("mode", mode).build()
                .get(new ResponseCallback<ResultData<GiftList>>() {
                    @Override
                    public void onSuccess(ResultData<GiftList> data, String originResponse, int code) {
                        if (data != null && data.getCode() == 0) {
                            GiftCache.getInstance().setGifts(data.getData());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }

    @Override
    public void sendGift(Gift gift, int anchorId, String seqId, String giftId, int comboCount, int bundleNum,
                         String chatroomId, int startCombo) {
        // Uses the stored streamId and position 0.
        sendGiftWithTag(gift, anchorId, streamId, 0, seqId, giftId, comboCount, bundleNum, chatroomId, startCombo);
    }

    /**
     * Pays for the gift on the server (code 80003: too few diamonds, the recharge prompt), then
     * announces it to the room; the sender's own echo is drawn by the gift panel.
     */
    @Override
    public void sendGiftWithTag(final Gift gift, int anchorId, String streamId, int position, final String seqId, final String giftId,
                                final int comboCount, final int bundleNum, String chatroomId, final int startCombo) {
        // The server gets the gift id, with bundleNum as the count. seqId, comboCount and
        // startCombo only shape the room announcement.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.GIFT_SEND).addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId).addParam("gift_id", giftId).addParam("count", bundleNum).build()
                .post(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String originResponse, int code) {
                        if (data == null) {
                            return;
                        }
                        // 80003 reaches the view only while the view is set; other nonzero codes
                        // show the server's message as a toast.
                        if (data.getCode() == 80003) {
                            if (view != null) {
                                view.onGiftInsufficient(gift);
                            }
                        } else if (data.getCode() == 0) {
                            // announceGift does not need the view, so a paid gift is still
                            // announced after pause.
                            announceGift(gift, seqId, giftId, comboCount, bundleNum, startCombo);
                        } else {
                            ToastUtil.show(data.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A network failure shows a toast even when there is no view.
                        ToastUtil.show(message);
                    }
                });
    }

    private void announceGift(Gift gift, String seqId, String giftId, int comboCount, int bundleNum, int startCombo) {
        if (chatRoom == null) {
            return;
        }
        // With no logged-in user there is no sender block, so nothing is announced.
        MKUser user = UserSession.loadUserInfo();
        if (user == null) {
            return;
        }
        try {
            JSONObject from = new JSONObject();
            from.put("uid", user.getUid());
            from.put("nick", user.getNick());
            from.put("photoUrl", user.getPhoto_url());
            // The level is serialized with Gson and parsed again as a JSONObject, so it nests as
            // an object rather than a string.
            if (user.getLevel() != null) {
                from.put("level", new JSONObject(GSON.toJson(user.getLevel())));
            }
            JSONObject json = new JSONObject();
            json.put("fromUser", from);
            json.put("giftId", giftId);
            json.put("seqId", seqId);
            json.put("combo", gift.getCombo());
            json.put("comboStart", startCombo);
            // The count added by this send, at least 1: comboCount 5 with startCombo 2 gives 3,
            // and comboCount 2 with startCombo 2 gives 1.
            json.put("addCombo", Math.max(1, comboCount - startCombo));
            json.put("bundleNum", bundleNum);
            // Type 11 is the gift type that onChatMessage reads back through onGiftReceived.
            chatRoom.sendRaw(11, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getChestIcon() {
        return chestIcon;
    }

    @Override
    public void onChestOpened() {
        // Clears only the active flag; the stored URL stays, so setChestActive(true) makes the
        // chest available again.
        chestActive = false;
    }

    @Override
    public void setChestActive(boolean active) {
        chestActive = active;
    }

    @Override
    public boolean isChestAvailable() {
        // Needs both conditions: setChestActive(true) without openChestUrl gives false, and so
        // does a stored URL after onChestOpened.
        return chestActive && chestUrl != null;
    }

    @Override
    public void openChestUrl(String url) {
        chestUrl = url;
    }

    @Override
    public String getInfoModel() {
        // Returns the chest URL stored by openChestUrl, or null after init.
        return chestUrl;
    }

    @Override
    public long getPopupDelay() {
        return POPUP_DELAY_MS;
    }

    /**
     * Reloads the room info, which carries the anchor's wealth and charm.
     */
    @Override
    public void queryRank(String anchorId) {
        // Before any streamId is known there is nothing to reload, so the call does nothing.
        if (streamId != null) {
            loadStream(streamId);
        }
    }

    @Override
    public void checkFollow(int uid) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.USER_SIMPLE).addParam("uid", uid).build()
                .get(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String originResponse, int code) {
                        // Reports only a successful reply that carries data; any other outcome
                        // leaves the view's follow state as it was.
                        if (view != null && data != null && data.getCode() == 0 && data.getData() != null) {
                            view.onFollowStatus(data.getData().getAttetion_status());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }

    @Override
    public void followAnchor(int uid, String chatroomId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.FOLLOW).addParam("f_uid", uid).build()
                .post(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String originResponse, int code) {
                        // A follow succeeds only on code 0. The room is then told with a type 5
                        // message with an empty JSON body, which onChatMessage routes to
                        // onFollowMessage.
                        boolean success = data != null && data.getCode() == 0;
                        if (success && chatRoom != null) {
                            chatRoom.sendRaw(5, "{}");
                        }
                        if (view != null) {
                            view.onFollowResult(success);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (view != null) {
                            view.onFollowResult(false);
                        }
                    }
                });
    }

    @Override
    public void share(final String platform) {
        // The platform goes through PlayBackActivity.platformType under the key platfrom, and the
        // stored streamId and anchorId identify the room.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.SHARE_INFO).addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId).addParam("platfrom", PlayBackActivity.platformType(platform)).build()
                .get(new ResponseCallback<ResultData<ShareInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ShareInfoBean> data, String originResponse, int code) {
                        // A nonzero code shares nothing and shows no message.
                        if (data != null && data.getCode() == 0) {
                            ShareText shareText = ShareText.convertShareInfoToShareText(data.getData());
                            // streamId and anchorId are read when the reply arrives, so a setup
                            // call in between changes what is shared.
                            ShareUtils.share(new ShareDataBean.Builder()
                                    .setPlatform(platform)
                                    .setTittle(shareText.getTitle())
                                    .setText(shareText.getContent())
                                    .setImageUrl(shareText.getCoverUrl())
                                    .setUrl(shareText.getCallbackUrl())
                                    .setItem_id(streamId)
                                    .setItem_uid(String.valueOf(anchorId))
                                    .setType("live")
                                    .setShare(true)
                                    .build());
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Shows 获取分享文案失败, meaning failed to get the share text.
                        ToastUtil.showLong("获取分享文案失败");
                    }
                });
    }

    @Override
    public void onChatMessage(int type, String content) {
        // Messages that arrive after pause are dropped.
        if (view == null) {
            return;
        }
        // Game messages skip parsing and go to the view raw, together with their type.
        if (type >= 200) {
            view.onMessageType(content, type);
            return;
        }
        // The cases parsed with Gson throw on a malformed body, since nothing here catches Gson's
        // exception; only readInt falls back to 0.
        switch (type) {
            case 1: {
                // Parsed once; the same IMText object feeds both callbacks.
                IMText text = GSON.fromJson(content, IMText.class);
                view.onTextMessage(text);
                view.onDanmakuMessage(text);
                break;
            }
            case 2:
                view.onEnterRoomMessage(GSON.fromJson(content, IMText.class));
                break;
            case 3:
                view.onUserLeave(GSON.fromJson(content, IMText.class));
                break;
            case 4:
                // Like messages carry only an index, for example {"index":7} gives 7.
                view.setLikeIndex(readInt(content, "index"));
                break;
            case 5:
                view.onFollowMessage(GSON.fromJson(content, IMText.class));
                break;
            case 10:
                view.onGagChanged(GSON.fromJson(content, IMGag.class));
                break;
            case 11:
                view.onGiftReceived(GSON.fromJson(content, IMGift.class));
                break;
            case 12:
                view.onHitMonster(GSON.fromJson(content, IMH5HitMonster.class));
                break;
            case 13:
                view.onStartGame(GSON.fromJson(content, IMH5StartGame.class));
                break;
            case 14:
                view.onStopGame(GSON.fromJson(content, IMH5StartGame.class));
                break;
            case 100:
                // Type 100 makes two calls, showLiveEnd and then closeWindow.
                view.showLiveEnd();
                view.closeWindow();
                break;
            case 102:
                // A body without realtimeViewerNum sets the count to 0.
                view.setViewerCount(readInt(content, "realtimeViewerNum"));
                break;
            // Ignores types below 1, 6 to 9, 15 to 99, 101, and 103 to 199.
            default:
                break;
        }
    }

    private int readInt(String content, String key) {
        try {
            // optInt gives 0 for a missing or non-numeric key. A body that is not a JSON object
            // throws and also gives 0, so both {} and plain text read as 0.
            return new JSONObject(content).optInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }
}
