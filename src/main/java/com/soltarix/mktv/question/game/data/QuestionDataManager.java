/*
 * Runs one question-game session through a single shared manager. QuestionState holds the
 * session's counters, records and flags, and round calls plus incoming start, result, end and
 * live-count messages are passed to a QuestionPlayPresenter. Whether the double, decrease and
 * revive cards may be used is decided from a QuestionCardConfig taken from DataManager settings.
 * getInstance builds the manager, which registers with EventBus and preloads sounds;
 * destroyInstance tears down the dialog, presenter, sounds and subscription and drops the
 * instance. Card setters post EventBus messages, and incoming EventBus messages write card counts
 * back into the state.
 */
package com.soltarix.mktv.question.game.data;

import android.content.SharedPreferences;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.SoundManager;
import com.soltarix.mktv.core.AccountStore;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.DramaCacheStore;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.game.punish.data.PunishBaseManager;
import com.soltarix.mktv.home2.model.ExcludeCardBean;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.question.game.model.BuyDoubleCardResult;
import com.soltarix.mktv.question.game.model.QuestionCardConfig;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionEndRecord;
import com.soltarix.mktv.question.game.model.QuestionLiveNum;
import com.soltarix.mktv.question.game.model.QuestionResult;
import com.soltarix.mktv.question.game.model.QuestionResultRecord;
import com.soltarix.mktv.question.game.model.QuestionStart;
import com.soltarix.mktv.question.game.model.QuestionStartRecord;
import com.soltarix.mktv.question.game.view.WinnerResultDialog;

import java.io.Serializable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * obtainPresenter and releasePresenter are called without a qualifier and are not declared here,
 * so they come from PunishBaseManager.
 */
public class QuestionDataManager extends PunishBaseManager implements Serializable {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built manager.
     */
    private static volatile QuestionDataManager instance;
    /**
     * Static and set only through setSessionId; it is separate from the per-state sessionTag that
     * applyResult writes.
     */
    private static String sessionId = "";
    public static boolean isRunning = false;
    private QuestionPlayPresenter playPresenter;
    private boolean paused = false;
    private QuestionState state = new QuestionState();
    /**
     * Held so that destroyInstance can cancel the late-arrival result dialog if it is still
     * showing.
     */
    private WinnerResultDialog dialog = null;

    /**
     * Null until a DataManager.loadSettings callback stores the settings' card config; every card
     * check below treats null as "not allowed" or "nothing".
     */
    QuestionCardConfig cardConfig = null;

    /**
     * Registering here means each new manager from getInstance starts receiving EventBus messages
     * at once; destroyInstance undoes the registration.
     */
    public QuestionDataManager() {
        registerEventBus();
        preloadSounds();
        Logger.log("QuestionDataManager", "QuestionDataManager() " + this);
    }

