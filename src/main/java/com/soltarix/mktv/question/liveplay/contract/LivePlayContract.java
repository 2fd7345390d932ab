/*
 * Defines the MVP contract for the quiz live-playback screen: empty Model and Presenter types that
 * extend the base MVP interfaces, and View2, the set of callbacks through which the presenter
 * reports enter results, viewer and timer state, chat, system and gag messages, card config,
 * question end, force end and viewer counts.
 */
package com.soltarix.mktv.question.liveplay.contract;

import com.soltarix.mktv.common.mvp.base.BaseModel;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.common.mvp.base.IBasePresenter;
import com.soltarix.mktv.home2.model.QuestionEnterModel;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;

import io.rong.imlib.model.Message;

/**
 * 问答游戏直播源播放相关的 Contract
 */

public interface LivePlayContract {

    /**
     * No members; the presenter's createDefaultModel returns null for this type.
     */
    interface Model extends BaseModel {

    }

    /**
     * The presenter casts its view to this type and calls these methods only after checking that
     * the view is non-null.
     */
    interface View2 extends BaseView {


        /**
         * 网络错误或者获取播放地址错误
         */
        void onTokenError();

        /**
         *
         * @param currentQuestionIndex 当前进行到第几道
         * @param answerTime  答题剩余时间
         * @param questionTime 问题播放剩余时间
         * @param isShowBottomLayout  是否显示房间标题所在的Bottom布局
         */
        void onViewerState(int currentQuestionIndex, long answerTime, long questionTime, boolean isShowBottomLayout);

        /**
         * 进入成功回调
         */
        void onEnterSuccess(QuestionEnterModel data);

        /**
         * Receives gag data from IM messages of type 10.
         */
        void onGagReceived(IMGag imGag);

        /**
         * 聊天消息
         */
        void onTextMessage(IMText imText);

        /**
         * 道具配置回调
         */
        void onCardConfigLoaded(QuestionCardConfig data);

        /**
         * 答题结束
         */
        void onQuestionEnd(QuestionEnd data);

        /**
         *  使用双倍卡回调
         */
        void onDoubleCardResult(UseDoubleCardResult data);

        /**
         * 强制结束答题
         */
        void onForceEnd(String message);

        /**
         * 游戏消息
         */
        void onGameMessage(String message, int what, Message message1);

        /**
         *  即时通讯聊天室加入失败
         */
        void onChatJoinFailed();

        /**
         * 系统信息
         */
        void onSystemMessage(IMText imText);

        /**
         * 聊天消息
         */
        void onChatMessage(IMText imText);

        /**
         * 观众数量变化
         */
        void onViewerCountChanged(int guestNumber);
    }

    /**
     * No members of its own; the presenter's public methods are declared on the implementing
     * class.
     */
    interface Presenter extends IBasePresenter {

    }

}
