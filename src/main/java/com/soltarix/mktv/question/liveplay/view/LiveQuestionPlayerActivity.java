/*
 * Hosts the live quiz room. onCreate writes the stream id into the shared QuestionDataManager
 * state and hands the answer view to that manager's play presenter. It builds a
 * QuestionPlayController over the wait view and two players, then issues the room requests through
 * LivePlayPresenter. Results come back through the LivePlayContract.View2 callbacks. Game messages
 * feed the timeline to the controller and early questions to DataManager; entry and card data go
 * to the presenter and settings; viewer events go to the top view. onPause and onResume mirror the
 * paused flag into the data manager and controller. onDestroy tears everything down and destroys
 * the data manager instance.
 */
package com.soltarix.mktv.question.liveplay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.model.QuestionEnterModel;
import com.soltarix.mktv.home2.view.QuestionLiveWaitView;
import com.soltarix.mktv.live.im.MessageParser;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.question.control.model.QusLineTimeItem;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.game.data.QuestionPlayPresenter;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionStart;
import com.soltarix.mktv.question.game.model.UseDoubleCardResult;
import com.soltarix.mktv.question.game.view.QuestionAlignTopView;
import com.soltarix.mktv.question.game.view.QuestionAnswerView;
import com.soltarix.mktv.question.liveplay.contract.LivePlayContract;
import com.soltarix.mktv.question.liveplay.contract.LivePlayPresenter;
import com.soltarix.mktv.question.liveplay.playControl.QuestionPlayController;
import com.soltarix.mktv.question.liveplay.playControl.VideoPlayerView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.livestream.QuestionStreamViewPlayLive;

import java.util.List;

import io.rong.imlib.model.Message;

/**
 * The live quiz room: the host's stream, the stage clips and the quiz timeline, the question card,
 * the viewer count and cards on top, and the winners at the end.
 */
