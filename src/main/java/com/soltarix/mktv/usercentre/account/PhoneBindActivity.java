/*
 * Asks AccountBindPresenter to send a captcha to the typed phone number, then to bind the phone
 * with the typed code. On a successful bind it records the phone in the saved user info, posts
 * BIND_CHANGED on the EventBus and closes. Failures and the captcha result are shown as toasts.
 */
package com.soltarix.mktv.usercentre.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.usercentre.account.bind.AccountBindContract;
import com.soltarix.mktv.usercentre.account.bind.AccountBindPresenter;
import com.soltarix.mktv.usercentre.view.PlainScreenView;
import com.soltarix.mktv.view.custom.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机: phone number, "获取验证码" (GET_CAPTCHA), the code, then "绑定" (BIND_ACCOUNT, type 0).
 */
public class PhoneBindActivity extends BaseCompatActivity implements AccountBindContract.View {
    public static final int MODE_BIND = 1;

    private AccountBindPresenter presenter;
    /**
     * Kept as fields because onBindResult reads the phone number again after the request returns.
     */
    private EditText phoneEdit;
    private EditText codeEdit;

    public static Intent createIntent(Context context, int mode) {
        return new Intent(context, PhoneBindActivity.class).putExtra("mode", mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountBindPresenter(this);
        PlainScreenView screen = new PlainScreenView(this, "绑定手机", null);
        phoneEdit = screen.addRow(new EditText(this));
        phoneEdit.setHint("手机号");
        Button captcha = screen.addRow(new Button(this));
        captcha.setText("获取验证码");
        captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the phone text as typed; this screen does no format check.
                presenter.sendCaptcha(phoneEdit.getText().toString(), "");
            }
        });
        codeEdit = screen.addRow(new EditText(this));
        codeEdit.setHint("验证码");
        Button bind = screen.addRow(new Button(this));
        bind.setText("绑定");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bind type 0 is the same type that onBindResult records on the user.
                presenter.bindAccount(0, phoneEdit.getText().toString(), codeEdit.getText().toString());
            }
        });
        setContentView(screen);
    }

    @Override
    public void onBindResult(int bindType, int code, String msg) {
        // A nonzero code shows the server message and keeps the screen open for another try.
        if (code != 0) {
            ToastUtil.show(msg);
            return;
        }
        ToastUtil.show("绑定成功");
        MKUser user = UserSession.loadUserInfo();
        // The field is read when the result arrives, so the saved number is whatever the field
        // holds then.
        user.addBind(0, phoneEdit.getText().toString());
        UserSession.saveUserInfo(user);
        // Posted after saving, so any receiver that reloads the user info sees the new bind.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.BIND_CHANGED, ""));
        finish();
    }

    @Override
    public void onCaptchaResult(int code, String msg) {
        // Code 0 shows a fixed confirmation; any other code shows the message received.
        ToastUtil.show(code == 0 ? "验证码已发送" : msg);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }
}
