/*
 * Full-screen floating menu dialog with up to four entry points: short-video recording,
 * interactive shooting, live streaming and game streaming, with the last two hidden unless the
 * DataManager flag is set. Each click goes through onClick, which starts the matching flow and
 * then dismisses the dialog, so later callbacks run against the stored context rather than a
 * showing dialog. Recording, interactive shooting and live first request camera and microphone
 * permission. Live and game then pass through checkAuthAndStart, which reads the user's
 * verification status and either starts the flow through startByType or shows a prompt. Game
 * streaming either hands a fetched token to an installed helper app or opens a web page supplied
 * by the settings.
 */
package com.soltarix.mktv.usercentre.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.core.ThirdTokenApi;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.live.LivePrepareActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.shortvideo.SelectDramaActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.usercentre.AuthorActivity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

/**
 * 我的页面浮层菜单
 *
 */

public class FloatMenuDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout btnShoot29s;
    private LinearLayout btnGame;
    private LinearLayout btnLive;
    private LinearLayout btnInteract29s;
    private RelativeLayout contentLayout;
    /**
     * Context passed to the constructor. It is kept because the permission callbacks and activity
     * launches use it after the dialog has been dismissed. It must be an Activity, since every
     * permission request casts it.
     */
    private Context context;

    public FloatMenuDialog(Context context) {
        super(context, R.style.menu_myself_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.float_menu_dialog);
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void initViews() {
        btnShoot29s = (LinearLayout) ViewUtils.findView(this, R.id.btn_open_29s);
        btnGame = (LinearLayout) ViewUtils.findView(this, R.id.btn_open_game);
        btnLive = (LinearLayout) ViewUtils.findView(this, R.id.btn_open_live);
        btnInteract29s = (LinearLayout) ViewUtils.findView(this, R.id.btn_open_interact_29s);
        contentLayout = (RelativeLayout) ViewUtils.findView(this, R.id.content);

        btnShoot29s.setOnClickListener(this);
        btnGame.setOnClickListener(this);
        btnLive.setOnClickListener(this);
        btnInteract29s.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        // The live and game buttons are shown only when the DataManager flag is true. The two
        // recording buttons keep the visibility the layout gives them.
        if (DataManager.getInstance().isFlag()) {
            btnLive.setVisibility(View.VISIBLE);
            btnGame.setVisibility(View.VISIBLE);
        } else {
            btnLive.setVisibility(View.GONE);
            btnGame.setVisibility(View.GONE);
        }
        // 全屏显示
        Window dialogWindow = getWindow();
        // Setting both width and height to MATCH_PARENT makes the dialog window fill the screen
        // instead of wrapping its content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Every branch ends at the dismiss below. A tap on the content layout does nothing except
        // close the menu. Permission and network flows started here keep running after the dialog
        // is gone.
        switch (v.getId()) {
            case R.id.btn_open_live:
                startLive();
                break;
            case R.id.btn_open_interact_29s:
                startInteractShoot();
                break;
            case R.id.btn_open_29s:
                Analytics.onEvent("mv_shoot_click_29s");
                startShoot29s();
                break;
            case R.id.btn_open_game:
                startGame();
                break;
            case R.id.content:
                break;
        }
        this.dismiss();
    }


    private void startShoot29s() {
        // Camera and audio are requested together. On grant, the recorder opens with the
        // short-video view extra set to true. On denial, the denial tip is shown. Both callbacks
        // reset the permission utility before doing anything else.
        PermissionUtil.requestPermissions((Activity)context, 0, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionUtil.reset();
                Analytics.onEvent("personal_start_live");
                Intent intent = new Intent(getContext(), ShortVideoRecordActivity.class);
                intent.putExtra("SHOW_SHORT_VIDEO_VIEW", true);
                context.startActivity(intent);
            }

            @Override
            public void onDenied() {
                PermissionUtil.reset();
                PermissionUtil.showDeniedTip(getContext());
            }
        });
    }

    private void startGame() {
        // Game streaming requests no permissions and goes straight to the verification check with
        // type 2.
        checkAuthAndStart(2);
    }

    private void startInteractShoot() {
        Analytics.onEvent("imv_shoot_entrance");
        PermissionUtil.requestPermissions((Activity)context, 0, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionUtil.reset();
                context.startActivity(new Intent(context, SelectDramaActivity.class));
            }

            @Override
            public void onDenied() {
                PermissionUtil.reset();
                PermissionUtil.showDeniedTip(getContext());
            }
        });
    }

    /**
     * 开始直播
     */
    private void startLive() {
        PermissionUtil.requestPermissions((Activity)context, 0, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionUtil.reset();
                Analytics.onEvent("personal_start_live");
                // Live reaches the verification check only after both permissions are granted. It
                // uses type 3, which opens the live preparation screen.
                checkAuthAndStart(3);
            }

            @Override
            public void onDenied() {
                PermissionUtil.reset();
                PermissionUtil.showDeniedTip(getContext());
            }
        });
    }

    private static boolean isPackageInstalled(Context context, String pkgName) {
        boolean bl = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pilist = pm.getInstalledPackages(0);
        // Linear scan over all installed packages that compares names case-insensitively. It stops
        // at the first match and returns false for an empty list or when nothing matches.
        for (int j = 0; j < pilist.size(); j += 1) {
            if (pilist.get(j).packageName.equalsIgnoreCase(pkgName)) {
                bl = true;
                break;
            }
        }
        return bl;
    }


    private void checkAuthAndStart(int type) {
        //（未认证0、已认证3、认证失败4、审核中2、未填写认证资料1）
        MKUser user = UserSession.loadUserInfo();
        // Status values follow the comment above. A status of 0 or 1 prompts the user to complete
        // the verification profile, and 3 starts the requested flow. For example, status 1 with
        // type 3 shows the prompt and opens AuthorActivity only when the user presses the confirm
        // button (action 1). Any other action just closes the prompt.
        if (user.getCheck_status() == 0 || user.getCheck_status() == 1) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setDialogClickListener(new BaseDialog.DialogClickListener() {

                @Override
                public void onDialogClick(int action) {
                    confirmDialog.dismiss();
                    if (action == 1) {
                        context.startActivity(AuthorActivity.createIntent(context));
                    }
                }
            });
            confirmDialog.showMessage(0, "",
                    "圣者为王倡导绿色直播，请继续完善资料，以确保正常开播", "取消", "继续");

        } else if (user.getCheck_status() == 3) {
            startByType(type);
        }
        // This chain is separate from the one above but tests different values, so each status
        // takes at most one branch. A status of 2 shows an under-review toast and 4 offers
        // resubmission through AuthorActivity. Any status not listed does nothing.
        if (user.getCheck_status() == 2) {
            ToastUtil.showToast("审核中，3个工作日内实名认证审核完毕");
        } else if (user.getCheck_status() == 4) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setDialogClickListener(new BaseDialog.DialogClickListener() {

                @Override
                public void onDialogClick(int action) {
                    confirmDialog.dismiss();
                    if (action == 1) {
                        context.startActivity(AuthorActivity.createIntent(context));
                    }
                }
            });
            confirmDialog.showMessage(0, "",
                    "您的实名认证审核失败，请重新提交审核资料", "取消", "继续");
        }
    }

    private void startByType(int type) {
        if (type == 1) {
            Intent intent = new Intent(getContext(), ShortVideoRecordActivity.class);
            intent.putExtra("SHOW_SHORT_VIDEO_VIEW", true);
            context.startActivity(intent);
        } else if (type == 2) {
            // For type 2, an installed helper package gets a freshly requested token. Otherwise,
            // settings are loaded and their live-tools link is opened in the HTML5 activity.
            if (isPackageInstalled(context, "com.youshixiu.livetools.dasheng")) {
                startThirdPartyTool("livehelper");
            } else {
                DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
                    @Override
                    public void accept(SettingBean result) {
                        // A null settings result opens nothing and shows no message.
                        if (result != null) {
                            context.startActivity(TreasureHtml5Activity.newIntent(context,
                                    "开始游戏直播", result.getLinkLiveTools()));
                        }
                    }
                });
            }
        } else if (type == 3) {
            context.startActivity(LivePrepareActivity.createIntent(getContext()));
        }
    }

    private void startThirdPartyTool(String timelineId) {
        // The loading indicator is hidden in both the success and the failure callback, so it
        // stays up until the token request finishes either way.
        LoadingDialog.show(context);
        ThirdTokenApi.requestThirdToken(timelineId, new ThirdTokenApi.ThirdTokenCallback<ThirdTokenBean>() {

            @Override
            public void onSuccess(ThirdTokenBean result) {
                LoadingDialog.hide();
                // A null result only hides the loading indicator, and an empty or null token shows
                // a failure toast. A token such as abc is appended to the fixed URI prefix and
                // launched with the custom action string.
                if (result != null) {
                    String token = result.getThirdToken();
                    if (!TextUtils.isEmpty(token)) {
                        context.startActivity(new Intent("com.youshixiu.tools.LIVE", Uri.parse("DSTOOLS://com.ds.live/" + token)));
                    } else {
                        ToastUtil.showToast("获取第三方token失败");
                    }
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                LoadingDialog.hide();
                // The failure message from the token API is shown directly as the toast text.
                ToastUtil.showToast(msg);
            }
        });
    }
}