public class LiveQuestionPlayerActivity extends BaseCompatActivity implements LivePlayContract.View2,
        QuestionAlignTopView.OnTopActionClickListener, View.OnClickListener {

    /**
     * Serves as stream id, room id and session tag alike.
     */
    private String streamId;
    private LivePlayPresenter livePresenter;
    private QuestionPlayPresenter playPresenter;
    private QuestionPlayController playController;
    private QuestionStreamViewPlayLive streamView;
    private QuestionAlignTopView topView;

    public static void start(Context context, String streamId, String chatRoomId) {
        Intent intent = new Intent(context, LiveQuestionPlayerActivity.class);
        // These extra keys must match the ones onCreate reads.
        intent.putExtra("STREAM_ID", streamId);
        intent.putExtra("CHAT_ROOM_ID", chatRoomId);
        // Notification and web callers may pass a non-activity context.
        if (!(context instanceof Activity)) {
            // Android requires this flag when an activity is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_question_player);
        streamId = getIntent().getStringExtra("STREAM_ID");
        String chatRoomId = getIntent().getStringExtra("CHAT_ROOM_ID");

        streamView = (QuestionStreamViewPlayLive) findViewById(R.id.question_stream_view);
        topView = (QuestionAlignTopView) findViewById(R.id.question_top_view);
        topView.setOnTopActionClickListener(this);
        findViewById(R.id.question_double_card).setOnClickListener(this);

        QuestionDataManager dataManager = QuestionDataManager.getInstance();
        // The stream id is stored in the shared state before any request below is issued.
        dataManager.getState().setStreamId(streamId);
        dataManager.getState().setSessionTag(streamId);
        playPresenter = dataManager.getPlayPresenter();
        playPresenter.attachView((QuestionAnswerView) findViewById(R.id.question_answer_view));
        playController = new QuestionPlayController(this, (QuestionLiveWaitView) findViewById(R.id.question_wait_view),
                (VideoPlayerView) findViewById(R.id.question_standby_player), (VideoPlayerView) findViewById(R.id.question_stage_player));

        streamView.setRoomId(streamId);
        streamView.setmStreamID(streamId);
        livePresenter = new LivePlayPresenter(this);
        // Each request answers through the View2 callbacks further down.
        livePresenter.fetchLiveInfo(streamId);
        livePresenter.requestCardConfig();
        livePresenter.checkVideoStatus(streamId);
        livePresenter.initRoom(streamId, chatRoomId);
        livePresenter.requestViewerEnter(streamId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QuestionDataManager.getInstance().setPaused(false);
        playController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The shared paused flag and the controller are switched together, in step with onResume.
        QuestionDataManager.getInstance().setPaused(true);
        playController.pause();
    }

    @Override
    protected void onDestroy() {
        // The stream and presenters are stopped before the QuestionDataManager instance is
        // destroyed and super.onDestroy runs.
        streamView.stopPlay(streamId);
        streamView.clearView();
        livePresenter.release();
        playController.release();
        topView.release();
        QuestionDataManager.getInstance().destroyInstance();
        super.onDestroy();
    }

    @Override
    public void onTokenError() {
        ToastUtil.showShort("直播信号获取失败");
    }

    @Override
    public void onViewerState(int currentQuestionIndex, long answerTime, long questionTime, boolean isShowBottomLayout) {
        // Starts the stream view once the viewer state arrives.
        streamView.startAction();
    }

    @Override
    public void onEnterSuccess(QuestionEnterModel data) {
        topView.updateFromEnterModel(data);
        if (data.getUser() != null) {
            int reliveCards = data.getUser().getResurrectionCardNum();
            playPresenter.setResurrectionCardNum(reliveCards);
            // The revive count is reduced to a flag: 3 cards give 1 and 0 cards give 0.
            playPresenter.setReliveNum(reliveCards > 0 ? 1 : 0);
            playPresenter.setExcludeCardNum(data.getUser().getExcludeCardNum());
        }
    }

    @Override
    public void onCardConfigLoaded(final QuestionCardConfig data) {
        DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
            @Override
            public void accept(SettingBean settingBean) {
                // When no settings load, the card config is not stored.
                if (settingBean != null) {
                    settingBean.setmQuestionCardConfig(data);
                }
            }
        });
    }

    /**
     * 2000 starts the quiz with its timeline; 2001 brings a question ahead of its moment on the
     * timeline.
     */
    @Override
    public void onGameMessage(String message, int what, Message message1) {
        if (what == 2000) {
            // Counts timeline items with action 2 as the round's total. Actions [1, 2, 3, 2] give
            // a total of 2. The total is stored before the controller receives the timeline.
            JsonObject start = new JsonParser().parse(message).getAsJsonObject();
            List<QusLineTimeItem> timeline = new Gson().fromJson(start.get("timeline"), new TypeToken<List<QusLineTimeItem>>() {
            }.getType());
            int total = 0;
            for (QusLineTimeItem item : timeline) {
                if (item.getAction() == 2) {
                    total++;
                }
            }
            QuestionDataManager.getInstance().getState().setTotalCount(total);
            playController.loadQuestion(streamId, timeline);
        } else if (what == 2001) {
            QuestionStart question = MessageParser.parse(message, QuestionStart.class).getData();
            // Checking by question id means a repeated 2001 for the same question is stored only
            // once.
            if (question != null && DataManager.getInstance().getQuestionStart(question.getQuestion_id()) == null) {
                DataManager.getInstance().addQuestionStart(question);
            }
        }
    }

    @Override
    public void onQuestionEnd(QuestionEnd data) {
        QuestionDataManager.getInstance().onQuestionEnd(data);
    }

    @Override
    public void onDoubleCardResult(UseDoubleCardResult data) {
    }

    @Override
    public void onForceEnd(String message) {
        // Shows the server's message, then closes the room.
        ToastUtil.show(message);
        finish();
    }

    @Override
    public void onChatJoinFailed() {
    }

    @Override
    public void onGagReceived(IMGag imGag) {
    }

    @Override
    public void onChatMessage(IMText imText) {
    }

    @Override
    public void onTextMessage(IMText imText) {
        // Text messages are fed to the top view as viewer joins.
        topView.onViewerJoined(imText);
    }

    @Override
    public void onSystemMessage(IMText imText) {
        // System messages are fed to the top view as viewer leaves.
        topView.onViewerLeft(imText);
    }

    @Override
    public void onViewerCountChanged(int guestNumber) {
        topView.setViewerCount(guestNumber);
    }

    /**
     * 1: the exclude card on the current question; 2: leave the room.
     */
    @Override
    public void onActionClick(int action) {
        QuestionDataManager dataManager = QuestionDataManager.getInstance();
        if (action == 1) {
            if (dataManager.canUseDecreaseCard()) {
                // The card targets the id of the last started question.
                playPresenter.useExcludeCard(streamId, dataManager.getState().getStartRecord().getQuestionId(), 1);
            } else {
                ToastUtil.show("排错卡已用完");
            }
        } else if (action == 2) {
            finish();
        }
    }

    /**
     * The double card: allowed on the current question, then paid with diamonds.
     */
    @Override
    public void onClick(View v) {
        QuestionDataManager dataManager = QuestionDataManager.getInstance();
        // Uses the number of the last started question. Both double-card rules must pass before
        // diamonds are checked, so a player is never sent to recharge for a question where the
        // card is not allowed. Without enough diamonds the recharge dialog opens; otherwise the
        // card is bought.
        int number = dataManager.getState().getStartRecord().getNumber();
        if (!dataManager.canDoubleCardNow(number) || !dataManager.canUseDoubleCard(number)) {
            ToastUtil.show("本题不能使用加倍卡");
        } else if (!dataManager.hasWorthDiamonds()) {
            playPresenter.showRechargeDialog();
        } else {
            playPresenter.buyDoubleCard();
        }
    }
}
