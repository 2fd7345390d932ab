/*
 * Builds the bottom bar in code as two stacked rows: labelled action buttons, and a white input
 * row holding a speak-type toggle, a text field and the quick-phrase and send buttons. Every
 * button reports its action code through the inherited notifyAction. The base class's input-mode
 * and quick-panel hooks choose which row shows and relabel the quick button. The input row starts
 * hidden.
 */
package com.soltarix.mktv.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;

/**
 * The live room's bottom bar. Button row: speak (1), like (4), gift (6), share (7), task
 * award / user centre (10), close (8). Input row: speak type (11), text, send (5), quick phrases (9999).
 */
public class LivePlayerBottomBar extends BaseLivePlayerBottomBar {
    private final LinearLayout buttonRow;
    private final LinearLayout inputRow;
    private final EditText editInput;
    private final TextView quickButton;
    private final TextView taskAwardView;

    public LivePlayerBottomBar(Context context) {
        this(context, null);
    }

    public LivePlayerBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonRow = new LinearLayout(context);
        buttonRow.setGravity(Gravity.CENTER_VERTICAL);
        addButton(buttonRow, "说点什么", 1);
        addButton(buttonRow, "赞", 4);
        addButton(buttonRow, "礼物", 6);
        addButton(buttonRow, "分享", 7);
        // The task button is kept so getTaskAwardView can hand it out.
        taskAwardView = addButton(buttonRow, "任务", 10);
        addButton(buttonRow, "关闭", 8);
        addView(buttonRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setBackgroundColor(Color.WHITE);
        // Speak type toggle (action 11): 99 paid floating screen, 100 plain chat message.
        final TextView payButton = new TextView(context);
        // The label follows the stored speak type: 99 shows the floating label, and any other
        // value shows the plain one.
        payButton.setText(AppPrefs.getLivePaySpeak() == 99 ? "飘屏" : "普通");
        payButton.setTextColor(Color.DKGRAY);
        payButton.setPadding(20, 16, 20, 16);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new type is the opposite of the stored one: stored 99 gives 100, and 100 or
                // any other value gives 99. It is not saved here; it is only passed with action
                // 11, and the next click reads AppPrefs again.
                int type = AppPrefs.getLivePaySpeak() == 99 ? 100 : 99;
                payButton.setText(type == 99 ? "飘屏" : "普通");
                notifyAction(11, type);
            }
        });
        inputRow.addView(payButton);
        editInput = new EditText(context);
        editInput.setSingleLine(true);
        // Zero width with weight 1 lets the field fill whatever space the toggle, quick and send
        // buttons leave.
        inputRow.addView(editInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        quickButton = addButton(inputRow, "快捷", 9999);
        quickButton.setTextColor(Color.DKGRAY);
        addButton(inputRow, "发送", 5).setTextColor(Color.DKGRAY);
        inputRow.setVisibility(GONE);
        addView(inputRow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView addButton(LinearLayout row, String text, final int action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(20, 16, 20, 16);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 also turns the keyboard on before the action is reported; every button
                // made here sends 0 as the second argument.
                if (action == 1) {
                    setKeyboardShowing(true);
                }
                notifyAction(action, 0);
            }
        });
        row.addView(button);
        return button;
    }

    public View getTaskAwardView() {
        return taskAwardView;
    }

    public EditText getEditInput() {
        return editInput;
    }

    public void setEditInputHint(String hint) {
        editInput.setHint(hint);
    }

    public String getInputMessage() {
        return editInput.getText().toString();
    }

    /**
     * Clears the text and goes back to the button row.
     */
    public void hideInput() {
        // The text and the quick-phrase panel are cleared before input mode is left.
        editInput.setText("");
        hideQuickMore();
        setKeyboardShowing(false);
    }

    public void applyPortrait() {
        buttonRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
    }

    public void applyLandscape() {
        buttonRow.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    }

    @Override
    protected void onInputModeChanged(boolean inputMode) {
        // Exactly one of the two rows is visible at a time, and entering input mode also moves
        // focus to the text field.
        inputRow.setVisibility(inputMode ? VISIBLE : GONE);
        buttonRow.setVisibility(inputMode ? GONE : VISIBLE);
        if (inputMode) {
            editInput.requestFocus();
        }
    }

    @Override
    protected void onQuickMoreChanged(boolean quickMore) {
        // The label names the mode a tap switches to: keyboard while the quick panel is open,
        // quick phrases otherwise.
        quickButton.setText(quickMore ? "键盘" : "快捷");
    }
}
