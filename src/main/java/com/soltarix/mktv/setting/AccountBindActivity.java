/*
 * Lists which of phone, WeChat and QQ the signed-in user has bound, from the cached user info. It
 * offers a phone-binding button only while phone is unbound.
 */
package com.soltarix.mktv.setting;

import android.view.View;
import android.widget.Button;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;
import com.soltarix.mktv.usercentre.view.PlainScreenView;

/**
 * 账号绑定: the accounts bound to the user (phone, WeChat, QQ), read again each time the screen
 * shows; the phone row opens the phone binding.
 */
public class AccountBindActivity extends BaseCompatActivity {
    /**
     * Index i matches a bind's id_source i: 0 phone, 1 WeChat, 2 QQ.
     */
    private static final String[] NAMES = {"手机", "微信", "QQ"};

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so coming back from PhoneBindActivity shows the new state.
        PlainScreenView screen = new PlainScreenView(this, "账号绑定", null);
        boolean[] bound = new boolean[NAMES.length];
        MKUser user = UserSession.loadUserInfo();
        if (user != null && user.getBinds() != null) {
            for (MKUser.BindsBean bind : user.getBinds()) {
                bound[bind.getId_source()] = true;
            }
        }
        // Example: binds with id_source 0 and 2 give 手机：已绑定, 微信：未绑定, QQ：已绑定, and no button.
        for (int i = 0; i < NAMES.length; i++) {
            screen.addLine(NAMES[i] + (bound[i] ? "：已绑定" : "：未绑定"));
        }
        if (!bound[0]) {
            Button phone = screen.addRow(new Button(this));
            phone.setText("绑定手机");
            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(PhoneBindActivity.createIntent(AccountBindActivity.this, PhoneBindActivity.MODE_BIND));
                }
            });
        }
        setContentView(screen);
    }
}
