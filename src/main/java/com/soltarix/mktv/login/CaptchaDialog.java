/*
 * Each show call draws a fresh 4-digit code and shows it as the dialog message above a number
 * field. The confirm button compares the typed text with the code and reports to the listener set
 * beforehand. Cancel only dismisses.
 */
package com.soltarix.mktv.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.util.Random;

/**
 * Human check before a phone code is sent: the user retypes a random 4-digit code. A match
 * reports result -1 with a ticket, a mismatch reports 0; cancelling reports nothing.
 */
public class CaptchaDialog {
    private final Context context;
    private CaptchaListener listener;

    public CaptchaDialog(Context context) {
        this.context = context;
    }

    public void setOnCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Zero-padded: a draw of 42 gives "0042".
        final String code = String.format("%04d", new Random().nextInt(10000));
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("请输入上方数字");
        new AlertDialog.Builder(context)
                .setTitle("安全验证")
                .setMessage(code)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, the confirm tap is ignored.
                        if (listener == null) {
                            return;
                        }
                        // Spaces around the input are trimmed before the exact comparison.
                        if (code.equals(input.getText().toString().trim())) {
                            // The ticket joins the code and the current time in milliseconds, for
                            // example "captcha_0042_" followed by the time.
                            listener.onResult(-1, "captcha_" + code + "_" + System.currentTimeMillis());
                        } else {
                            listener.onResult(0, null);
                        }
                    }
                })
                .show();
    }
}
