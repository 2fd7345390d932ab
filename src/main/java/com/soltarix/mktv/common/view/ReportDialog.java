/*
 * Shows a dialog with an info label, an editable text field and two buttons, and reports button
 * taps through the optionListener inherited from BaseDialog. Cancel reports 0 and start reports 1.
 * Views are bound only in onCreate, so getInputText and setLeftAligned need the dialog to have
 * been created first. Cancelling through cancel() passes an empty string to cancelListener before
 * the base cancel runs.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.custom.BaseDialog;

public class ReportDialog extends BaseDialog {

    private LinearLayout tipsLayout;
    private TextView infoText;

    private EditText inputText;
    private Button cancelButton,startButton;
    private View bottomLine;

    private boolean cancelable = true;

    public TextView getEditText(){
        return inputText;
    }

    public String getInputText() {
        return String.valueOf(inputText.getText());
    }

    /**
     * Until onCreate has bound the field this does nothing, so a call made before the dialog is
     * created is lost; onCreate itself applies left alignment.
     */
    public void setLeftAligned(boolean leftAligned) {
        if (inputText != null) {
            if (leftAligned) {
                inputText.setGravity(Gravity.LEFT);
            } else
                inputText.setGravity(Gravity.CENTER);
        }
    }

    public ReportDialog(Context context) {
        super(context);
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    optionListener.onDialogClick(0);
                }
                // Cancel reports index 0 to the listener and then closes the dialog itself.
                dismiss();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start reports index 1 but does not dismiss, so the listener decides whether the
                // dialog stays open.
                if (optionListener != null) {
                    optionListener.onDialogClick(1);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_report);

        tipsLayout = (LinearLayout) findViewById(R.id.dialog_tips_ll);
        infoText = (TextView) findViewById(R.id.dialog_info_text1);
        inputText = (EditText) findViewById(R.id.dialog_info_text2);
        cancelButton = (Button) findViewById(R.id.dicegame_first_btn_cancel);
        startButton = (Button) findViewById(R.id.dicegame_first_btn_start);
        bottomLine = findViewById(R.id.basice_bottom_line);

        // Left alignment is the default each time the view is created.
        setLeftAligned(true);

        setupListeners();
    }

    @Override
    public void cancel() {
        // When cancelable is false, back presses and outside touches that go through cancel() are
        // swallowed and no listener fires.
        if (cancelable) {
            if (ReportDialog.this.cancelListener != null) {
                ReportDialog.this.cancelListener.onCancel("");
            }
            super.cancel();
        }
    }

}
