package com.soltarix.mktv.question.game.data;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.SoundManager;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.question.game.model.BuyDoubleCardResult;
import com.soltarix.mktv.question.game.model.QuestionCommit;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionEndRecord;
import com.soltarix.mktv.question.game.model.QuestionExclude;
import com.soltarix.mktv.question.game.model.QuestionGetState;
import com.soltarix.mktv.question.game.model.QuestionItemBean;
import com.soltarix.mktv.question.game.model.QuestionLiveNum;
import com.soltarix.mktv.question.game.model.QuestionResult;
import com.soltarix.mktv.question.game.model.QuestionResultRecord;
import com.soltarix.mktv.question.game.model.QuestionStart;
import com.soltarix.mktv.question.game.model.QuestionStartRecord;
import com.soltarix.mktv.question.game.view.QuestionAnswerView;
import com.soltarix.mktv.question.game.view.WinnerResultDialog;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.recharge.RechargeDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter over a QuestionAnswerView held in the inherited mView. Most view calls are wrapped in
 * an mView null check because they run from network callbacks or delayed tasks that can arrive
 * after the view is gone. All round data is read from and written to the QuestionDataManager
 * singleton rather than kept here.
 */
public class QuestionPlayPresenter extends BasePresenter<QuestionAnswerView> {

    /**
     * Set back to 0 whenever a start, result or end reply with data is stored.
     */
    private int retryCount = 0;
    /**
     * Share-tips dialog built by ShareTipsTask; resetView cancels it and drops the reference if it
     * is showing.
     */
    private WinnerResultDialog shareDialog = null;
    /**
     * Winner dialog built by handleStartState, handleResultState or showWinDialog; each new one
     * replaces the reference, and resetView cancels the one showing.
     */
    private WinnerResultDialog resultDialog = null;
    /**
     * Built on the first confirm in showRechargeDialog and reused after that until
     * dismissRechargeDialog cancels it and sets it to null.
     */
    private RechargeDialog rechargeDialog;
    /**
     * The one pending share-tips runnable; showShareTips removes any earlier one before posting,
     * so at most one is queued.
     */
    private ShareTipsTask shareTipsTask = null;
    /**
     * Set false while an exclude-card or answer request is in flight and set true again when that
     * request fails. The view reads it through getAnswerable.
     */
    private boolean answerable = true;//控制答题是否可以点击
    /**
     * True once an answer reply with data has arrived, or after setAnswerable(false).
     * ChoiceTimeoutTask resends only while it is false, and setAnswerable keeps it the inverse of
     * answerable.
     */
    private boolean clickHttpBack = false;//点击答题按钮后，此控制不能再点击。
    /**
     * Set true by ChoiceTimeoutTask after its first resend. If the task runs again with still no
     * reply, it shows a toast, unlocks answering and stops.
     */
    private boolean networkUnstable = false;//网络不稳定
    /**
     * The one armed timeout task; scheduleChoice removes an older one from the handler before
     * posting a new one.
     */
    private ChoiceTimeoutTask clickTask = null;//答题超时的异步任务

    /**
     * Leaves mView unset, so until attachView is called the mView-guarded methods change no view,
     * and chooseItem, useExcludeCard and the fetch-state methods send no request.
     */
    public QuestionPlayPresenter() {

    }

    /**
     * Registers the click listener on the view. The no-argument constructor does not; attachView
     * does it for a presenter built that way.
     */
    public QuestionPlayPresenter(QuestionAnswerView view) {
        super(view);
        Logger.info("quiz_debug", "QuestionPlayPresenter.init " + this);
        if (mView != null) {
            mView.setQuestionAnswerViewLisener(itemClickListener);
        }
    }

    /**
     * Gives the presenter obtained through QuestionDataManager its view and the view its choice
     * listener, as the view constructor does.
     */
    public void attachView(QuestionAnswerView view) {
        // Sets both inherited view fields; this class only reads mView.
        this.view = view;
        this.mView = view;
        view.setQuestionAnswerViewLisener(itemClickListener);
    }

    /**
     * 使用排错卡
     *
     * @param room_id
     * @param question_id
     * @param mode
     */
    public void useExcludeCard(final String room_id, final int question_id, final int mode) {
        // Empty room id or question id 0 stops the call with a toast, before answering is locked
        // and before any request is sent.
        if (TextUtils.isEmpty(room_id) || question_id == 0) {
            Logger.info("quiz_debug", "httpUseExcludeCard 答题参数错误 stream_id=" + room_id + " question_id=" + question_id + " mode=" + mode);
            ToastUtil.show("使用排错卡参数错误");
            return;
        }
        if (mView != null) {
            // Kept only to log the response time in the callbacks.
            final long startTime = System.currentTimeMillis();
            // setAnswerable(false) also sets clickHttpBack true, so a ChoiceTimeoutTask that fires
            // while this request is open does not resend an answer.
            setAnswerable(false);//不允许再点了
            Logger.info("quiz_debug", "httpUseExcludeCard 点击了排错卡的时间是：" + DateUtils.formatTime(startTime));
            // PUT with mode, question_id and the room id sent as stream_id.
            new ApiClient.RequestBuilder().setUrl(ApiUrls.USE_EXCLUDE_CARD).addParam("mode", mode).addParam("question_id", question_id).addParam("stream_id", room_id).build().put(new ResponseCallback<ResultData<QuestionExclude>>() {

                @Override
                public void onSuccess(ResultData<QuestionExclude> resultData, String str, int statusCode) {
                    Logger.info("quiz_debug", "httpUseExcludeCard 响应时间=" + String.valueOf(System.currentTimeMillis() - startTime));
                    if (resultData != null) {
                        Logger.info("quiz_debug", "httpUseExcludeCard code=" + resultData.getCode());
                        // Code 0 is the only success code; any other code goes to the branch that
                        // unlocks answering and shows the server message.
                        if (resultData.getCode() == 0) {
                            QuestionExclude questionExclude = resultData.getData();
                            if (questionExclude != null) {
                                if (mView != null) {
                                    // The view gets both the exclude payload and the question id
                                    // it was used on.
                                    mView.showExclude(questionExclude,question_id);
                                }
                                // With mode 2, a successful use posts EXCLUDE_CARD_USED and sets
                                // the stored exclude card count to 0; mode 1 (a card the user
                                // holds) takes one card off the count.
                                if(mode == 2) {
                                    EventBus.getDefault().post(new EventCodes.EventMessage<String>(EventCodes.EXCLUDE_CARD_USED, ""));
                                    setExcludeCardNum(0);
                                } else {
                                    // A mode other than 2 counts down the stored card count by
                                    // one; a stored count of 3 becomes 2.
                                    setExcludeCardNum(QuestionDataManager.getInstance().getState().getCardState().getCardCount() - 1);
                                }
                            } else {
                                // Success code but no payload: only the view's exclude-card
                                // control is reset. answerable and clickHttpBack keep the values
                                // set before the request.
                                if (mView != null) {
                                    mView.resetExcludeCard();
                                }
                                Logger.info("quiz_debug", "httpUseExcludeCard onFail questionExclude null");
                            }
                        } else {
                            // On an error code answering is unlocked again, so the user can still
                            // pick an option for this question.
                            answerable = true;
                            clickHttpBack = false;
                            if (mView != null) {
                                mView.resetExcludeCard();
                            }
                            Logger.info("quiz_debug", "httpUseExcludeCard onFail getMessage=" + resultData.getMessage());
                            ToastUtil.show(resultData.getMessage());
                        }
                    }
                }

                @Override
                public void onFail(int statusCode, String message) {
                    // A network failure unlocks answering the same way but shows no toast.
                    Logger.info("quiz_debug", "httpUseExcludeCard onFail message=" + message + " 响应时间=" + String.valueOf(System.currentTimeMillis() - startTime));
                    answerable = true;
                    clickHttpBack = false;
                    if (mView != null) {
                        mView.resetExcludeCard();
                    }
                }

            });
        }
    }