    /**
     * The isRegistered guard keeps a repeated call from registering twice, which EventBus would
     * reject.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void clearSavedData() {
        // commit writes synchronously, so the key is gone from preferences before this method
        // returns.
        SharedPreferences.Editor editor = AppUtil.getPreferences().edit();
        editor.remove("QusDataWork");
        editor.commit();
    }

    /**
     * Receives EventBus messages and copies card counts from them into the state; any code other
     * than the two cases below is ignored.
     */
    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<Object> message) {
        if (null != message) {
            int code = message.getCode();
            switch (code) {
                // Code 148 carries an InviteBean; its resurrection card count becomes the revive
                // count, which in turn posts event 147 from setReviveCount.
                case 148:
                    InviteBean info = null;
                    if (null != message.getData())
                        info = (InviteBean) message.getData();
                    if (info != null)
                        getState().setReviveCount(info.getResurrectionCardNum());
                    break;
                // Code 1481 carries an ExcludeCardBean; its count goes into CardState, which posts
                // event 153, and the presenter redraws if one exists.
                case 1481:
                    ExcludeCardBean bean = null;
                    if (null != message.getData())
                        bean = (ExcludeCardBean) message.getData();
                    if (null != bean) {
                        if (getState().getCardState() == null)
                            return;
                        if (getState() == null)
                            return;
                        if (getState().getCardState() == null)
                            return;
                        getState().getCardState().setCardCount(bean.getExcludeCardNum());
                        if (playPresenter != null)
                            playPresenter.refreshView();
                    }
                    break;
            }
        }

    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    /**
     * Restores a session from a server result: it fills card counts, clears the ended flag so that
     * incoming messages are handled again, sets the lock state from paused and stores the question
     * number. The parameter sessionId hides the static field and is written only to the state's
     * sessionTag.
     */
    public void applyResult(String sessionId, int reviveCardCount, int doubleCardCount, int paused, int questionId, int doubleCount, int number, int excludeCardCount, int reliveCardCount, int cardCount, int used) {
        getState().sessionTag = sessionId;
        getState().setReviveCount(reviveCardCount);
        getState().setDoubleCardCount(doubleCardCount);
        getState().ended = false;
        getState().setExcludeCardNum(excludeCardCount);
        getState().setReliveNum(reliveCardCount);
        getState().getCardState().setUsedCount(used);
        getState().getCardState().setCardCount(cardCount);

        // Writes the field directly, not through setDoubleCardLocked, so locking here plays no
        // sound and does not vibrate. Values 0 and 2 unlock and 1 and 3 lock; any other value
        // leaves both the lock and gameOverText as they were.
        switch (paused) {
            case 0:
                getState().doubleCardLocked = false;
                getState().gameOverText = App.getContext().getResources().getString(R.string.qus_game_over);
                break;
            case 1:
                getState().doubleCardLocked = true;
                getState().gameOverText = App.getContext().getResources().getString(R.string.qus_game_over);
                break;
            case 2:
                getState().doubleCardLocked = false;
                getState().gameOverText = App.getContext().getResources().getString(R.string.qus_game_over);
                break;
            // Besides locking, this case swaps in a fixed game-over text and may show a result
            // dialog. The dialog is shown only when a presenter with a view exists and AppUtil
            // allows a dialog for its context.
            case 3://  迟到
                getState().doubleCardLocked = true;
                getState().gameOverText = "迟到";
                if (getPlayPresenter() != null) {
                    Logger.debug("haover", "isDelayShow=" + getState().isDelayDialogShown());
                    if (getPlayPresenter().view != null && AppUtil.canShowDialog(playPresenter.view.getContext())) {
                        // The dialog is shown once per session tag. markDelayDialogShown stores
                        // the current tag, and a later call with the same tag finds it stored and
                        // skips the dialog.
                        if (!getState().isDelayDialogShown()) {
                            dialog = new WinnerResultDialog(new WinnerResultDialog.ResultData2(2, 0, 0D, "你错过了答题时间，欢迎继续围观，一起来积累知识点吧！"), playPresenter.view.getContext());
                            dialog.show();
                            getState().markDelayDialogShown();
                        }
                    }
                }
                break;
        }

        // This runs for every value of paused, including the late case.
        getState().startRecord.setQuestionId(questionId);
        getState().startRecord.setNumber(number);
        // A questionId below 1 is ignored by putCardCountAt, so no entry is made for it.
        getState().putCardCountAt(questionId, doubleCount);
    }

    /**
     * Lazily creates the single manager. The second null check inside the lock stops two threads
     * that both saw null from building two managers, each registered with EventBus.
     */
    public static QuestionDataManager getInstance() {
        if (instance == null) {
            synchronized (QuestionDataManager.class) {
                if (instance == null) {
                    instance = new QuestionDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Teardown order: cancel the dialog, reset and stop the presenter, release the shared sounds,
     * leave EventBus, then dismiss the recharge dialog and release the presenter. The instance is
     * nulled last, so the next getInstance builds a fresh manager, reloading sounds and
     * registering again.
     */
    public void destroyInstance() {
        if (instance != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
                dialog = null;
            }
            // getPlayPresenter obtains a presenter when none is cached, so this branch runs
            // whenever obtainPresenter returns one.
            if (instance.getPlayPresenter() != null) {
                instance.getPlayPresenter().resetView();
                instance.getPlayPresenter().stopPlaying();
            }

            SoundManager.getInstance().release();
            Logger.log("QuestionDataManager", "deleteInstance() " + instance + " mPlayPresenter:" + playPresenter);
            instance.unregisterEventBus();
            if (playPresenter != null) {
                playPresenter.dismissRechargeDialog();
                instance.releasePresenter(playPresenter);
            }
            instance = null;
        }
    }

    /**
     * Lazily recreates the state if it is null, so callers here can use getState() without a null
     * check.
     */
    public QuestionState getState() {
        if (state == null) {
            state = new QuestionState();
        }
        return state;
    }

    /**
     * Loads every sound the round may play into the shared SoundManager up front; destroyInstance
     * releases them all together.
     */
    private void preloadSounds() {
        SoundManager.getInstance().load(App.getContext(), R.raw.qus);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_mood);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_click_wrongly);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_click);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_correct);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_countdown);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_relive);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_time_up);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_win);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_wrong);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_double);
        SoundManager.getInstance().load(App.getContext(), R.raw.qus_exclude);
    }

    public void onStart() {
    }

    public void onError(String message) {
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Any nonzero count counts as pending, negative values included.
     */
    public boolean hasPendingDoubleCard() {
        return getState().getDoubleCardCount() != 0;
    }

    /**
     * Gives false when the card's max use times is 0 or the decrease config is missing. Otherwise
     * the used count is compared with the config's max_use_times; for example, used 1 against a
     * max of 2 gives true, and used 2 gives false.
     */
    public boolean canUseDecreaseCard() {
        if (getInstance().getState() == null || getInstance().getState().getCardState() == null || getState().getCardState().getMaxUseTimes() == 0)
            return false;
        // This request is made on every call, unlike the double-card checks, which only load while
        // cardConfig is null. The check below reads cardConfig as the callback has left it.
        DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
            @Override
            public void accept(SettingBean data) {
                if (data != null) {
                    cardConfig = data.getmQuestionCardConfig();
                }
            }
        });
        if (cardConfig == null || cardConfig.getDecreaseCardConfig() == null) {
            return false;
        }

        return getInstance().getState().getCardState().getUsedCount() < cardConfig.getDecreaseCardConfig().getMax_use_times();
    }

    /**
     * Needs the double card unlocked, the config present, fewer used times than maxUseTimes, a
     * number at or above minQuestionNumber, and a number within the last allowed question.
     */
    public boolean canUseDoubleCard(int number) {
        if (getState().isDoubleCardLocked())
            return false;

        if (cardConfig == null) {
            DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                @Override
                public void accept(SettingBean data) {
                    if (data != null) {
                        cardConfig = data.getmQuestionCardConfig();
                    }
                }
            });
        }
        if (cardConfig == null || cardConfig.getDoubleCardConfig() == null) {
            return false;
        }
        QuestionCardConfig.DoubleCardConfigBean doubleCardConfig = cardConfig.getDoubleCardConfig();
        // With totalCount 12, canUseLast allows number 12 itself; without it, 11 is the highest.
        // getDoubleCardLastNumber gives the same bound.
        boolean canUseLast;
        if (doubleCardConfig.isCanUseLast()) {
            canUseLast = number <= getState().getTotalCount();
        } else {
            canUseLast = number < getState().getTotalCount();
        }

        // Example: usedTimes 0, maxUseTimes 1, minQuestionNumber 3, number 5 of 12 gives true;
        // number 2 fails on the minimum, and usedTimes 1 fails on the use limit.
        return getState().getUsedTimes() < doubleCardConfig.getMaxUseTimes() && number >= doubleCardConfig.getMinQuestionNumber() && canUseLast;
    }

    /**
     * A missing config counts as used up, so callers see no remaining uses until settings have
     * arrived.
     */
    public boolean isDoubleCardUsedUp() {
        if (cardConfig == null) {
            DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                @Override
                public void accept(SettingBean data) {
                    if (data != null) {
                        cardConfig = data.getmQuestionCardConfig();
                    }
                }
            });
        }
        QuestionCardConfig.DoubleCardConfigBean doubleCardConfig = cardConfig == null ? null : cardConfig.getDoubleCardConfig();

        if (doubleCardConfig == null) {
            return true;
        }
        return getState().getUsedTimes() >= doubleCardConfig.getMaxUseTimes();
    }

    /**
     * Unlike canUseDoubleCard, this requires the config's isOpen flag and does not look at
     * usedTimes. It answers whether the card is offered at this number, not whether uses remain.
     */
    public boolean canDoubleCardNow(int number) {

        if (cardConfig == null) {
            DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                @Override
                public void accept(SettingBean data) {
                    if (data != null) {
                        cardConfig = data.getmQuestionCardConfig();
                    }
                }
            });
        }
        if (cardConfig == null || cardConfig.getDoubleCardConfig() == null || !cardConfig.getDoubleCardConfig().getIsOpen()) {
            return false;
        }
        boolean canUseLast;
        if (cardConfig.getDoubleCardConfig().isCanUseLast()) {
            canUseLast = number <= getState().getTotalCount();
        } else {
            canUseLast = number < getState().getTotalCount();
        }
        return !getInstance().getState().isDoubleCardLocked() && cardConfig.getDoubleCardConfig().getMinQuestionNumber() <= number && canUseLast;
    }

    /**
     * Each holds the number passed to the last onStartRound or onRoundResult call, or the marker
     * 10000 from onRoundEnd; the schedule methods compare against it before posting their retry.
     */
    private int pendingNum = 0;
    private int lastDoubleNum = 0;
    private int lastReliveNum = 0;

    public int getPendingNum() {
        return pendingNum;
    }

    public void setPendingNum(int pendingNum) {
        this.pendingNum = pendingNum;
    }

    public int getLastDoubleNum() {
        return lastDoubleNum;
    }

    public void setLastDoubleNum(int lastDoubleNum) {
        this.lastDoubleNum = lastDoubleNum;
    }

    public int getLastReliveNum() {
        return lastReliveNum;
    }

    public void setLastReliveNum(int lastReliveNum) {
        this.lastReliveNum = lastReliveNum;
    }

    /**
     * A positive count makes the next start, result or end response be stored without being
     * handled.
     */
    private int startSkipCount = 0;
    private int resultSkipCount = 0;
    private int endSkipCount = 0;

    public int getStartSkipCount() {
        return startSkipCount;
    }

    public void setStartSkipCount(int startSkipCount) {
        this.startSkipCount = startSkipCount;
    }

    public int getResultSkipCount() {
        return resultSkipCount;
    }

    public void setResultSkipCount(int resultSkipCount) {
        this.resultSkipCount = resultSkipCount;
    }

    public int getEndSkipCount() {
        return endSkipCount;
    }

    public void setEndSkipCount(int endSkipCount) {
        this.endSkipCount = endSkipCount;
    }

    /**
     * Whether a revive card can carry the player past this question number: the card must be
     * usable, one must be left, and at the limit number canReliveOnLast must allow it.
     */
    public boolean canRevive(int number) {
        QuestionState questionState = getState();
        // Example: reliveCardCanUse 1 and reliveNum 2 with totalCount 12. Number 5 gives true.
        // Number 12 is the limit, so the result follows canReliveOnLast. With totalCount 0, the
        // limit falls back to maxQuestionNumber.
        if (questionState.getReliveCardCanUse() != 1 || questionState.getReliveNum() <= 0) {
            return false;
        }
        return number != questionState.getReliveLimitNumber() || canReliveOnLast();
    }

    /**
     * Returns 0 while the config is missing or closed. Otherwise it returns totalCount, or
     * totalCount minus 1 when the last question is excluded; for example, 12 or 11.
     */
    public int getDoubleCardLastNumber() {
        if (cardConfig == null) {
            DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                @Override
                public void accept(SettingBean data) {
                    if (data != null) {
                        cardConfig = data.getmQuestionCardConfig();
                    }
                }
            });
        }
        if (cardConfig == null || cardConfig.getDoubleCardConfig() == null || !cardConfig.getDoubleCardConfig().getIsOpen()) {
            return 0;
        }

        if (cardConfig.getDoubleCardConfig().isCanUseLast()) {
            return getState().getTotalCount();
        } else {
            return getState().getTotalCount() - 1;
        }
    }


    /**
     * Looks up the diamond price for the current start record's number in the Worth_diamonds map.
     * Example: number 5 priced at 20 with 25 diamonds in the account gives true. A number with no
     * price, or no loaded config, gives false.
     */
    public boolean hasWorthDiamonds() {
        if (getState().getStartRecord() != null && cardConfig != null) {
            int number = getState().getStartRecord().getNumber();
            QuestionCardConfig.DoubleCardConfigBean doubleCardConfig = cardConfig.getDoubleCardConfig();
            if (doubleCardConfig != null && doubleCardConfig.getWorth_diamonds() != null && doubleCardConfig.getWorth_diamonds().containsKey(number)) {
                int needDiamonds = doubleCardConfig.getWorth_diamonds().get(number);
                if (AccountStore.getDiamonds() >= needDiamonds) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null result changes nothing and posts nothing. Otherwise the bought event goes out first,
     * and then the server's used-times count replaces the local one.
     */
    public void onBuyDoubleCard(BuyDoubleCardResult result) {
        if (result != null) {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.DOUBLE_CARD_BOUGHT, ""));
            getState().setUsedTimes(result.getUsedTimes());
        }
    }

    // 是否可以在最后一题使用复活卡
    public boolean canReliveOnLast() {
        // False until cardConfig has been loaded; afterwards it follows the relive card config's
        // flag.
        return cardConfig != null ? cardConfig.getReliveCardConfig().isCan_last_question_use() : false;
    }

    /**
     * Compares with totalCount only, so while totalCount is still 0, no number is the last one.
     */
    public boolean isLastQuestion(int number) {
        return number == getState().getTotalCount();
    }

    /**
     * Holds everything about the current session: counters, start, result and end records, card
     * counts per question, lock and end flags, and the player's choices. Some setters post
     * EventBus messages or play sounds as they change a value.
     */
    public class QuestionState implements Serializable {
        private int rightCount;
        private int liveCount;
        private int score;
        private QuestionStartRecord startRecord = new QuestionStartRecord();
        private QuestionResultRecord resultRecord = new QuestionResultRecord();
        private QuestionEndRecord endRecord = new QuestionEndRecord();
        /**
         * Maps question id to the card count reported by applyResult for that question; ids below
         * 1 are never stored.
         */
        private HashMap<Integer, Integer> cardCountMap = new HashMap<>();

        private int wrongCount = 0;
        private int reviveCount = 0;
        private int excludeCardNum = 10;
        private int reliveNum = 10;
        private int doubleCardCount = 1;
        /**
         * Used only as the relive limit when totalCount has not been set, through
         * getReliveLimitNumber.
         */
        private int maxQuestionNumber = 12;
        private boolean doubleCardLocked = false;
        private boolean ended = false;
        /**
         * Read from resources when the state is built, so App.getContext() must be ready before
         * the first getState call.
         */
        private String gameOverText = App.getContext().getResources().getString(R.string.qus_game_over);

        private CardState cardState = new CardState();

        public CardState getCardState() {
            return cardState;
        }

        public String getSessionTag() {
            return sessionTag;
        }

        public void setSessionTag(String sessionTag) {
            this.sessionTag = sessionTag;
        }

        /**
         * Written by applyResult. The once-per-session dialog flags compare the tag stored in
         * DramaCacheStore against it.
         */
        private String sessionTag = "";
        private int totalCount = 0;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getDoubleCardCount() {
            return doubleCardCount;
        }

        public void setDoubleCardCount(int doubleCardCount) {
            this.doubleCardCount = doubleCardCount;
            // Each change is broadcast as event 149 with the count as a string, including a set to
            // the same value.
            EventBus.getDefault().post(new EventCodes.EventMessage<>(149, doubleCardCount + ""));
        }

        /**
         * Returns true only while the stored tag equals this state's sessionTag; a new session tag
         * makes it false again until markOutDialogShown runs.
         */
        public boolean isOutDialogShown() {
            String sessionId = DramaCacheStore.getInstance().getString("outDialogShow", "");
            return sessionId.equals(sessionTag);
        }

        public void markOutDialogShown() {
            DramaCacheStore.getInstance().putString("outDialogShow", this.sessionTag);
        }

        public boolean isDelayDialogShown() {
            String sessionId = DramaCacheStore.getInstance().getString("delayDialogShow", "");
            return sessionId.equals(sessionTag);
        }

        public void markDelayDialogShown() {
            DramaCacheStore.getInstance().putString("delayDialogShow", this.sessionTag);
        }

        public int getReviveCount() {
            return reviveCount;
        }

        public void setReviveCount(int reviveCount) {
            this.reviveCount = reviveCount;
            // Broadcasts the new count as event 147, so even the copy from a code 148 message is
            // posted back out.
            EventBus.getDefault().post(new EventCodes.EventMessage<>(147, reviveCount + ""));
        }

        public int getExcludeCardNum() {
            return excludeCardNum;
        }

        public void setExcludeCardNum(int excludeCardNum) {
            this.excludeCardNum = excludeCardNum;
        }

        public void setReliveNum(int reliveNum) {
            this.reliveNum = reliveNum;
        }

        public int getReliveNum() {
            return reliveNum;
        }

        /**
         * The last question number at which a revive card may be used; there canReliveOnLast
         * decides.
         */
        public int getReliveLimitNumber() {
            return totalCount > 0 ? totalCount : maxQuestionNumber;
        }

        private int reliveCardCanUse = 0;

        public int getReliveCardCanUse() {
            return reliveCardCanUse;
        }

        public void setReliveCardCanUse(int reliveCardCanUse) {
            this.reliveCardCanUse = reliveCardCanUse;
        }

        /**
         * True once the player is out: from then on questions and results are only watched.
         */
        private boolean recovering = false;

        public void setRecovering(boolean recovering) {
            this.recovering = recovering;
        }

        public boolean isNotPlay() {
            return recovering;
        }

        private String streamId;

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        /**
         * Lead times in seconds of the timeline's generated prefetches of a question (102), an
         * answer (103) and the leaderboard (104); 0 fetches each at its own moment instead.
         */
        private long questionLead = 0;
        private long answerLead = 0;
        private long leaderboardLead = 0;

        /**
         * Each of these three returns its lead field unchanged and has no side effect, despite
         * sharing a name with the outer manager's methods.
         */
        public long onRoundEnd() {
            return questionLead;
        }

        public long startCountdown() {
            return answerLead;
        }

        public long stopCountdown() {
            return leaderboardLead;
        }

        /**
         * The question whose answer request is in flight, 0 when none.
         */
        private int choosingQuestionId = 0;

        public int getChoosingQuestionId() {
            return choosingQuestionId;
        }

        public void setChoosingQuestionId(int choosingQuestionId) {
            this.choosingQuestionId = choosingQuestionId;
        }

        private HashMap<Integer, Integer> myChoices = new HashMap<>();

        /**
         * The option the player chose for the question, 0 when none.
         */
        public int getMyChoice(int questionId) {
            Integer optionId = myChoices.get(questionId);
            return optionId == null ? 0 : optionId;
        }

        public void setMyChoice(int questionId, int optionId) {
            myChoices.put(questionId, optionId);
        }


        public void setEnded(boolean ended) {
            this.ended = ended;
        }


        public boolean isDoubleCardLocked() {
            return doubleCardLocked;
        }

        /**
         * Only locking plays the wrong-answer sound and vibrates; unlocking is silent. applyResult
         * bypasses this setter.
         */
        public void setDoubleCardLocked(boolean doubleCardLocked) {
            this.doubleCardLocked = doubleCardLocked;
            if (doubleCardLocked) {
                SoundManager.getInstance().play(R.raw.qus_wrong);
                SoundManager.getInstance().vibrate();
            }

        }

        public String getGameOverText() {
            return gameOverText;
        }

        public void setGameOverText(String gameOverText) {
            this.gameOverText = gameOverText;
        }

        /**
         * Questions with no stored entry report 0.
         */
        public int getCardCountAt(int questionId) {
            if (cardCountMap.containsKey(questionId))
                return cardCountMap.get(questionId);
            return 0;
        }

        public void putCardCountAt(int questionId, int cardCount) {
            if (questionId < 1)
                return;
            cardCountMap.put(questionId, cardCount);
        }

        /**
         * Recreated if null, which is why hasWorthDiamonds' null check on it always passes.
         */
        public QuestionStartRecord getStartRecord() {
            if (startRecord == null) {
                startRecord = new QuestionStartRecord();
            }
            return startRecord;
        }

        public QuestionResultRecord getResultRecord() {
            return resultRecord;
        }

        public QuestionEndRecord getEndRecord() {
            return endRecord;
        }

        /**
         * Count of double-card uses, replaced by onBuyDoubleCard's result and compared with the
         * config's maxUseTimes.
         */
        private int usedTimes = 0;

        public int getUsedTimes() {
            return usedTimes;
        }

        public void setUsedTimes(int usedTimes) {
            this.usedTimes = usedTimes;
        }


        public int getWrongCount() {
            return wrongCount;
        }

        public void setWrongCount(int wrongCount) {
            this.wrongCount = wrongCount;
        }

        public int getRightCount() {
            return rightCount;
        }

        public void setRightCount(int rightCount) {
            this.rightCount = rightCount;
        }

        public int getLiveCount() {
            return liveCount;
        }

        public void setLiveCount(int liveCount) {
            this.liveCount = liveCount;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        /**
         * The decrease card's counters: how many the player holds and how many were used, checked
         * by canUseDecreaseCard.
         */
        public class CardState implements Serializable {
            private int cardCount = 0;
            private int usedCount = 0;
            private int worthDiamonds = 0;
            private boolean enabled = true;
            private int maxUseTimes = 1;

            public int getUsedCount() {
                return usedCount;
            }

            public void setUsedCount(int usedCount) {
                this.usedCount = usedCount;
            }

            public int getCardCount() {
                return cardCount;
            }

            public void setCardCount(int cardCount) {
                this.cardCount = cardCount;
                // Every set posts event 153 with the new count as a string.
                EventBus.getDefault().post(new EventCodes.EventMessage<>(153, cardCount + ""));
            }

            /**
             * A one-element array lets the anonymous callback write the price back. The returned
             * value is whatever count[0] holds when loadSettings returns: 0 if the callback has
             * not run or the decrease config is missing.
             */
            public int getWorthDiamonds() {
                final int[] count = {0};
                DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                    @Override
                    public void accept(SettingBean data) {
                        if (data != null) {
                            QuestionCardConfig config = data.getmQuestionCardConfig();
                            if (config != null && config.getDecreaseCardConfig() != null) {
                                QuestionCardConfig.DecreaseCardConfigBean decreaseCardConfig = config.getDecreaseCardConfig();
                                count[0] = decreaseCardConfig.getWorth_diamonds();
                            }
                        }
                    }
                });
                return count[0];
            }


            public int getMaxUseTimes() {
                return maxUseTimes;
            }

        }
    }

    /**
     * Caches the presenter on first use; the round and message handlers below fetch it this way
     * when the field is null.
     */
    public QuestionPlayPresenter getPlayPresenter() {
        if (playPresenter == null)
            playPresenter = (QuestionPlayPresenter) obtainPresenter(QuestionPlayPresenter.class);
        return playPresenter;
    }

    /**
     * The guard compares with the number last stored by onStartRound. After 2000 ms, if
     * DataManager still has no start for this number, the presenter asks again and posts event
     * 156; if the start has arrived, nothing happens.
     */
    private void scheduleNotifyStart(final int number) {
        if (pendingNum != number)
            return;
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                if (playPresenter != null) {
                    if (DataManager.getInstance().getQuestionStart(number) != null) {
                        return;
                    }
                    playPresenter.startQuestion(number);
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(156, ""));
                }
            }
        },2000);
    }

    /**
     * Stores the number before asking, so the retry scheduled next matches it. A start is
     * requested at once, with one retry later.
     */
    public void onStartRound(int number) {
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        if (playPresenter != null) {
            setPendingNum(number);
            playPresenter.startQuestion(number);
            scheduleNotifyStart(number);
        } else
            Logger.log("haover", "HttpStart.mPlayPresenter:" + playPresenter);
    }

    /**
     * The result counterpart of onStartRound: the number goes into lastDoubleNum, the result is
     * fetched now, and one retry is scheduled.
     */
    public void onRoundResult(int number) {
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        if (playPresenter != null) {
            setLastDoubleNum(number);
            playPresenter.fetchResult(number);
            scheduleNotifyResult(number);
        } else
            Logger.log("haover", "HttpResult.mPlayPresenter:" + playPresenter);
    }

    /**
     * Retries fetchResult after 2000 ms only while DataManager has no result for this number, then
     * posts event 156.
     */
    private void scheduleNotifyResult(final int number) {
        if (lastDoubleNum != number)
            return;
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                if (playPresenter != null) {
                    if (DataManager.getInstance().getQuestionResult(number) != null) {
                        return;
                    }
                    playPresenter.fetchResult(number);
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(156, ""));
                }
            }
        },2000);
    }


    /**
     * Sets lastReliveNum to 10000 so that scheduleNotifyEnd's guard passes, then ends the question
     * now with one retry later.
     */
    public void onRoundEnd() {
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        if (playPresenter != null) {
            setLastReliveNum(10000);
            playPresenter.endQuestion();
            scheduleNotifyEnd();
        }
    }

    /**
     * The retry fires only if no end has been stored in DataManager by then. Unlike the start and
     * result retries, it posts no event.
     */
    private void scheduleNotifyEnd() {
        if (lastReliveNum != 10000)
            return;
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                if (playPresenter != null) {
                    if (DataManager.getInstance().getQuestionEnd() != null) {
                        return;
                    }
                    playPresenter.endQuestion();
                }
            }
        },2000);
    }

    /**
     * Once the state's ended flag is set, incoming starts are dropped; applyResult clears the flag
     * again.
     */
    public void onQuestionStart(QuestionStart question) {
        if (getState().ended) {
            Logger.log("haover", "IMStart 已经结束了");
            return;
        }
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        // No null check follows, unlike the end and live-count handlers, so this relies on
        // getPlayPresenter returning a presenter.
        playPresenter.handleStart(question);
    }

    public void onQuestionResult(QuestionResult question) {
        if (getState().ended) {
            Logger.log("haover", "IMResult 已经结束了");
            return;
        }
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        playPresenter.handleResult(question);
    }

    /**
     * The same ended guard as the start and result handlers, but the presenter is null-checked
     * before use.
     */
    public void onQuestionEnd(QuestionEnd end) {
        if (getState().ended) {
            Logger.log("haover", "IMClose 已经结束了");
            return;
        }
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        if (playPresenter != null) {
            playPresenter.handleEnd(end);
        }
    }

    /**
     * Live-count updates are also dropped after the end, and they reuse the end handler's log
     * text.
     */
    public void onLiveNum(QuestionLiveNum liveNum) {
        if (getState().ended) {
            Logger.log("haover", "IMClose 已经结束了");
            return;
        }
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        if (playPresenter != null) {
            playPresenter.handleLiveNum(liveNum);
        }
    }

    /**
     * Shows the answer options through the presenter; stopCountdown hides them again.
     */
    public void startCountdown() {
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        if (playPresenter != null)
            playPresenter.showOptions();
    }

    public void stopCountdown() {
        if (playPresenter == null) {
            playPresenter = getPlayPresenter();
        }
        if (playPresenter != null)
            playPresenter.hideOptions();
    }
}
