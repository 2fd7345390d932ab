/*
 * Builds the quiz answer card entirely in code. Every change of state rewrites the fields and then
 * rebuilds all option rows from the items list through renderOptions. setOptions opens answering,
 * or only watching when it is given a state text. showResult annotates the rows with counts, the
 * correct option and the player's choice. showEnd replaces the rows with an end view. A tap is
 * only reported to ChoiceListener; the view does not record it. Rows stop accepting taps once
 * setSelectedOption sets a non-zero id or the countdown ends.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.SoundManager;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionExclude;
import com.soltarix.mktv.question.game.model.QuestionItemBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The quiz answer card, built in code: question number and countdown, title, one row per option
 * and a state line. While a question runs the rows are tapped to answer; with a result they show
 * how many chose each option, the correct one and the player's own choice.
 */
public class QuestionAnswerView extends LinearLayout {

    /** Seconds to answer a question when the caller names none. */
    private static final int ANSWER_SECONDS = 10;

    /**
     * onClick receives the tapped option's id and its row index. This class never calls revive or
     * uploadTVResult.
     */
    public interface ChoiceListener {
        void onClick(int option_id, int index);

        void revive();

        void uploadTVResult();
    }

    private ChoiceListener choiceListener;
    private final TextView numberView;
    private final TextView countdownView;
    private final TextView titleView;
    private final LinearLayout optionsLayout;
    private final TextView stateView;

    /**
     * Rows of the question or result now shown. The list is refilled on each setOptions or
     * showResult.
     */
    private final List<QuestionItemBean> items = new ArrayList<>();
    /**
     * Option ids greyed out by exclude cards. Duplicate ids collapse in the set, and it is cleared
     * on each new question or result.
     */
    private final Set<Integer> excludedOptions = new HashSet<>();
    /**
     * Switches renderOptions to result mode and makes showExclude ignore late cards.
     */
    private boolean showingResult = false;
    /**
     * True only while the player may answer. It is set by the answerable setOptions and cleared by
     * the countdown's end, a result, the end view or reset.
     */
    private boolean answerOpen = false;
    /**
     * 0 stands for "no choice yet"; any other value locks every row.
     */
    private int selectedOptionId = 0;
    /**
     * myChoice and correctId are only read in result mode.
     */
    private int myChoice = 0;
    private int correctId = 0;
    /**
     * Null whenever no countdown is running.
     */
    private CountDownTimer countDownTimer;

    public QuestionAnswerView(Context context) {
        this(context, null);
    }