    /**
     * 购买双倍卡
     */
    public void buyDoubleCard() {
        // Sends a bodiless POST only while a view is attached; a tap with no view does nothing.
        if (mView != null) {
            Logger.info("quiz_debug", "httpBuyDoubleCard 点击了奖金双倍时间：" + DateUtils.formatTime(System.currentTimeMillis()));
            new ApiClient.RequestBuilder().setUrl(ApiUrls.BUY_DOUBLE_CARD).build().post(new ResponseCallback<ResultData<BuyDoubleCardResult>>() {
                @Override
                public void onSuccess(ResultData<BuyDoubleCardResult> resultData, String str, int statusCode) {
                    // On code 0 with data, QuestionDataManager.onBuyDoubleCard runs first and the
                    // view is told after. A non-zero code shows the server message, and a null
                    // reply does nothing.
                    if (resultData != null && resultData.getCode() == 0) {
                        Logger.info("quiz_debug", "httpBuyDoubleCard.onSuccess resultData：" + resultData);
                        BuyDoubleCardResult buyDoubleCardResult = resultData.getData();
                        if (buyDoubleCardResult != null) {
                            QuestionDataManager.getInstance().onBuyDoubleCard(buyDoubleCardResult);
                            mView.onDoubleCardBought();
                        }
                    } else if (resultData != null) {
                        Logger.info("quiz_debug", "httpBuyDoubleCard onFail getMessage=" + resultData.getMessage());
                        ToastUtil.show(resultData.getMessage());
                    }
                }

                @Override
                public void onFail(int statusCode, String message) {
                    // Network failure shows the raw failure message as a toast.
                    Logger.info("quiz_debug", "httpBuyDoubleCard onFail getMessage=" + message);
                    ToastUtil.show(message);
                }

            });
        }
    }

