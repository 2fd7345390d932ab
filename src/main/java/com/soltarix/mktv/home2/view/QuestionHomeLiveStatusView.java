/*
 * Builds, from top to bottom, the pool text, a message line, a time title, a time value and two
 * buttons, then switches them through one private show method. The visible button doubles as the
 * current state. The time setters store their value and write it to the screen only while their
 * own state is showing, so values set early appear once showPrepareStatus or showOnliveStatus is
 * called.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Status card of the next live quiz on the quiz home: the prize pool, then one of
 * default (no quiz announced, or the server's no-activity text), prepare (date title and
 * countdown, with a reminder button) or on-live (title and time, with a join button).
 */
public class QuestionHomeLiveStatusView extends LinearLayout {

    public interface OnHomeLiveStatusClickListener {
        void onJoinClick(View view);

        void onPrepareClick(View view);
    }

    private final TextView goldPoolText;
    private final TextView messageText;
    private final TextView timeTitleText;
    private final TextView timeValueText;
    private final Button joinButton;
    private final Button prepareButton;
    private String prepareTitle = "";
    private String prepareValue = "";
    private String onliveTitle = "";
    private String onliveValue = "";
    private OnHomeLiveStatusClickListener listener;

    public QuestionHomeLiveStatusView(Context context) {
        this(context, null);
    }

    public QuestionHomeLiveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        goldPoolText = addText(22, true);
        messageText = addText(14, false);
        timeTitleText = addText(14, false);
        timeValueText = addText(20, true);
        joinButton = new Button(context);
        joinButton.setText("进入直播间");
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onJoinClick(v);
                }
            }
        });
        addView(joinButton);
        prepareButton = new Button(context);
        prepareButton.setText("开播提醒");
        prepareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrepareClick(v);
                }
            }
        });
        addView(prepareButton);
        // Starts in the default state, with both time lines and both buttons hidden.
        showDefaultStatus();
    }

    private TextView addText(float sizeSp, boolean bold) {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        text.setGravity(Gravity.CENTER);
        if (bold) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    public void setmOnHomeLiveStatusClickListener(OnHomeLiveStatusClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param bonus prize pool in cents
     */
    public void setGoldPool(long bonus) {
        // For example, 150000 cents shows as 奖金池 1500.00 元.
        goldPoolText.setText(String.format("奖金池 %.2f 元", bonus / 100.0));
    }

    public void showDefaultStatus() {
        // The message line carries the text and both time lines are hidden.
        show("敬请期待下一场答题", "", "", false, false);
    }

    public void showNoActivityText(String text) {
        show(text, "", "", false, false);
    }

    public void showPrepareStatus() {
        // An empty message hides the message line, and the stored prepare values fill the time
        // lines.
        show("", prepareTitle, prepareValue, false, true);
    }

    public void showOnliveStatus() {
        show("", onliveTitle, onliveValue, true, false);
    }

    public void setPrepareTimeTitle(String title) {
        // Null becomes "" so that show can rely on non-null strings.
        prepareTitle = title == null ? "" : title;
        // If this is set while the on-live state is showing, the value is only stored and the
        // on-live time stays on screen.
        if (prepareButton.getVisibility() == VISIBLE) {
            timeTitleText.setText(prepareTitle);
        }
    }

    public void setPrepareTimeValue(String value) {
        prepareValue = value == null ? "" : value;
        if (prepareButton.getVisibility() == VISIBLE) {
            timeValueText.setText(prepareValue);
        }
    }

    public void setOnliveTimeTitle(String title) {
        onliveTitle = title == null ? "" : title;
        // The join button's visibility marks the on-live state.
        if (joinButton.getVisibility() == VISIBLE) {
            timeTitleText.setText(onliveTitle);
        }
    }

    public void setOnliveTimeValue(String value) {
        onliveValue = value == null ? "" : value;
        if (joinButton.getVisibility() == VISIBLE) {
            timeValueText.setText(onliveValue);
        }
    }

    private void show(String message, String timeTitle, String timeValue, boolean onlive, boolean prepare) {
        messageText.setText(message);
        // An empty message hides its line rather than leaving a blank gap.
        messageText.setVisibility(message.isEmpty() ? GONE : VISIBLE);
        timeTitleText.setText(timeTitle);
        timeValueText.setText(timeValue);
        // The time lines show in both the prepare and the on-live state and are hidden in the
        // default state.
        timeTitleText.setVisibility(onlive || prepare ? VISIBLE : GONE);
        timeValueText.setVisibility(onlive || prepare ? VISIBLE : GONE);
        joinButton.setVisibility(onlive ? VISIBLE : GONE);
        prepareButton.setVisibility(prepare ? VISIBLE : GONE);
    }
}
