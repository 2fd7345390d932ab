/*
 * Defines the two sides of the live viewer screen. IView holds the callbacks the presenter drives
 * with loaded room data, chat room events and request results. Presenter holds the requests the
 * screen makes. LivePlayPresenter implements Presenter; it does not call setBlockedUserIds,
 * showChestButton, showLotteryLabel, onChestEmpty, getChatListView, setPayToTextNum, finishLive or
 * getLiveModel.
 */
package com.soltarix.mktv.play.presenter;

import android.view.View;

import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMH5StartGame;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.play.stats.PlayStatsManager;

import java.util.List;

/**
 * The live room viewer screen and its presenter.
 */
public interface LivePlayContract {

    interface IView {
        void setBlockedUserIds(List<Integer> ids);

        void showChestButton();

        void showLotteryLabel(String icon, boolean visible, boolean available);

        void onChestEmpty();

        /**
         * Receives the raw JSON body and its type, unparsed, for chat types 200 and above.
         */
        void onMessageType(String data, int type);

        /**
         * A type 1 chat message reaches both onTextMessage and onDanmakuMessage with the same
         * parsed IMText.
         */
        void onTextMessage(IMText data);

        void setLikeIndex(int index);

        void onHitMonster(IMH5HitMonster message);

        void onStartGame(IMH5StartGame message);

        void onStopGame(IMH5StartGame message);

        void onGagChanged(IMGag data);

        void onEnterRoomMessage(IMText data);

        View getChatListView();

        void onUserLeave(IMText text);

        void onDanmakuMessage(IMText data);

        void onFollowMessage(IMText data);

        void setPayToTextNum(String count);

        void setViewerCount(int count);

        void finishLive(int viewNum, long wealth, long wealthAdded, boolean isOwner);

        /**
         * Called after the server accepts a floating-screen message; the last argument is the
         * count of free times the server returned.
         */
        void onSpeakSent(String text, int isDanmaku, boolean isTwoSend, int isPayFreeSpeak, int freeTimes);

        /**
         * errorCode is -1 when there is no chat room, the server's code when the server refuses,
         * or the transport code on a failed request.
         */
        void onSendFailed(int errorCode, String errorMessage);

        void onLiveInfoLoaded(ViewLiveModel info);

        void onFollowStatus(int status);

        void startPlay();

        void onFollowResult(boolean success);

        void closeWindow();

        ViewLiveModel getLiveModel();

        void showLiveEnd();

        void onGiftReceived(IMGift gift);

        /**
         * Called when a gift send is answered with code 80003.
         */
        void onGiftInsufficient(Gift gift);
    }

    interface Presenter {
        void init();

        void loadStream(String streamId);

        void loadAnchor(String streamId, int anchorId);

        void start();

        void pause();

        void setup(String streamId, int anchorId, String chatroomId);

        void setStatsManager(PlayStatsManager statsManager);

        void retryLoad(String streamId, int anchorId);

        String getPayHint(int freeTimes);

        /**
         * In LivePlayPresenter, only streamId, anchorId and text go to the server; danmakuText,
         * danmakuType and payFreeSpeak go to the chat room.
         */
        void sendMessage(String streamId, int anchorId, int isPayFreeSpeak, String text, int isDanmaku, String danmakuText,
                         int danmakuType, boolean isTwoSend, int payFreeSpeak);

        void sendGift(Gift gift, int anchorId, String seqId, String giftId, int comboCount, int bundleNum,
                      String chatroomId, int startCombo);

        void sendGiftWithTag(Gift gift, int anchorId, String streamId, int position, String seqId, String giftId,
                             int comboCount, int bundleNum, String chatroomId, int startCombo);

        String getChestIcon();

        void onChestOpened();

        void setChestActive(boolean active);

        boolean isChestAvailable();

        /**
         * In LivePlayPresenter this stores the URL that getInfoModel returns and that
         * isChestAvailable requires.
         */
        void openChestUrl(String url);

        String getInfoModel();

        /**
         * In milliseconds; LivePlayPresenter returns 5000.
         */
        long getPopupDelay();

        void queryRank(String anchorId);

        void checkFollow(int uid);

        void followAnchor(int uid, String chatroomId);

        void share(String platform);
    }
}