    /**
     * Builds the header, title, option container and state line in that order, then calls reset,
     * so a new card starts hidden.
     */
    public QuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = AppUtil.dp2px(context, 16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(AppUtil.dp2px(context, 12));
        setBackground(background);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        numberView = newText(14, Color.GRAY);
        // Width 0 with weight 1 lets the number take the spare width and pushes the countdown to
        // the right edge.
        header.addView(numberView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countdownView = newText(16, Color.parseColor("#F95B7B"));
        header.addView(countdownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = newText(17, Color.parseColor("#333333"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = AppUtil.dp2px(context, 8);
        addView(titleView, titleParams);

        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(VERTICAL);
        addView(optionsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        stateView = newText(14, Color.parseColor("#F95B7B"));
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        reset();
    }

    private TextView newText(int sizeSp, int color) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setTextColor(color);
        return text;
    }

    public void setQuestionAnswerViewLisener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    /**
     * Clears the card and hides it until the next question, result or end.
     */
    public void reset() {
        // Stops the countdown first, so its onFinish cannot later reopen or redraw rows for a
        // question already cleared.
        stopCountdown();
        items.clear();
        excludedOptions.clear();
        showingResult = false;
        answerOpen = false;
        selectedOptionId = 0;
        myChoice = 0;
        correctId = 0;
        numberView.setText("");
        titleView.setText("");
        setState("");
        optionsLayout.removeAllViews();
        // Undoes any earlier hideOptions, while the whole card is hidden below.
        optionsLayout.setVisibility(VISIBLE);
        setVisibility(GONE);
    }

    /**
     * Redraws the option rows from the current data (card counts or choices may have changed).
     */
    public void refresh() {
        renderOptions();
    }

    public void setQuestionVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Produces a label reading "question N".
     */
    public void showQuestionNumber(int number) {
        numberView.setText("第" + number + "题");
    }

    /**
     * Shows a running question that the player may answer.
     */
    public void setOptions(List<QuestionItemBean> options) {
        showOptionsFor(options, "", ANSWER_SECONDS, true);
    }

    /**
     * Shows a running question that the player can only watch, with the reason in the state line.
     */
    public void setOptions(List<QuestionItemBean> options, String errorState, int seconds) {
        showOptionsFor(options, errorState, seconds, false);
    }

    /**
     * Copies the caller's options into the view's own list; null gives an empty card. Clearing
     * exclusions and the selection here keeps marks from the last question off this one.
     */
    private void showOptionsFor(List<QuestionItemBean> options, String errorState, int seconds, boolean answerable) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        excludedOptions.clear();
        showingResult = false;
        selectedOptionId = 0;
        // With answerable false the rows render disabled, so the player only watches.
        answerOpen = answerable;
        // An empty errorState hides the state line.
        setState(errorState);
        renderOptions();
        // The countdown starts after rendering; with seconds at 0 or below, answerOpen stays as
        // set until another state arrives.
        startCountdown(seconds);
    }

    public void setSelectedOption(int optionId) {
        selectedOptionId = optionId;
        renderOptions();
    }

    /**
     * Shows the result of a question: the count and share of each option, the correct option and
     * the player's own choice.
     */
    public void showResult(List<QuestionItemBean> options, int myChoice, int correctId, String errorState, boolean keyboardVisible) {
        // Stopping the countdown keeps onFinish from playing the time-up sound and redrawing over
        // the result.
        stopCountdown();
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        excludedOptions.clear();
        showingResult = true;
        answerOpen = false;
        this.myChoice = myChoice;
        this.correctId = correctId;
        // A non-empty errorState wins. Otherwise the choice decides: myChoice 3 with correctId 3
        // gives "correct", myChoice 0 gives "unanswered", and any other value gives "wrong".
        if (!TextUtils.isEmpty(errorState)) {
            setState(errorState);
        } else if (myChoice != 0 && myChoice == correctId) {
            setState("回答正确");
        } else {
            setState(myChoice == 0 ? "未作答" : "回答错误");
        }
        optionsLayout.setVisibility(VISIBLE);
        renderOptions();
    }

    /**
     * Puts a single QuestionEndView in the option container. items is emptied, so a later refresh
     * would remove the end view, because renderOptions empties the container.
     */
    public void showEnd(QuestionEnd questionEnd) {
        stopCountdown();
        items.clear();
        answerOpen = false;
        optionsLayout.removeAllViews();
        numberView.setText("");
        titleView.setText("答题结束");
        setState("");
        // With a null end the title still reads that the quiz is over, but no winners are shown.
        if (questionEnd != null) {
            QuestionEndView endView = new QuestionEndView(getContext());
            endView.bindEndData(questionEnd);
            optionsLayout.addView(endView);
        }
        optionsLayout.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /**
     * Greys out the options an exclude card removed, if they belong to the current question.
     */
    public void showExclude(QuestionExclude exclude, int questionId) {
        // Cards that arrive once a result is shown are ignored, so result rows never turn grey.
        if (exclude == null || exclude.getOption_ids() == null || showingResult) {
            return;
        }
        // Compares with the id of the last started question in QuestionDataManager, so a card
        // meant for an earlier question is dropped.
        if (questionId != QuestionDataManager.getInstance().getState().getStartRecord().getQuestionId()) {
            return;
        }
        excludedOptions.addAll(exclude.getOption_ids());
        SoundManager.getInstance().play(R.raw.qus_exclude);
        renderOptions();
    }

    public void resetExcludeCard() {
        excludedOptions.clear();
        renderOptions();
    }

    public void onDoubleCardBought() {
        SoundManager.getInstance().play(R.raw.qus_double);
        // The count shown is whatever usedTimes the shared state holds at call time, so that state
        // must already be updated.
        setState("奖金已加倍" + QuestionDataManager.getInstance().getState().getUsedTimes() + "次");
    }

    public void onReliveCardUsed() {
        SoundManager.getInstance().play(R.raw.qus_relive);
        setState("已使用复活卡");
    }

    public void hideOptions() {
        optionsLayout.setVisibility(GONE);
    }

    public void showOptions() {
        optionsLayout.setVisibility(VISIBLE);
    }

    private void setState(String text) {
        stateView.setText(text);
        // TextUtils.isEmpty treats null as empty, so null also hides the line.
        stateView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private void startCountdown(int seconds) {
        stopCountdown();
        if (seconds <= 0) {
            return;
        }
        countdownView.setText(String.valueOf(seconds));
        // For 10 seconds this runs 10000 ms and ticks each second.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: 9400 ms left shows 10 and 400 ms left shows 1, so 0 never shows while
                // time remains.
                countdownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                countdownView.setText("");
                // Nulling the field keeps a later stopCountdown from cancelling a timer that has
                // already finished.
                countDownTimer = null;
                // Time is up: the options stay visible but no longer take answers.
                if (answerOpen) {
                    answerOpen = false;
                    SoundManager.getInstance().play(R.raw.qus_time_up);
                    renderOptions();
                }
            }
        }.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countdownView.setText("");
    }

    /**
     * Colours are chosen in order. In result mode the correct row is green and the player's wrong
     * choice red. Otherwise the selected row is green, then excluded rows get grey text.
     */
    private void renderOptions() {
        optionsLayout.removeAllViews();
        int gap = AppUtil.dp2px(getContext(), 10);
        for (int i = 0; i < items.size(); i++) {
            final QuestionItemBean item = items.get(i);
            final int index = i;
            TextView row = newText(15, Color.parseColor("#333333"));
            int padding = AppUtil.dp2px(getContext(), 12);
            row.setPadding(padding, padding, padding, padding);
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(AppUtil.dp2px(getContext(), 22));
            shape.setStroke(AppUtil.dp2px(getContext(), 1), Color.parseColor("#DDDDDD"));
            shape.setColor(Color.WHITE);

            boolean excluded = excludedOptions.contains(item.getOptionId());
            String text = item.getContent();
            if (showingResult) {
                // Appends the count and share, for example "A    12人 30%".
                text += "    " + item.getCount() + "人 " + item.getPercent() + "%";
                if (item.getOptionId() == correctId) {
                    text += " ✓";
                    shape.setColor(Color.parseColor("#8ED9C6"));
                } else if (item.getOptionId() == myChoice) {
                    text += " ✗";
                    shape.setColor(Color.parseColor("#FFFF816C"));
                }
            } else if (item.getOptionId() == selectedOptionId) {
                shape.setColor(Color.parseColor("#8ED9C6"));
            } else if (excluded) {
                row.setTextColor(Color.LTGRAY);
            }
            row.setText(text);
            row.setBackground(shape);

            // A row takes taps only while answering, when it is not excluded and nothing is chosen
            // yet. A disabled row delivers no clicks.
            final boolean clickable = answerOpen && !excluded && selectedOptionId == 0;
            row.setEnabled(clickable);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // answerOpen is checked again at tap time. With no listener set, the tap is
                    // dropped without a sound.
                    if (choiceListener != null && answerOpen) {
                        SoundManager.getInstance().play(R.raw.qus_click);
                        choiceListener.onClick(item.getOptionId(), index);
                    }
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = gap;
            optionsLayout.addView(row, params);
        }
    }
}
