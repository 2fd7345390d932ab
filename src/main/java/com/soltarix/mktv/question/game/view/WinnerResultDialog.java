/*
 * Result dialog that picks one of three layouts by ResultData2 state: 0 shows a cash reward, 1 the
 * number of players beaten, 2 a description for a late arrival. The constructor stores data and
 * fills layoutIds before initViews runs, since initViews reads both to choose and fill the layout.
 * In every layout the share button dismisses this dialog and opens WinnerShareDialog with a type
 * and value chosen by the same state. The content is inflated without a parent and added at a
 * fixed 280 by 356 dp.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.cash.CashMainActivity;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.WinnerShareDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.view.custom.BaseDialog;

public class WinnerResultDialog extends BaseDialog {
    private ResultData2 data = null;

    private TextView failureTitleView = null;
    private TextView continueView = null;
    private TextView failureDescView = null;
    private Button shareButton = null;
    private ImageView closeButton = null;
    private TextView lateDescView = null;

    private TextView stateDescView;
    private TextView withdrawView;

    private ArrayMap<Integer, Integer> layoutIds = new ArrayMap<>();

    public WinnerResultDialog(ResultData2 resultData, Context context) {
        super(context, R.style.Translucent_NoTitle);

        data = resultData;

        layoutIds.put(0, R.layout.dialog_question_share_success);
        layoutIds.put(1, R.layout.dialog_question_share_failure);
        layoutIds.put(2, R.layout.dialog_question_come_late);

        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);

        // Only states 0, 1 and 2 have an entry, and the looked-up Integer is unboxed here, so
        // ResultData2's state must be one of them.
        int resLayoutId = layoutIds.get(data.getState());
        View contentView = LayoutInflater.from(getContext()).inflate(resLayoutId, null);

        // Both ids are looked up in every layout, so each of the three layouts has to contain the
        // share and close views.
        shareButton = ViewUtils.findView(contentView, R.id.question_share_button);
        closeButton = ViewUtils.findView(contentView, R.id.final_close_dialog);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the share dialog with a type matching the state: 3
                // with the reward for state 0, 4 with the win count for state 1, and 5 without a
                // value for state 2.
                dismiss();
                WinnerShareDialog shareDialog = new WinnerShareDialog(getContext());
                if (data.getState() == 0){
                    // The reward is converted to hundredths and rounded to the nearest, e.g. 12.5
                    // becomes 1250.
                    shareDialog.showWithValue(3, Math.round(data.getReward()*100));
                } else if (data.getState() == 1) {
                    shareDialog.showWithValue(4, (long) data.getWinCount());
                } else if (data.getState() == 2){
                    shareDialog.showWithoutValue(false, 5);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (data.getState() == 0) {
            stateDescView = ViewUtils.findView(contentView, R.id.question_state_desc);
            withdrawView = ViewUtils.findView(contentView, R.id.question_go_withdraw);
            withdrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the cash screen from the clicked view's context, then closes this
                    // dialog.
                    v.getContext().startActivity(CashMainActivity.createIntent(v.getContext()));
                    dismiss();
                }
            });


            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("恭喜获得 ");
            // Marks where the amount begins, so the size and colour spans cover only "¥" and the
            // amount.
            int startIndex = spannableStringBuilder.length();

            final String decimal2 = getContext().getResources().getString(R.string.decimal2);
            // The reward is formatted with the decimal2 string resource as the pattern.
            String money = String.format(decimal2, data.getReward());
            spannableStringBuilder.append("¥").append(money);
            // INCLUSIVE_EXCLUSIVE keeps text appended after the span's end, such as the trailing "
            // 现金奖励", out of the larger size and colour.
            spannableStringBuilder.setSpan(new RelativeSizeSpan(1.5f), startIndex, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F95B7B")), startIndex, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            spannableStringBuilder.append(" 现金奖励");
            stateDescView.setText(spannableStringBuilder);
            // Number of double uses read from QuestionDataManager; the extra reward line is shown
            // only when it is above zero.
            int lastDoubleNum = QuestionDataManager.getInstance().getState().getUsedTimes();
            int nextDoubleNum = lastDoubleNum + 1;
            if (lastDoubleNum > 0) {
                TextView rewardView = ViewUtils.findView(contentView, R.id.question_reward_tv);
                rewardView.setVisibility(View.VISIBLE);
                // Builds "加倍N次，获得N+1倍奖金" with both numbers coloured; e.g. 2 uses gives
                // "加倍2次，获得3倍奖金".
                SpannableStringBuilder builder = new SpannableStringBuilder("加倍");
                int startIndexOfReward = builder.length();
                builder.append(String.valueOf(lastDoubleNum));
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F95B7B")), startIndexOfReward, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append("次，获得");
                int startIndexOfNext = builder.length();
                builder.append(String.valueOf(nextDoubleNum));
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F95B7B")), startIndexOfNext, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append("倍奖金");
                rewardView.setText(builder);
            }
        } else if (1 == data.getState()) {
            failureTitleView = ViewUtils.findView(contentView, R.id.question_statue_tv_failure);
            continueView = ViewUtils.findView(contentView, R.id.question_go_continue);
            failureDescView = ViewUtils.findView(contentView, R.id.question_state_desc_failure);

            continueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Embeds the win count directly, e.g. 12 gives "你打败了12人".
            failureTitleView.setText("你打败了" + data.getWinCount() + "人");

            failureDescView.setText(data.getDescription());
        } else if (2 == data.getState()) {
            continueView = ViewUtils.findView(contentView, R.id.question_go_continue);
            lateDescView = ViewUtils.findView(contentView, R.id.question_state_desc_late);

            continueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            lateDescView.setText(data.getDescription());
        }

        // The layout was inflated with a null parent, so its root's own layout params were not
        // applied; these fixed params give the content its size.
        int width = AppUtil.dp2px(getContext(), 280);
        int height = AppUtil.dp2px(getContext(), 356);
        addContentView(contentView, new ViewGroup.LayoutParams(width, height));
    }

    /**
     * Immutable input for the dialog: state picks the layout, reward is shown and shared for state
     * 0, winCount is shown and shared for state 1, and description is shown for states 1 and 2.
     */
    public static class ResultData2 {
        private int state = 0;
        private int winCount = 0;
        private double reward = 0;
        private String description = null;

        public ResultData2(int state, int winCount, double reward, String description) {
            this.state = state;
            this.winCount = winCount;
            this.reward = reward;
            this.description = description;
        }

        public int getState() {
            return state;
        }

        public int getWinCount() {
            return winCount;
        }

        public double getReward() {
            return reward;
        }

        public String getDescription() {
            return description;
        }
    }
}
