/*
 * Shows a one-time reward dialog to a newly registered user, then sends them to phone binding if
 * no phone is bound yet. show3 fetches settings asynchronously, takes the reward amount from them,
 * and opens the dialog only when the saved user is still marked new. Tapping the button clears
 * that mark, saves the user, checks the binding, shows a toast with the amount and dismisses.
 */
package com.soltarix.mktv.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class FirstLoginRewardDialog extends BaseDialog implements View.OnClickListener {

    private View rewardButton;
    private TextView rewardTips;
    /**
     * Only a default; the constructor always overwrites it with the amount passed in.
     */
    private int rewardAmount = 1000;
    private Context context;

    public FirstLoginRewardDialog(Context context, int amount) {
        super(context);
        rewardAmount = amount;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_login_reward_dialog);
        rewardButton = findViewById(R.id.btn_get);
        rewardTips = findViewById(R.id.tv_login_reward);
        rewardButton.setOnClickListener(this);
        showRewardTips();
    }

    private void showRewardTips() {
        // The string resource is a format with one integer placeholder, filled with the amount.
        String text = String.format(getContext().getString(R.string.first_login_reward_tips), rewardAmount);
        rewardTips.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v == rewardButton) {
            MKUser user = UserSession.loadUserInfo();
            // Clearing the new-user mark before saving stops show3 from opening the dialog again
            // for this user.
            user.setIs_new(0);
            UserSession.saveUserInfo(user);
            checkPhoneBound();
            ToastUtil.show("您已领取" + rewardAmount + "大圣积分");
            dismiss();
        }
    }


    public void checkPhoneBound() {
        if (!UserSession.hasPhoneBind()) {
            // The context must be an Activity, since it is cast to one to start the bind screen
            // for a result.
            Intent intent = PhoneBindActivity.createIntent(context, PhoneBindActivity.MODE_BIND);
            ((Activity) context).startActivityForResult(intent, 11);
        } else {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(39, ""));
        }


    }

    /***
     * 显示提示框
     */
    public static void show3(Context context) {
        DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {

            @Override
            public void accept(SettingBean settingBean) {
                int amount = 1000;
                // A missing settings object or a zero prize keeps the 1000 default; a prize of 500
                // gives 500.
                if (settingBean != null && settingBean.getRegisterPrize() != 0) {
                    amount = settingBean.getRegisterPrize();
                }
                MKUser user = UserSession.loadUserInfo();
                if (user != null && user.getIs_new() == 1) {
                    FirstLoginRewardDialog dialog = new FirstLoginRewardDialog(context, amount);
                    dialog.show();
                }

            }
        });

    }

}