    /*开始答题http请求*/
    public void startQuestion(final int questionId) {
        // Fetches the start payload for a question and hands it to handleStart unless it was
        // already cached or a skip is pending; no retry follows a failure.
        Logger.info("quiz_debug", "HttpStart questionId=" + questionId);
        // GET with the question id and the stream id read from shared state at call time.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_START).addParam("question_id", questionId).addParam("stream_id", QuestionDataManager.getInstance().getState().getStreamId()).build().get(new ResponseCallback<ResultData<QuestionStart>>() {
            @Override
            public void onSuccess(ResultData<QuestionStart> resultData, String str, int statusCode) {
                if (resultData != null) {
                    // If DataManager already holds a start for this question id, the whole reply
                    // is ignored, so each question's start is stored and handled at most once.
                    if (null == DataManager.getInstance().getQuestionStart(questionId)) {
                        Logger.info("quiz_debug","HttpStart.onSuccess questionId:"+questionId +" code=" + resultData.getCode()+" str:"+str);
                        if (resultData.getCode() == 0) {
                            QuestionStart questionCommit = resultData.getData();
                            if (questionCommit != null) {
                                retryCount = 0;
                                DataManager.getInstance().addQuestionStart(questionCommit);
                                // A positive start skip count makes this reply be cached but not
                                // shown, and the count is reset to 0 rather than decremented; a
                                // count of 2 is cleared by one reply.
                                if (QuestionDataManager.getInstance().getStartSkipCount() > 0) {
                                    QuestionDataManager.getInstance().setStartSkipCount(0);
                                } else {
                                    handleStart(questionCommit);
                                }
                            } else {
                                Logger.info("quiz_debug", "HttpStart onFail questionId:"+questionId + " questionCommit null");
                            }
                        } else {
                            Logger.info("quiz_debug", "HttpStart onFail questionId:"+questionId +" getMessage=" + resultData.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String message) {
                Logger.info("quiz_debug", "HttpStart onFail statusCode=" + statusCode+" questionId:"+questionId  + " message=" + message);
            }

        });
    }

    /**
     * Same flow as startQuestion for a question's result: cache check by question id, store, then
     * handleResult unless the result skip count is positive, in which case the count is reset to
     * 0.
     */
    public void fetchResult(final int questionId) {
        Logger.info("quiz_debug", "HttpResult questionId=" + questionId);
        new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_RESULT).addParam("question_id", questionId).addParam("stream_id", QuestionDataManager.getInstance().getState().getStreamId()).build().get(new ResponseCallback<ResultData<QuestionResult>>() {
            @Override
            public void onSuccess(ResultData<QuestionResult> resultData, String str, int statusCode) {
                if (resultData != null) {
                    // A result already cached for this question id makes the reply be ignored.
                    if(null == DataManager.getInstance().getQuestionResult(questionId)){
                        Logger.info("quiz_debug", "HttpResult.onSuccess questionId=" + questionId + " code=" + resultData.getCode());
                        if (resultData.getCode() == 0) {
                            QuestionResult questionCommit = resultData.getData();
                            if (questionCommit != null) {
                                retryCount = 0;
                                DataManager.getInstance().addQuestionResult(questionCommit);
                                // As with starts, one reply clears any positive result skip count
                                // to 0 and is not shown.
                                if (QuestionDataManager.getInstance().getResultSkipCount() > 0) {
                                    QuestionDataManager.getInstance().setResultSkipCount(0);
                                } else {
                                    handleResult(questionCommit);
                                }
                            } else {
                                Logger.info("quiz_debug", "HttpResult onFail questionCommit null");
                            }
                        } else {
                            Logger.info("quiz_debug", "HttpResult onFail getMessage=" + resultData.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String message) {
                Logger.info("quiz_debug", "HttpResult onFail statusCode = " + statusCode + " questionId=" + questionId + " message=" + message);
            }

        });
    }

    /*答题结束http请求*/
    public void endQuestion() {
        // Fetches the round end by stream id only; DataManager holds a single end, so once one is
        // stored every later end reply is ignored.
        Logger.info("quiz_debug", "HttpEnd ");
        new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_END).addParam("stream_id", QuestionDataManager.getInstance().getState().getStreamId()).build().get(new ResponseCallback<ResultData<QuestionEnd>>() {
            @Override
            public void onSuccess(ResultData<QuestionEnd> resultData, String str, int statusCode) {
                if (resultData != null) {
                    if(null == DataManager.getInstance().getQuestionEnd()) {
                        Logger.info("quiz_debug", "HttpEnd code=" + resultData.getCode());
                        if (resultData.getCode() == 0) {
                            QuestionEnd questionEnd = resultData.getData();
                            if (questionEnd != null) {
                                retryCount = 0;
                                DataManager.getInstance().setQuestionEnd(questionEnd);
                                // A positive end skip count is cleared to 0 and this end is stored
                                // but not handled.
                                if (QuestionDataManager.getInstance().getEndSkipCount() > 0) {
                                    QuestionDataManager.getInstance().setEndSkipCount(0);
                                } else {
                                    handleEnd(questionEnd);
                                }
                            } else {
                                Logger.info("quiz_debug", "HttpEnd onFail questionCommit null");
                            }
                        } else {
                            Logger.info("quiz_debug", "HttpEnd onFail getMessage=" + resultData.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFail(int statusCode, String message) {
                Logger.info("quiz_debug", "HttpEnd onFail statusCode=" + statusCode + " message=" + message);
            }

        });
    }

    /**
     * 选择答案
     *
     * @param room_id     房间号
     * @param option_id   答案ID
     * @param question_id 题目ID
     * @param index       索引
     */
    public void chooseItem(final String room_id, final int option_id, final int question_id, final int index) {
        // Option id 0 or question id 0 stops the call with a toast, and nothing is marked in
        // flight.
        if (TextUtils.isEmpty(room_id) || option_id == 0 || question_id == 0) {
            Logger.info("quiz_debug", "httpChoiceItem 答题参数错误 stream_id=" + room_id + " option_id=" + option_id + " question_id=" + question_id + " index=" + index);
            ToastUtil.show("答题参数错误");
            return;
        }
        if (mView != null) {
            final long startTime = System.currentTimeMillis();
            Logger.info("quiz_debug", "httpChoiceItem question_id " + question_id + " 点击了选项时间是：" + DateUtils.formatTime(startTime));
            // Marks this question as having an answer in flight; the click listener refuses
            // further taps on the same question while it is set.
            QuestionDataManager.getInstance().getState().setChoosingQuestionId(question_id);
            new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_CHOOSE).addParam("option_id", option_id).addParam("question_id", question_id).addParam("stream_id", room_id).build().put(new ResponseCallback<ResultData<QuestionCommit>>() {
                @Override
                public void onSuccess(ResultData<QuestionCommit> resultData, String str, int statusCode) {
                    Logger.info("quiz_debug", "httpChoiceItem 响应时间=" + String.valueOf(System.currentTimeMillis() - startTime));
                    // The in-flight marker is cleared only if it still names this question, so a
                    // late reply for question 5 leaves a marker already set for question 6.
                    if (question_id == QuestionDataManager.getInstance().getState().getChoosingQuestionId()) {
                        QuestionDataManager.getInstance().getState().setChoosingQuestionId(0);
                    }
                    if (resultData != null) {
                        Logger.info("quiz_debug", "httpChoiceItem question_id " + question_id + " code=" + resultData.getCode());
                        if (resultData.getCode() == 0) {
                            QuestionCommit questionCommit = resultData.getData();
                            if (questionCommit != null) {
                                // clickHttpBack true stops ChoiceTimeoutTask from resending, and
                                // answerable false locks the options.
                                clickHttpBack = true;
                                answerable = false;
                                // The stored choice uses the question and option ids from the
                                // server reply, not the arguments, so handleResult compares the
                                // correct option with what the server accepted.
                                QuestionDataManager.getInstance().getState().setMyChoice(questionCommit.getQuestionId(), questionCommit.getOptionId());
                                if (mView != null) {
                                    mView.setSelectedOption(questionCommit.getOptionId());
                                }
                                // Refreshes the question number shown, from the start record.
                                updateQuestionNumber();
                            } else {
                                // Success code but no data is treated like a rejection: answering
                                // is unlocked and an error toast is shown.
                                answerable = true;
                                clickHttpBack = false;
                                Logger.info("quiz_debug", "httpChoiceItem onFail questionCommit null");
                                ToastUtil.show("提交数据错误");
                            }
                        } else {
                            answerable = true;
                            clickHttpBack = false;
                            Logger.info("quiz_debug", "httpChoiceItem onFail getMessage=" + resultData.getMessage());
                            ToastUtil.show(resultData.getMessage());
                        }
                    }
                }

                @Override
                public void onFail(int statusCode, String message) {
                    // The in-flight marker is cleared under the same same-question rule, so a
                    // later tap on this question can be sent again.
                    if (question_id == QuestionDataManager.getInstance().getState().getChoosingQuestionId()) {
                        QuestionDataManager.getInstance().getState().setChoosingQuestionId(0);
                    }
                    Logger.info("quiz_debug", "httpChoiceItem question_id " + question_id + " onFail message=" + message + " 响应时间=" + String.valueOf(System.currentTimeMillis() - startTime));
                    ToastUtil.show("选择失败！");
                    // Unlocking here lets the user choose again; a pending ChoiceTimeoutTask also
                    // sees clickHttpBack false and may resend.
                    answerable = true;
                    clickHttpBack = false;
                }
            });
        }
    }

    /**
     * Receives option taps from the view. When QuestionDataManager.isRunning is set, it only marks
     * the option and stores the choice locally, with no request. Otherwise it refuses duplicates
     * and goes through scheduleChoice to send the answer with a timeout.
     */
    private final QuestionAnswerView.ChoiceListener itemClickListener = new QuestionAnswerView.ChoiceListener() {
        @Override
        public void onClick(int option_id, int index) {
            if (QuestionDataManager.isRunning) {
                if (mView != null) {
                    mView.setSelectedOption(option_id);
                    // The question id always comes from the current start record, not from the
                    // view.
                    int question_id = QuestionDataManager.getInstance().getState().getStartRecord().getQuestionId();
                    Logger.info("quiz_debug", "itemClick question_id=" + question_id);
                    QuestionDataManager.getInstance().getState().setMyChoice(question_id, option_id);
                }
            } else {
                QuestionDataManager.QuestionState data = QuestionDataManager.getInstance().getState();
                int question_id = data.getStartRecord().getQuestionId();
                // A stored choice above 0, or an open request for this question, means the
                // question is already answered or being answered, so the tap is dropped without a
                // request.
                if (data.getMyChoice(question_id) > 0 || data.getChoosingQuestionId() == question_id) {//重复答题，不能再发http请求
                    Logger.info("quiz_debug", "onClick-answer index:" + index + ", return state 3， data.getMyChoice(question_id):" + data.getMyChoice(question_id) + " data.getChoosingQuestionId() != question_id：" + (data.getChoosingQuestionId() != question_id));
                    return;
                }
                // Sends with the stream id from shared state rather than a room id held by the
                // view.
                scheduleChoice(QuestionDataManager.getInstance().getState().getStreamId(), option_id, question_id, index);
            }
        }

        @Override
        public void revive() {

        }

        @Override
        public void uploadTVResult() {

        }
    };


    /**
     * Read by the view to decide whether taps are allowed.
     */
    public boolean getAnswerable() {
        return answerable;
    }

    public void setAnswerable(boolean answerable) {
        // clickHttpBack is kept the inverse: setAnswerable(true) clears it, so an armed
        // ChoiceTimeoutTask may resend, while setAnswerable(false) sets it and stops any resend.
        this.answerable = answerable;
        clickHttpBack = !answerable;
    }

    /*钻石不足时提示充值*/
    public void showRechargeDialog() {
        // Asks for confirmation first and opens the recharge dialog only on confirm.
        final ConfirmDialog dialog = new ConfirmDialog(mView.getContext());
        dialog.setClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int buttonType) {
                // Button type 1 opens the recharge dialog and closes the confirm dialog; type 0
                // only closes the confirm dialog.
                if (buttonType == 1) {
                    if (rechargeDialog == null) {
                        rechargeDialog = new RechargeDialog(mView.getContext());
                    }
                    // Data is loaded again on every show, even when the dialog object is reused.
                    rechargeDialog.loadData();
                    rechargeDialog.show();
                    dialog.dismiss();
                } else if (buttonType == 0) {
                    dialog.dismiss();
                }
            }
        });
        String title = App.getContext().getResources().getString(R.string.no_diamond);
        String cancel = "取消";
        String ok = "充值";
        dialog.showDialog(-1, null, title, cancel, ok);
    }

    /**
     * Shows the stored start number only when it is above 0, so nothing is shown before any start
     * has been recorded.
     */
    private void updateQuestionNumber() {
        if (mView != null) {
            if (QuestionDataManager.getInstance().getState() != null && QuestionDataManager.getInstance().getState().getStartRecord() != null) {
                QuestionStartRecord questionStartRecord = QuestionDataManager.getInstance().getState().getStartRecord();
                if (questionStartRecord.getNumber() > 0) {
                    mView.showQuestionNumber(questionStartRecord.getNumber());
                }
            }
        }
    }

    /**
     * Sends the answer at once, then arms a one-second check. With no reply with data by 1 s, the
     * answer is sent again; if there is still none at 2 s, a toast asks the user to choose again
     * and answering is unlocked.
     */
    private void scheduleChoice(String stream_id, int option_id, int question_id, int index) {
        Logger.info("quiz_debug", "chtrolItemClick stream_id=" + stream_id + " option_id=" + option_id + " question_id=" + question_id + " index=" + index);
        // Cleared before the request so that the timeout task resends unless a reply with data, or
        // another setAnswerable(false), sets it again.
        clickHttpBack = false;
        chooseItem(stream_id, option_id, question_id, index);
        if (clickTask != null) {
            App.removiewHandler(clickTask);
            clickTask = null;
        }
        // Reset so the first run of the new task resends instead of giving up at once.
        networkUnstable = false;
        clickTask = new ChoiceTimeoutTask(stream_id, option_id, question_id, index);
        App.postDelay(clickTask, 1000L);
    }

    //重置以及清除数据
    public void resetView() {
        // Clears the view and closes the share and winner dialogs if they are showing; a dialog
        // that is not showing keeps its reference.
        if (mView != null) {
            mView.reset();
        }

        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
            shareDialog = null;
        }

        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.cancel();
            resultDialog = null;
        }
    }

    /*开始答题*/
    public void handleStart(QuestionStart questionStart) {
        // Shows a question start and decides whether the user may still answer. Watch-only users
        // see it with the game-over text. Players see it directly when numbers run on in order and
        // the previous result was received, go through the relive card when the numbers skip, and
        // otherwise let the server state decide. A null payload only shows a toast.
        if (questionStart == null) {
            Logger.info("quiz_debug", "IMStart mView null");
            ToastUtil.show("答题初始化数据异常");
        } else {
            // With no start record nothing is shown and nothing is posted.
            QuestionStartRecord questionStartRecord = QuestionDataManager.getInstance().getState().getStartRecord();
            if (questionStartRecord == null) {
                Logger.info("quiz_debug", "IMStart questionStartRecord null");
            } else {
                // Posts an event with code 150 before the view is reset; handleResult and
                // handleEnd post the same code.
                EventBus.getDefault().post(new EventCodes.EventMessage<String>(150, ""));

                if (mView != null) {
                    mView.reset();
                }

                Logger.info("quiz_debug", "******* IMStart ******* number=" + questionStart.getNumber()
                        + "\n question_id=" + questionStart.getQuestion_id()
                        + "\n getReliveCardCanUse=" + QuestionDataManager.getInstance().getState().getReliveCardCanUse()
                        + "\n isNotPlay=" + QuestionDataManager.getInstance().getState().isNotPlay()
                        + "\n reliveNum=" + QuestionDataManager.getInstance().getState().getReliveNum());

                // The start sound plays for every start that gets this far, watch-only users
                // included.
                SoundManager.getInstance().play(R.raw.qus);

                // Watch-only users get the record updated and the question shown with the stored
                // game-over text, then share tips are scheduled.
                if (QuestionDataManager.getInstance().getState().isNotPlay()) {
                    //更新当前题目的状态信息
                    questionStartRecord.setQuestionId(questionStart.getQuestion_id());
                    questionStartRecord.setNumber(questionStart.getNumber());
                    /** 题目正常开始了，不能答题 */
                    showQuestion(questionStart, QuestionDataManager.getInstance().getState().getGameOverText());

                    // -1 makes scheduleShareTips fetch the beat number from the server before
                    // showing the tips.
                    scheduleShareTips(-1);

                } else {
                    // The stored start number is the last question shown; 0 means none yet.
                    int ques_number_stored = questionStartRecord.getNumber();
                    if (ques_number_stored > 0) {//存在正常的状态，做重复判断
                        ques_number_stored += 1;
                        // Stored 3 plus one is 4, so an incoming start numbered 4 is in order; one
                        // numbered 6 means starts were skipped and goes to the relive branch.
                        if (ques_number_stored == questionStart.getNumber()) {//逻辑编号是连续的，正常进入
                            //正常进入，需要判断上一个题目的结果
                            QuestionResultRecord questionResultRecord = QuestionDataManager.getInstance().getState().getResultRecord();
                            int temp_number = questionResultRecord.getNumber();
                            // A stored result number of 3 with start 4 means the result for 3 was
                            // seen, so the question is shown. If the stored result is still 2, the
                            // result for 3 was missed and whether the user is still in is asked of
                            // the server.
                            if (temp_number + 1 == questionStart.getNumber()) {//如果前面的结果都已经预知，继续前行
                                Logger.info("quiz_debug", "IMStart 已经正常收到上一个题目的结果了，表示是正常的,然后存储数据，显示界面。题目编号：" + questionStart.getNumber() + " 题目内容：" + questionStart.getQuestions_title());
                                questionStartRecord.setQuestionId(questionStart.getQuestion_id());
                                questionStartRecord.setNumber(questionStart.getNumber());
                                showQuestion(questionStart, "");
                            } else {//进入生死未卜状态，拉取自己的信息
                                Logger.info("quiz_debug", "IMStart 有问题，上一个题目的结果没收到，生死未卜，通过服务端获取是否自己还活着。题目编号：" + questionStart.getNumber() + " 题目内容：" + questionStart.getQuestions_title());
                                questionStartRecord.setQuestionId(questionStart.getQuestion_id());
                                questionStartRecord.setNumber(questionStart.getNumber());
                                // The game-over string is passed as the text to use if the server
                                // reports the user out; the empty last argument keeps
                                // onReliveCardUsed from being called on that path.
                                fetchStateForStart(QuestionDataManager.getInstance().getState().getStreamId(), questionStartRecord, questionStart, App.getContext().getResources().getString(R.string.qus_game_over), "");
                            }
                        } else {
                            // Revive path. It needs reliveCardCanUse == 1 and a positive relive
                            // count. When this question number equals the relive limit number,
                            // canReliveOnLast() must also allow it. Using a card decrements
                            // the count and sets can-use to 0, so no further card is taken until
                            // server state sets the flag again.
                            if (QuestionDataManager.getInstance().getState().getReliveCardCanUse() == 1) {//复活卡可以使用
                                QuestionDataManager dataManager = QuestionDataManager.getInstance();
                                QuestionDataManager.QuestionState questionState = dataManager.getState();
                                int numOfL = questionState.getReliveNum();
                                boolean canUseCard = true;
                                int number = questionStart.getNumber();
                                int canLiveNum = questionState.getReliveLimitNumber();
                                // With a relive limit number of 10, start 10 uses the card only if
                                // canReliveOnLast allows it, while start 9 needs only a positive
                                // count.
                                if (number == canLiveNum) {//当前的num刚好是等于最大能使用复活卡的num
                                    canUseCard = dataManager.canReliveOnLast();
                                }
                                if (numOfL > 0 && canUseCard) {//有复活卡可以用,可以继续答题，并设置不能再使用复活卡了。
                                    Logger.info("quiz_debug", "IMStart 能用复活卡，有复活卡，可以继续答题，并设置不能再使用复活卡了。题目编号：" + questionStart.getNumber() + " 复活卡数量：" + numOfL + " 题目内容：" + questionStart.getQuestions_title());
                                    // setResurrectionCardNum writes the new count into both
                                    // reliveNum and reviveCount.
                                    setResurrectionCardNum(numOfL - 1);
                                    //已经不能再使用复活卡了。
                                    QuestionDataManager.getInstance().getState().setReliveCardCanUse(0);
                                    questionStartRecord.setQuestionId(questionStart.getQuestion_id());
                                    questionStartRecord.setNumber(questionStart.getNumber());
                                    if (mView != null) {
                                        mView.onReliveCardUsed();
                                    }
                                    showQuestion(questionStart, "");
                                } else {//没有复活卡，只能观战，此时发生与服务器的同步
                                    // No card or not allowed on the limit number: the record is
                                    // updated and the server state decides how the question is
                                    // shown.
                                    Logger.info("quiz_debug", "IMStart 没有复活卡，禁止答题，只能观战，出现异常了，以服务端为准。题目编号：" + questionStart.getNumber() + " 题目内容：" + questionStart.getQuestions_title());
                                    questionStartRecord.setQuestionId(questionStart.getQuestion_id());
                                    questionStartRecord.setNumber(questionStart.getNumber());
                                    fetchStateForStart(QuestionDataManager.getInstance().getState().getStreamId(), questionStartRecord, questionStart, App.getContext().getResources().getString(R.string.qus_game_over), "");
                                }
                            } else {//复活卡不能使用
                                // The can-use flag is not 1, so the server state decides, exactly
                                // as when no card is left.
                                Logger.info("quiz_debug", "IMStart 不能使用复活卡，可能已经使用过了。，出现异常了，以服务端为准。题目编号：" + questionStart.getNumber() + " 题目内容：" + questionStart.getQuestions_title());
                                questionStartRecord.setQuestionId(questionStart.getQuestion_id());
                                questionStartRecord.setNumber(questionStart.getNumber());
                                fetchStateForStart(QuestionDataManager.getInstance().getState().getStreamId(), questionStartRecord, questionStart, App.getContext().getResources().getString(R.string.qus_game_over), "");
                            }
                        }
                    } else {//第一次进来，就正常的,然后存储数据，显示界面
                        // A stored number of 0 or less means no start was recorded yet, so the
                        // first start seen is accepted without the order checks.
                        Logger.info("quiz_debug", "IMStart 第一次进来，正常的,然后存储数据，显示界面, 题目编号：" + questionStart.getNumber() + " 题目内容：" + questionStart.getQuestions_title());
                        questionStartRecord.setQuestionId(questionStart.getQuestion_id());
                        questionStartRecord.setNumber(questionStart.getNumber());
                        showQuestion(questionStart, "");
                    }
                }
            }
        }
    }

    /*当题目结束后，对所做的操作，进行统计*/
    public void handleResult(QuestionResult questionResult) {
        // Shows a question's result and settles whether the user stays in. A right answer shows
        // the result, and a wrong or missing answer spends a relive card if allowed; otherwise the
        // server state decides. Watch-only users get the game-over result with the keyboard flag
        // set. A null payload is only logged.
        if (questionResult == null) {
            Logger.info("quiz_debug", "------ IMResult null");
        } else {
            QuestionResultRecord questionResultRecord = QuestionDataManager.getInstance().getState().getResultRecord();
            // With no result record the payload is only logged.
            if (questionResultRecord == null) {
                Logger.info("quiz_debug", "------ IMResult  questionResultRecord null");
            } else {
                EventBus.getDefault().post(new EventCodes.EventMessage<String>(150, ""));
                if (mView != null) {
                    mView.reset();
                }
                // getMyChoice returns the stored option for this question, and the right-answer
                // check below reads 0 as no answer.
                int myChoiceOptinId = QuestionDataManager.getInstance().getState().getMyChoice(questionResult.getQuestion_id());
                long currentTimeMillis = System.currentTimeMillis();
                long RongDaltaTime = 0;
                // The time delta is only used for the log line, where server time is local time
                // minus the delta.
                if (RongCloudManager.getInstance() != null && RongCloudManager.getInstance().getTimeSync() != null) {
                    RongDaltaTime = RongCloudManager.getInstance().getTimeSync().getDeltaTime();
                }
                Logger.info("quiz_debug", "------ IMResult ------- " +
                        "currentTimeMillis=" + DateUtils.formatTime(currentTimeMillis) +
                        "\n serverTimeMillis=" + DateUtils.formatTime(currentTimeMillis - RongDaltaTime) +
                        "\n RongDaltaTime=" + RongDaltaTime +
                        "\n myChoiceOptinId=" + myChoiceOptinId +
                        "\n getReliveCardCanUse=" + QuestionDataManager.getInstance().getState().getReliveCardCanUse() +
                        "\n isNotPlay=" + QuestionDataManager.getInstance().getState().isNotPlay() +
                        "\n reliveNum=" + QuestionDataManager.getInstance().getState().getReliveNum() +
                        "\n questionResult=" + questionResult.toString());
                // An eliminated result sets recovering before any branch runs; only results 0 or 2
                // in handleStartState or handleResultState set it back to false.
                if (questionResult.isEliminated()) {
                    QuestionDataManager.getInstance().getState().setRecovering(true);
                }
                // Watch-only users get the record updated, the result shown with the game-over
                // text and the keyboard flag true, and share tips scheduled with a state fetch.
                if (QuestionDataManager.getInstance().getState().isNotPlay()) {
                    //更新当前已经答过的题目的状态信息
                    questionResultRecord.setQuestionId(questionResult.getQuestion_id());
                    questionResultRecord.setNumber(questionResult.getNumber());
                    showResult(questionResult, myChoiceOptinId, QuestionDataManager.getInstance().getState().getGameOverText(), true);

                    scheduleShareTips(-1);

                } else {
                    // A stored choice of 0 never counts as right, even if the correct option id
                    // were 0.
                    if (myChoiceOptinId != 0 && myChoiceOptinId == questionResult.getOption_id()) {
                        Logger.info("quiz_debug", "------ IMResult 正常情况，已经作答，并且答对了第" + questionResult.getNumber() + "题 题目内容：" + questionResult.getQuestions_title());
                        // Any sound still playing is stopped before the correct-answer sound.
                        SoundManager.getInstance().stop();
                        SoundManager.getInstance().play(R.raw.qus_correct);
                        //更新当前已经答过的题目的状态信息
                        questionResultRecord.setQuestionId(questionResult.getQuestion_id());
                        questionResultRecord.setNumber(questionResult.getNumber());
                        showResult(questionResult, myChoiceOptinId, "", false);
                    } else {
                        // Wrong or no answer: a relive card is spent only when the flag is 1, the
                        // count is positive and, on the limit number, canReliveOnLast agrees.
                        if (QuestionDataManager.getInstance().getState().getReliveCardCanUse() == 1) {//复活卡可以使用
                            QuestionDataManager dataManager = QuestionDataManager.getInstance();
                            QuestionDataManager.QuestionState state = dataManager.getState();
                            int numOfL = state.getReliveNum();
                            boolean canUseCard = true;
                            int number = questionResult.getNumber();
                            int canLiveNum = state.getReliveLimitNumber();
                            if (number == canLiveNum) {//当前的num刚好是等于最大能使用复活卡的num
                                canUseCard = dataManager.canReliveOnLast();
                            }
                            // Reads the same relive count as numOfL; the card check and the
                            // decrement both use that value.
                            int freeNum = QuestionDataManager.getInstance().getState().getReliveNum();
                            if (freeNum > 0 && canUseCard) {//有复活卡可以用
                                Logger.info("quiz_debug", "------ IMResult 能使用复活卡，有复活卡可以用, 题目编号：" + questionResult.getNumber() + " 复活卡数量：" + freeNum + " 题目内容：" + questionResult.getQuestions_title());
                                // Spends one card in both stored counts, then clears the can-use
                                // flag so a later miss goes to the server.
                                setResurrectionCardNum(numOfL - 1);
                                //已经不能再使用复活卡了。
                                QuestionDataManager.getInstance().getState().setReliveCardCanUse(0);
                                questionResultRecord.setQuestionId(questionResult.getQuestion_id());
                                questionResultRecord.setNumber(questionResult.getNumber());
                                if (mView != null) {
                                    mView.onReliveCardUsed();
                                }
                                showResult(questionResult, myChoiceOptinId, "", false);
                            } else {//没有复活卡，只能观战，此时发生与服务器的同步
                                Logger.info("quiz_debug", "------ IMResult 没有复活卡，禁止答题，只能观战，出现异常了，以服务端为准, 题目编号：" + questionResult.getNumber() + " 题目内容：" + questionResult.getQuestions_title());
                                questionResultRecord.setQuestionId(questionResult.getQuestion_id());
                                questionResultRecord.setNumber(questionResult.getNumber());
                                // The record is updated before the server is asked, so the next
                                // start compares its number with this result.
                                fetchStateForResult(QuestionDataManager.getInstance().getState().getStreamId(), questionResultRecord, questionResult, App.getContext().getResources().getString(R.string.qus_game_over), "");
                            }
                        } else {//复活卡不能使用
                            Logger.info("quiz_debug", "------ IMResult 不能使用复活卡，可能已经使用过了。，出现异常了，以服务端为准, 题目编号：" + questionResult.getNumber() + " 题目内容：" + questionResult.getQuestions_title());
                            questionResultRecord.setQuestionId(questionResult.getQuestion_id());
                            questionResultRecord.setNumber(questionResult.getNumber());
                            // A cleared can-use flag always sends a wrong answer to the server
                            // check, whatever the card count.
                            fetchStateForResult(QuestionDataManager.getInstance().getState().getStreamId(), questionResultRecord, questionResult, App.getContext().getResources().getString(R.string.qus_game_over), "");
                        }
                    }
                }
            }
        }
    }

    /*******************************出现异常情况,根据http拉取答题状态信息 start********************************************/
    /*根据状态数据判断进行相应 处理*/
    public void fetchStateForStart(String room_id, final QuestionStartRecord questionStartRecord, final QuestionStart questionStart, final String errorState, final String showKeyBordState) {//showKeyBordState 不为空时，获取完状态后需要显示复活卡使用提示

        // Asks the server for the player's state after a doubtful start and hands its result code
        // to handleStartState. Empty data, an error code or a network failure are all treated as
        // result 1. A null room id or a missing view means no request and no change to the screen.
        if (TextUtils.isEmpty(room_id)) {
            Logger.info("quiz_debug", "httpGetQuestionState null");
        } else {
            if (mView != null) {
                // The loading dialog is shown only when a request is actually sent and is hidden
                // first thing in both callbacks.
                LoadingDialog.showLoading(mView.getContext());
                new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_STATE).addParam("stream_id", room_id).build().get(new ResponseCallback<ResultData<QuestionGetState>>() {

                    @Override
                    public void onSuccess(ResultData<QuestionGetState> resultData, String str, int statusCode) {
                        LoadingDialog.hideLoading();
                        Logger.info("quiz_debug", "httpStartGetQuestionState onSuccess str=" + str);
                        if (resultData != null) {
                            if (resultData.getCode() == 0) {
                                QuestionGetState data = resultData.getData();
                                if (data == null) {
                                    // Success with no data is handled as result 1 with no server
                                    // state.
                                    handleStartState(1, null, questionStart, errorState, showKeyBordState);
                                } else {
                                    handleStartState(data.getResult(), data, questionStart, errorState, showKeyBordState);
                                }
                            } else {
                                ToastUtil.show(resultData.getMessage());
                                // An error code shows the server message and is then handled as
                                // result 1.
                                handleStartState(1, null, questionStart, errorState, showKeyBordState);
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String message) {
                        LoadingDialog.hideLoading();
                        Logger.info("quiz_debug", "httpStartGetQuestionState onFail message=" + message + " statusCode=" + statusCode);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                        // A network failure is handled as result 1 and shows the message only when
                        // it is not empty.
                        handleStartState(1, null, questionStart, errorState, showKeyBordState);
                    }

                });
            }
        }
    }

    private void scheduleShareTips(int result) {
        // Share tips are scheduled only while neither the delay dialog nor the out dialog has been
        // shown. -1 first fetches the beat number from the server; any other value is shown
        // directly as the result.
        Logger.info("quiz_debug", "isDelayDialogShow=" + QuestionDataManager.getInstance().getState().isDelayDialogShown() + " isOutDialogShow=" + QuestionDataManager.getInstance().getState().isOutDialogShown());
        if (!QuestionDataManager.getInstance().getState().isDelayDialogShown() && !QuestionDataManager.getInstance().getState().isOutDialogShown()) {
            if (result == -1) {
                fetchQuestionState(QuestionDataManager.getInstance().getState().getStreamId());
            } else {
                showShareTips(result);
            }
        }
    }

    /**
     * Removes any queued tips task and posts a type 1 task that runs after 5 * 1000 = 5000 ms.
     */
    private void showShareTips(int result) {
        cancelShareTipsLater();
        shareTipsTask = new ShareTipsTask(1, result);
        App.postDelay(shareTipsTask, 5 * 1000);
    }

    /**
     * Fetches the player state only to get the beat number for the share tips. An error code,
     * empty data or a network failure all show tips with 0; a null reply shows nothing.
     */
    public void fetchQuestionState(String room_id) {

        if (TextUtils.isEmpty(room_id)) {
            Logger.info("quiz_debug", "httpGetQuestionState null");
        } else {
            if (mView != null) {
                LoadingDialog.showLoading(mView.getContext());
                new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_STATE).addParam("stream_id", room_id).build().get(new ResponseCallback<ResultData<QuestionGetState>>() {

                    @Override
                    public void onSuccess(ResultData<QuestionGetState> resultData, String str, int statusCode) {
                        LoadingDialog.hideLoading();
                        if (resultData != null) {
                            if (resultData.getCode() == 0) {
                                QuestionGetState data = resultData.getData();
                                if (data == null) {
                                    showShareTips(0);
                                } else {
                                    showShareTips(data.getBeat_number());
                                }
                            } else {
                                ToastUtil.show(resultData.getMessage());
                                showShareTips(0);
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String message) {
                        LoadingDialog.hideLoading();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                        showShareTips(0);
                    }

                });
            }
        }
    }


    /**
     * Applies a server result code to a start. Result 1 marks the user out, shows the question
     * with the game-over text and schedules tips; 0 shows it normally; 2 shows only the winner
     * dialog; any other code marks the user out without tips. When QuestionDataManager.isRunning
     * is set, the server state is ignored and result 1 is used.
     */
    private void handleStartState(int result, QuestionGetState questionGetState, QuestionStart questionStart, String errorState, String showKeyBordState) {
        if (QuestionDataManager.isRunning) {
            // handled like a result of 1 without server state
            result = 1;
            questionGetState = null;
        }

        if (questionGetState != null) {
            Logger.info("quiz_debug", "******* startException ******* result=" + result
                    + "\n getResurrection_card_status=" + questionGetState.getResurrection_card_status()
                    + "\n getResurrection_card_num=" + questionGetState.getResurrection_card_num()
                    + "\n getBeat_number" + questionGetState.getBeat_number()
                    + "\n getBonus" + questionGetState.getBonus()
                    + "\n getResult=" + questionGetState.getResult()
                    + "\n errorState=" + errorState
                    + "\n tipsString=" + showKeyBordState + "\n");
            // Server state overwrites the local relive can-use flag and relive count before the
            // result is applied.
            QuestionDataManager.getInstance().getState().setReliveCardCanUse(questionGetState.getResurrection_card_status());
            QuestionDataManager.getInstance().getState().setReliveNum(questionGetState.getResurrection_card_num());
        } else {
            Logger.info("quiz_debug", "******* startException ******* questionGetState null");
        }

        if (1 == result) {
            // A non-empty showKeyBordState tells the view a relive card was used before the
            // game-over question is shown.
            if (!TextUtils.isEmpty(showKeyBordState) && mView != null) {
                mView.onReliveCardUsed();
            }
            QuestionDataManager.getInstance().getState().setRecovering(true);
            // errorState becomes the stored game-over text, so later watch-only starts and results
            // reuse it.
            QuestionDataManager.getInstance().getState().setGameOverText(errorState);
            showQuestion(questionStart, QuestionDataManager.getInstance().getState().getGameOverText());
            // Tips use the server's beat number, or 0 when there was no server state.
            scheduleShareTips(questionGetState != null ? questionGetState.getBeat_number() : 0);

        } else if (0 == result || 2 == result) {
            QuestionDataManager.getInstance().getState().setRecovering(false);
            if (0 == result) {
                showQuestion(questionStart, "");
            }
            if (2 == result) {//胜利
                // Bonus arrives in hundredths and is divided by 100.0: 1250 becomes 12.5.
                double bonus = questionGetState.getBonus() / 100.0;
                // The winner dialog is shown only if the view's context is still alive.
                if (mView != null && AppUtil.isContextAlive(mView.getContext())) {
                    resultDialog = new WinnerResultDialog(new WinnerResultDialog.ResultData2(
                            0, 0, bonus, ""), mView.getContext());
                    resultDialog.show();
                }
            }
        } else {
            // Any other code is handled like 1 but schedules no share tips.
            if (!TextUtils.isEmpty(showKeyBordState) && mView != null) {
                mView.onReliveCardUsed();
            }
            QuestionDataManager.getInstance().getState().setRecovering(true);
            QuestionDataManager.getInstance().getState().setGameOverText(errorState);
            showQuestion(questionStart, QuestionDataManager.getInstance().getState().getGameOverText());
        }
    }

    /**
     * Title is "number.title", for example "4.question text". Options are copied in order as text
     * plus id; with null options only the title is set. A non-empty errorState uses the
     * three-argument setOptions overload.
     */
    private void showQuestion(QuestionStart questionStart, String errorState) {
        if (mView != null) {
            mView.setQuestionVisible(true);
            mView.setTitle(String.valueOf(questionStart.getNumber()) + "." + questionStart.getQuestions_title());
            List<QuestionItemBean> itemBeanList = new ArrayList<>();
            List<QuestionStart.OptionsBean> optionsBeanList = questionStart.getOptions();
            if (optionsBeanList != null) {
                int optionSize = optionsBeanList.size();
                for (int i = 0; i < optionSize; i++) {
                    itemBeanList.add(new QuestionItemBean(optionsBeanList.get(i).getOption_content(), optionsBeanList.get(i).getOption_id()));
                }
                if (TextUtils.isEmpty(errorState)) {
                    mView.setOptions(itemBeanList);
                } else {
                    mView.setOptions(itemBeanList, errorState, 10);
                }
            }
        }
    }

    /*是否能够使用复活卡*/
    public boolean isNumberRevivable() {
        // False without state, without a start record or before any start number above 0 is
        // recorded; otherwise canRevive decides for the current number.
        if (QuestionDataManager.getInstance().getState() != null && QuestionDataManager.getInstance().getState().getStartRecord() != null) {
            int questionNumber = QuestionDataManager.getInstance().getState().getStartRecord().getNumber();
            if (questionNumber > 0) {
                return QuestionDataManager.getInstance().canRevive(questionNumber);
            }
        }
        return false;
    }

    /*从服务器拉去出现异常状态, 根据状态数据判断进行相应 处理*/
    public void fetchStateForResult(String room_id, final QuestionResultRecord questionResultRecord, final QuestionResult questionResult, String errorState, final String showKeyBordState) {
        // The game-over text is stored first because handleResultState reads it from state rather
        // than taking it as a parameter. When isRunning is set, result 1 is applied at once with
        // no request.
        QuestionDataManager.getInstance().getState().setGameOverText(errorState);
        if (QuestionDataManager.isRunning) {
            handleResultState(1, null, questionResult, showKeyBordState);
            return;
        }
        // A null room id or a missing view means no request and no change to the result view.
        if (TextUtils.isEmpty(room_id)) {
            Logger.info("quiz_debug", "httpGetQuestionState null");
        } else {
            if (mView != null) {
                LoadingDialog.showLoading(mView.getContext());
                new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_STATE).addParam("stream_id", room_id).build().get(new ResponseCallback<ResultData<QuestionGetState>>() {

                    @Override
                    public void onSuccess(ResultData<QuestionGetState> resultData, String str, int statusCode) {
                        LoadingDialog.hideLoading();
                        Logger.info("quiz_debug", "httpResultGetQuestionState onSuccess str=" + str);
                        if (resultData != null) {
                            if (resultData.getCode() == 0) {
                                QuestionGetState data = resultData.getData();
                                if (data == null) {
                                    // Success with no data is handled as result 1.
                                    handleResultState(1, null, questionResult, showKeyBordState);
                                } else {
                                    handleResultState(data.getResult(), data, questionResult, showKeyBordState);
                                }
                            } else {
                                ToastUtil.show(resultData.getMessage());
                                handleResultState(1, null, questionResult, showKeyBordState);
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String message) {
                        LoadingDialog.hideLoading();
                        Logger.info("quiz_debug", "httpResultGetQuestionState onFail message=" + message + " statusCode=" + statusCode);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                        // Network failure, like an error code, falls back to result 1 without
                        // server state.
                        handleResultState(1, null, questionResult, showKeyBordState);
                    }

                });
            }
        }
    }

    /**
     * Applies a server result code to a result. 1 shows the game-over result with the keyboard
     * flag and tips; 0 or 2 show the normal result, 0 also calls onReliveCardUsed and 2 adds the
     * winner dialog; any other code shows the game-over result with the keyboard flag false.
     */
    private void handleResultState(int result, QuestionGetState questionGetState, QuestionResult questionResult, String showKeyBordState) {
        // The stored choice is read again so the shown result marks what the user picked.
        int myChoiceOptinId = QuestionDataManager.getInstance().getState().getMyChoice(questionResult.getQuestion_id());
        if (questionGetState != null) {
            Logger.info("quiz_debug", "------ resultException ------- result=" + result
                    + "\n getResurrection_card_status=" + questionGetState.getResurrection_card_status()
                    + "\n getResurrection_card_num=" + questionGetState.getResurrection_card_num()
                    + "\n getBeat_number" + questionGetState.getBeat_number()
                    + "\n getResult=" + questionGetState.getResult()
                    + "\n tipsString=" + showKeyBordState + "\n");
            // Server card state overwrites the local flag and count, as in handleStartState.
            QuestionDataManager.getInstance().getState().setReliveCardCanUse(questionGetState.getResurrection_card_status());
            QuestionDataManager.getInstance().getState().setReliveNum(questionGetState.getResurrection_card_num());
        } else {
            Logger.info("quiz_debug", "------ resultException ------- questionGetState null");
        }

        if (1 == result) {
            if (!TextUtils.isEmpty(showKeyBordState) && mView != null) {
                mView.onReliveCardUsed();
            }
            QuestionDataManager.getInstance().getState().setRecovering(true);
            showResult(questionResult, myChoiceOptinId, QuestionDataManager.getInstance().getState().getGameOverText(), true);
            // Tips are scheduled only with server state; without it nothing is scheduled, unlike
            // handleStartState, which schedules with 0.
            if (questionGetState != null) {
                scheduleShareTips(questionGetState.getBeat_number());
            }
        } else if (0 == result || 2 == result) {
            // Results 0 and 2 mean the user is still in, so recovering is cleared.
            QuestionDataManager.getInstance().getState().setRecovering(false);
            if (0 == result) {
                if (mView != null) {
                    mView.onReliveCardUsed();
                }
            }
            showResult(questionResult, myChoiceOptinId, "", false);
            if (2 == result) {//胜利
                // Bonus in hundredths, as in handleStartState: 300 becomes 3.0.
                double bonus = questionGetState.getBonus() / 100.0;
                if (AppUtil.isContextAlive(mView.getContext())) {
                    resultDialog = new WinnerResultDialog(new WinnerResultDialog.ResultData2(0, 0, bonus, ""), mView.getContext());
                    resultDialog.show();
                }
            }
        } else {
            if (!TextUtils.isEmpty(showKeyBordState) && mView != null) {
                mView.onReliveCardUsed();
            }
            QuestionDataManager.getInstance().getState().setRecovering(true);
            showResult(questionResult, myChoiceOptinId, QuestionDataManager.getInstance().getState().getGameOverText(), false);
        }
    }


    /**
     * 根据份数的占比计算百分比
     */
    public int calcPercent(float total, float part) {
        // Returns 0 when either value is 0, so an empty total never divides.
        if (total == 0 || part == 0) {
            return 0;
        }
        // The cast truncates toward zero: part 1 of total 3 gives 33.
        return (int) ((part / total) * 100);
    }

    /*
     * 给显示的view填充数据相关的数据
     * */
    private void showResult(QuestionResult questionResult, int myChoice, String errorState, boolean isKeyBoardVisible) {
        // Fills the result view with per-option counts and percentages. The result's relive count
        // is added to the total and to the correct option. Example: counts 40, 50, 10 with the
        // second correct and 5 relives gives a total of 105, so the correct option shows 55 and
        // 52%, the others 38% and 9%. With null options only the title is set.
        if (mView != null) {
            mView.setQuestionVisible(true);
            Logger.debug("quiz_debug", "setResultViewData: " + questionResult.toString());
            mView.setTitle(String.valueOf(questionResult.getNumber()) + "." + questionResult.getQuestions_title());
            List<QuestionItemBean> itemBeanList = new ArrayList<>();
            List<QuestionResult.OptionsBean> data = questionResult.getOptions();
            if (data != null) {
                final int correctId = questionResult.getOption_id();
                int reliveCount = questionResult.getResurrection_card_num();
                int total = 0;
                int optionCount = data.size();
                for (int i = 0; i < optionCount; i++) {
                    total += data.get(i).getAnswer_num();
                }
                total += reliveCount;
                for (int i = 0; i < optionCount; i++) {
                    int answerNum = data.get(i).getAnswer_num();
                    if (correctId == data.get(i).getOption_id()) {
                        itemBeanList.add(new QuestionItemBean(data.get(i).getOption_content(), reliveCount + answerNum, calcPercent(total, reliveCount + answerNum), reliveCount, data.get(i).getOption_id()));
                    } else {
                        itemBeanList.add(new QuestionItemBean(data.get(i).getOption_content(), answerNum, calcPercent(total, answerNum), 0, data.get(i).getOption_id()));
                    }
                }
                // The view gets the items, the stored choice, the correct id, the game-over text
                // and the keyboard flag.
                mView.showResult(itemBeanList, myChoice, correctId, errorState, isKeyBoardVisible);
            }
        }
    }

    /*答题结束*/
    public void handleEnd(QuestionEnd questionEnd) {
        // Shows the round end and then checks with the server whether the user won. A null payload
        // or a missing end record is only logged.
        if (questionEnd == null) {
            Logger.info("quiz_debug", "IMEnd null");
        } else {
            QuestionEndRecord questionEndRecord = QuestionDataManager.getInstance().getState().getEndRecord();
            if (questionEndRecord != null) {
                long currentTimeMillis = System.currentTimeMillis();
                long RongDaltaTime = 0;
                if (RongCloudManager.getInstance() != null && RongCloudManager.getInstance().getTimeSync() != null) {
                    RongDaltaTime = RongCloudManager.getInstance().getTimeSync().getDeltaTime();
                }
                Logger.info("quiz_debug", "====== IMEnd ====== currentTimeMillis=" + DateUtils.formatTime(currentTimeMillis) +
                        "\n serverTimeMillis=" + DateUtils.formatTime(currentTimeMillis - RongDaltaTime) +
                        "\n RongDaltaTime=" + RongDaltaTime +
                        "\n getTotal_win_num=" + questionEnd.getTotal_win_num() +
                        "\n getOption_id=" + questionEnd.getOption_id() +
                        "\n question_id=" + questionEnd.getQuestion_id() +
                        "\n getReliveCardCanUse=" + QuestionDataManager.getInstance().getState().getReliveCardCanUse() +
                        "\n isNotPlay=" + QuestionDataManager.getInstance().getState().isNotPlay() +
                        "\n reliveNum=" + QuestionDataManager.getInstance().getState().getReliveNum());

                // Posts the same code 150 event as handleStart and handleResult, whether or not a
                // view is attached.
                EventBus.getDefault().post(new EventCodes.EventMessage<String>(150, ""));

                // The end record, ended flag and win check are all set only while a view is
                // attached; without one the end stays cached in DataManager and nothing else
                // changes.
                if (mView != null) {
                    questionEndRecord.setQuestionId(questionEnd.getQuestion_id());
                    mView.setQuestionVisible(false);
                    mView.showEnd(questionEnd);
                    QuestionDataManager.getInstance().getState().setEnded(true);
                    // The win check only shows a dialog when the server reports result 2.
                    fetchEndState(QuestionDataManager.getInstance().getState().getStreamId());//获取状态
                }
            }
        }
    }

    /**
     * Hides the option list while a view is attached.
     */
    public void hideOptions() {
        if (mView != null) {
            mView.hideOptions();
        }
    }

    /**
     * Shows the option list again while a view is attached.
     */
    public void showOptions() {
        if (mView != null) {
            mView.showOptions();
        }
    }

    /**
     * 更新复活卡数量和排错卡数量
     */
    public void handleLiveNum(QuestionLiveNum reviveNum) {
        // A null payload changes nothing; otherwise both card counts are overwritten with the
        // pushed values.
        if (reviveNum != null) {
            Logger.info("quiz_debug", "------- IMReLiveNum=" + reviveNum.getResurrection_card_num() + "  IMExclude=" + reviveNum.getExclude_card_num());
            setResurrectionCardNum(reviveNum.getResurrection_card_num());
            setExcludeCardNum(reviveNum.getExclude_card_num());
        }
    }

    /**
     * 更新复活卡数量
     */
    public void setResurrectionCardNum(int num) {
        // The same value goes into both reliveNum and reviveCount, so the two stay equal after
        // every call here.
        QuestionDataManager.QuestionState questionState = QuestionDataManager.getInstance().getState();
        if (questionState != null) {
            questionState.setReliveNum(num);
            questionState.setReviveCount(num);
        }
    }

    /**
     * 更新排错卡数量
     */
    public void setExcludeCardNum(int num) {
        // Skipped when there is no state or no card state.
        QuestionDataManager.QuestionState questionState = QuestionDataManager.getInstance().getState();
        if (questionState != null) {
            if (questionState.getCardState() != null) {
                questionState.getCardState().setCardCount(num);
            }
        }
    }

    /**
     * 刷新视图
     */
    public void refreshView() {
        // Asks the attached view to redraw.
        if (mView != null) {
            mView.refresh();
        }
    }

    /**
     * 更新复活卡使用情况
     */
    public void setReliveNum(int num) {
        // Writes the relive can-use flag, not the count, and only when the card state exists.
        QuestionDataManager.QuestionState data = QuestionDataManager.getInstance().getState();
        if (data != null) {
            if (data.getCardState() != null) {
                data.setReliveCardCanUse(num);
            }
        }
    }


    /**
     * Win check after the end. No loading dialog is shown; only result 2 shows a dialog, and an
     * error code shows the server message.
     */
    public void fetchEndState(String room_id) {

        if (TextUtils.isEmpty(room_id)) {
            Logger.info("quiz_debug", "httpGetQuestionState null");
        } else {
            if (mView != null) {
                new ApiClient.RequestBuilder().setUrl(ApiUrls.QUESTION_STATE).addParam("stream_id", room_id).build().get(new ResponseCallback<ResultData<QuestionGetState>>() {

                    @Override
                    public void onSuccess(ResultData<QuestionGetState> resultData, String str, int statusCode) {
                        Logger.info("quiz_debug", "httpEndGetQuestionState onSuccess str=" + str);
                        if (resultData != null) {
                            if (resultData.getCode() == 0) {
                                QuestionGetState data = resultData.getData();
                                if (data != null) {
                                    int result = data.getResult();
                                    Logger.info("quiz_debug", "======= httpEndGetQuestionState ======= result=" + result
                                            + "\n getResurrection_card_status=" + data.getResurrection_card_status()
                                            + "\n getResurrection_card_num=" + data.getResurrection_card_num()
                                            + "\n getBeat_number=" + data.getBeat_number()
                                            + "\n getBonus=" + data.getBonus()
                                            + "\n getResult=" + data.getResult()
                                            + "\n");
                                    if (2 == result) {//胜利
                                        // Bonus in hundredths converted for the dialog: 1250
                                        // becomes 12.5.
                                        double bonus = data.getBonus() / 100.0;
                                        showWinDialog(true, bonus);
                                    }
                                }
                            } else {
                                ToastUtil.show(resultData.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String message) {
                        // A failure with an empty message is neither logged nor shown.
                        if (!TextUtils.isEmpty(message)) {
                            Logger.info("quiz_debug", "httpEndGetQuestionState onFail message=" + message + " statusCode=" + statusCode);
                            ToastUtil.show(message);
                        }
                    }

                });
            }
        }
    }

    //是否获胜
    private void showWinDialog(boolean isWin, double bouns) {
        // Its only caller passes isWin true, so in practice only a missing view stops it here.
        if (!isWin || mView == null) {
            return;
        }
        if (QuestionDataManager.getInstance() != null && QuestionDataManager.getInstance().getState() != null) {
            // The dialog and win sound are skipped if the view's context is no longer alive.
            if (AppUtil.isContextAlive(mView.getContext())) {
                resultDialog = new WinnerResultDialog(new WinnerResultDialog.ResultData2(0, 0, bouns, ""), mView.getContext());
                resultDialog.show();
                // Any current sound is stopped so the win sound is not layered over it.
                SoundManager.getInstance().stop();
                SoundManager.getInstance().play(R.raw.qus_win);
            }
        }
    }

    /*******************************出现异常情况 end********************************************/
    private void cancelShareTipsLater() {
        // Removes the queued tips task from the App handler so it never runs.
        if (shareTipsTask != null) {
            App.removiewHandler(shareTipsTask);
            shareTipsTask = null;
        }
    }

    /**
     * Cancels pending share tips and clears the view; an armed ChoiceTimeoutTask is left in place.
     */
    public void stopPlaying() {
        cancelShareTipsLater();
        if (mView != null) {
            mView.reset();
        }
    }

    /**
     * Cancels and drops the recharge dialog, so the next confirm builds a new one.
     */
    public void dismissRechargeDialog() {
        if (rechargeDialog != null) {
            rechargeDialog.cancel();
            rechargeDialog = null;
        }
    }

    /**
     * Delayed share-tips job. App.postDelay runs it after 5 s, and it moves the dialog work onto
     * the main thread with App.postMainThread. It shows nothing if the view is gone, its context
     * is dead or the out dialog was shown meanwhile.
     */
    private class ShareTipsTask implements Runnable {

        /**
         * Only type 1 is ever created, and only type 1 shows anything.
         */
        private int type = 0;//1-分享提示
        /**
         * Beat number used in the dialog text choice; 0 selects the failure text.
         */
        private int result = 0;

        public ShareTipsTask(int type, int result) {
            this.type = type;
            this.result = result;
        }

        @Override
        public void run() {
            if (mView != null) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            // Checked again when the task runs because 5 s have passed since it
                            // was scheduled.
                            if (AppUtil.isContextAlive(mView.getContext()) && !QuestionDataManager.getInstance().getState().isOutDialogShown()) {
                                // A double card count above 0 picks the with-double text, then a
                                // result of 0 picks the failure text, and anything else picks the
                                // without-double text.
                                String desc = QuestionDataManager.getInstance().getState().getDoubleCardCount() > 0 ? App.getContext().getResources().getString(R.string.share_tips_with_double) : result == 0 ? App.getContext().getResources().getString(R.string.share_tips_with_failure) : App.getContext().getResources().getString(R.string.share_tips_without_double);
                                shareDialog = new WinnerResultDialog(new WinnerResultDialog.ResultData2(1, result, 0, desc), mView.getContext());
                                shareDialog.show();
                                // Marking the out dialog shown makes scheduleShareTips refuse
                                // further tips.
                                QuestionDataManager.getInstance().getState().markOutDialogShown();
                            }
                        }
                    }
                });
            }

        }

    }

    /**
     * One-second check after an answer is sent, holding the arguments so it can send the same
     * answer again. It resends once, then on its next run shows a toast and unlocks answering. It
     * does nothing when a reply with data has arrived.
     */
    private final class ChoiceTimeoutTask implements Runnable {
        private String streamId;
        private int optionId;
        private int questionId;
        private int index;

        /**
         * Instantiates a new Choice timeout task.
         *
         * @param streamId   the stream id
         * @param optionId   the option id
         * @param questionId the question id
         * @param index      the index
         */
        public ChoiceTimeoutTask(String streamId, int optionId, int questionId, int index) {
            this.streamId = streamId;
            this.optionId = optionId;
            this.questionId = questionId;
            this.index = index;
        }


        @Override
        public void run() {
            Logger.info("quiz_debug", "ClickRunable mClickHttpBack=" + clickHttpBack);
            // clickHttpBack true means chooseItem stored a reply, so the task ends quietly.
            if (!clickHttpBack) {
                // Second run with still no reply: shows the toast on the main thread, unlocks
                // answering and drops the task.
                if (networkUnstable) {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("网络不稳定，请重新选择");
                        }
                    });
                    networkUnstable = false;
                    answerable = true;
                    clickTask = null;
                } else {
                    // First run: sends the same answer again, marks the network unstable and locks
                    // answering until the next check.
                    chooseItem(streamId, optionId, questionId, index);
                    networkUnstable = true;
                    answerable = false;
                    // Posts clickTask, which scheduleChoice set to this task, for another 1000 ms
                    // check.
                    App.postDelay(clickTask, 1000L);
                }
            }
        }
    }
}
