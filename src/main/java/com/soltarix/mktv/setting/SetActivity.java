/*
 * Builds a settings screen and routes each row's click to another screen, a cache clear, an
 * app-rating call or a logout confirmation. The rows are made by SettingItemBuilder once a GET to
 * the settings endpoint answers, on either success or failure. A confirmed logout goes through
 * LogoutPresenter, which calls back into clearTopActivity or onLogoutFail. Both of these can end
 * in logout, which wipes the stored session, removes QQ and WeChat authorizations, disconnects
 * RongCloud and opens the login screen in a fresh task. EventBus messages refresh the binding
 * icons and the about-us red dot while the activity is registered, from onCreate to onDestroy.
 */
package com.soltarix.mktv.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltarix.mktv.App;
import com.soltarix.mktv.AppPrefs;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.FileUtils;
import com.soltarix.mktv.core.PrefUtil;
import com.soltarix.mktv.download.MusicCache;
import com.soltarix.mktv.game.cache.GameCacheManager;
import com.soltarix.mktv.login.LoginActivity;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.rongcloudutils.RongCloudManager;
import com.soltarix.mktv.setting.presenter.LogoutContract;
import com.soltarix.mktv.setting.presenter.LogoutPresenter;
import com.soltarix.mktv.setting.widget.SettingItemBuilder;
import com.soltarix.mktv.usercentre.AboutUsActivity;
import com.soltarix.mktv.usercentre.EditPersonActivity;
import com.soltarix.mktv.usercentre.FeedBackActivity;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SetActivity extends BaseCompatActivity implements LogoutContract.View2 {

    private Context context5;

    /**
     * 顶部标题栏
     */
    private TopBarView topBar;

    private LinearLayout itemContainer;
    private SettingItemBuilder itemBuilder;
    private LogoutPresenter logoutPresenter;
    private ConfirmDialog dialog;
    private SharedPreferences preferences;
    private String cacheSignature;

    /**
     * Assigned only inside computeCacheKey, so both stay null if that method throws before
     * reaching them; the cache-clear branch checks for null before deleting.
     */
    File cacheFile;
    File externalCacheFile;

    View cleanCacheItem;
    View accountBindItem;
    View aboutUsItem;
    /**
     * Read from each row view's tag in populateItems and null until then; updateBindIcons and
     * updateRedPoint dereference them, so they need populateItems to have finished first.
     */
    SettingItemBuilder.ItemHolder accountBindHolder;
    SettingItemBuilder.ItemHolder aboutUsHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        // Set before initItemList because the item builder and the confirm dialog are both built
        // with context5.
        context5 = this;
        this.preferences = AppUtil.getPreferences();
        // Created before the dialog listener that calls requestLogout on it.
        logoutPresenter = new LogoutPresenter(this);
        initTopBar();
        initItemList();

        // The rows are added only when the network reply arrives, so the list is empty until then.
        loadSettingItems();

        // The guard avoids a second register call, which EventBus rejects with an exception for an
        // already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private void loadSettingItems() {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Both the success and the failure callbacks end in populateItems, so the rows appear even
        // when the request fails.
        builder.setFullBody(false)
                .setUrl(ApiUrls.SETTING_URL).build().get(new ResponseCallback<ResultData>() {
            @Override
            public void onSuccess(ResultData object, String message, int code) {
                ResultData<Object> result = object;
                handleResult(result, message, code);
            }

            private void handleResult(ResultData<Object> result, String message, int code) {
                // A result code of 0 passes true; any other code, and onFail, pass false.
                if (result.getCode() == 0){
                    populateItems(true);
                } else {
                    populateItems(false);
                }
            }

            @Override
            public void onFail(int code, String message) {
                populateItems(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initItemList() {
        itemContainer = (LinearLayout) findViewById(R.id.set_linearlayout);
        itemBuilder = new SettingItemBuilder(R.layout.set_item_relativelayout, itemContainer, context5);
        initDialog();
    }

    private void initDialog() {
        dialog = new ConfirmDialog(context5);
        // Index 1 dismisses the dialog and starts the logout request; index 0 only dismisses; any
        // other index leaves the dialog open.
        dialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int i) {
                if (i == 1) {
                    dialog.dismiss();
                    if (logoutPresenter != null) {
                        logoutPresenter.requestLogout();
                    }
                } else if (i == 0) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The first argument to createItem is the position later handed to handleItemClick, so it must
     * match a case there, for example 3 to clear the cache and 6 to log out; rows show in addView
     * order, not in position order.
     */
    private void populateItems(boolean success) {
        if (itemBuilder != null) {
            final ItemClickAdapter itemClickAdapter = new ItemClickAdapter();
            final View editPersonItem = itemBuilder.createItem(0, itemClickAdapter, R.drawable.information_icon, "编辑个人资料", "", "", R.drawable.ic_enter, true, false);

            accountBindItem = itemBuilder.createItem(1, itemClickAdapter, R.drawable.relevancy_icon, "账号绑定", "", "", R.drawable.ic_enter, true, false);
            // The right-hand text is the summed cache size from computeCacheKey, or an empty
            // string if that method threw.
            cleanCacheItem = itemBuilder.createItem(3, itemClickAdapter, R.drawable.clean_cache, "清除缓存", "", computeCacheKey(), R.drawable.ic_enter, true, false);

            View superterItem = itemBuilder.createItem(7, itemClickAdapter, R.drawable.personal_setting_support, "鼓励一下", "", "", R.drawable.ic_enter, true, false);
            // The right-hand text is the "WarnUpdateVersion" preference, empty when it is unset.
            aboutUsItem = itemBuilder.createItem(5, itemClickAdapter, R.drawable.about_us, "关于我们", "", AppUtil.getPreferences().getString("WarnUpdateVersion", ""), R.drawable.ic_enter, false, false);
            // The logout row has no icons (0) and puts its text in the second-title slot, which is
            // centred below.
            View logoutItem = itemBuilder.createItem(6, itemClickAdapter, 0x00, "", "退出登录", "", 0, false, false);

            // Adds a 12dp top margin to set the logout row apart from the rows above it.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) logoutItem.getLayoutParams();
            lp.setMargins(0, AppUtil.dp2px(getContext2(), 12.0F), 0, 0);
            logoutItem.setLayoutParams(lp);

            itemContainer.addView(editPersonItem);
            itemContainer.addView(accountBindItem);
            itemContainer.addView(cleanCacheItem);
            itemContainer.addView(superterItem);
            itemContainer.addView(aboutUsItem);
            itemContainer.addView(logoutItem);
            itemContainer.invalidate();
            accountBindHolder = (SettingItemBuilder.ItemHolder) accountBindItem.getTag();
            accountBindHolder.phoneIcon.setVisibility(View.VISIBLE);
            accountBindHolder.qqIcon.setVisibility(View.VISIBLE);
            accountBindHolder.wechatIcon.setVisibility(View.VISIBLE);

            aboutUsHolder = (SettingItemBuilder.ItemHolder) aboutUsItem.getTag();

            SettingItemBuilder.ItemHolder logoutHolder = (SettingItemBuilder.ItemHolder) logoutItem.getTag();
            RelativeLayout.LayoutParams logoutRlp = (RelativeLayout.LayoutParams) logoutHolder.secondTitle.getLayoutParams();
            logoutRlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            logoutHolder.secondTitle.setLayoutParams(logoutRlp);
            logoutHolder.secondTitle.setTextSize(14);
            // Both refresh steps rely on accountBindHolder and aboutUsHolder, which are only
            // assigned just above.
            updateBindIcons();

            updateRedPoint();

        }

    }
    private void updateRedPoint() {
        // The red dot is shown only while the "system_update" flag is true; otherwise every
        // compound drawable is cleared.
        if (!PrefUtil.getBoolean(App.getContext(), "system_update")) {
            aboutUsHolder.rightTitle.setCompoundDrawables( null, null, null,null );
        } else {
            Drawable drawable = aboutUsHolder.rightTitle.getContext().getResources().getDrawable(R.drawable.red_point_shape);
            // setCompoundDrawables draws a drawable only if its bounds are already set, so bounds
            // are set here from the minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            aboutUsHolder.rightTitle.setCompoundDrawables( null, null, drawable,null );
        }
    }

    private void updateBindIcons() {

        // All three icons are reset to the unbound image first, so a binding that was removed no
        // longer shows as bound after an event.
        accountBindHolder.phoneIcon.setImageResource(R.drawable.setting_small_phone_unbind);
        accountBindHolder.qqIcon.setImageResource(R.drawable.setting_small_qq_unbind);
        accountBindHolder.wechatIcon.setImageResource(R.drawable.setting_small_weixin_unbind);

        // Source 0 marks the phone, 2 QQ and 1 WeChat; other source values are ignored, and
        // repeated sources just set the same image again.
        if (UserSession.loadUserInfo() != null) {
            List<MKUser.BindsBean> binds = UserSession.loadUserInfo().getBinds();
            for (MKUser.BindsBean bean : binds) {
                if (bean.getId_source() == 0) {
                    accountBindHolder.phoneIcon.setImageResource(R.drawable.setting_small_phone_bind);
                } else if (bean.getId_source() == 2) {//qq
                    accountBindHolder.qqIcon.setImageResource(R.drawable.setting_small_qq_bind);
                } else if (bean.getId_source() == 1) {//wechat
                    accountBindHolder.wechatIcon.setImageResource(R.drawable.setting_small_weixin_bind);
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> message) {
        int code = message.getCode();
        if (code == EventCodes.BIND_CHANGED) {
            updateBindIcons();
        } else if (code == 51) {
            updateRedPoint();
        }
    }

    /**
     * Adds up the sizes of the app cache directory, AppPrefs.appDataDir and the music cache
     * directory, formats the total with FileUtils.formatSize, and calls GameCacheManager update.
     * Any exception is printed and the empty string is returned.
     */
    private String computeCacheKey() {
        String signature = "";
        try {
            cacheFile = new File(AppPrefs.getCacheDirPath(context5));
            externalCacheFile = new File(AppPrefs.appDataDir);
            File musicCacheDir = new File(MusicCache.getInstance().getCacheDir());
            long head = FileUtils.getFolderSize(externalCacheFile);
            long now = FileUtils.getFolderSize(cacheFile);
            long music = FileUtils.getFolderSize(musicCacheDir);
            signature = FileUtils.formatSize(head + now + music);
            GameCacheManager.getInstance().update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    @Override
    public void clearTopActivity() {
        logout();
    }

    @Override
    public void onLogoutFail(int code, String msg) {
        ToastUtil.show("退出失败，请重试");
        // The failure toast always shows, but code 20000 still clears the local session and goes
        // to login.
        if(20000 == code){
            logout();
        }
    }

    /**
     * position is the value given to createItem for the clicked row.
     */
    private void handleItemClick(int position) {
        switch (position) {
            case 0:
                startActivity(EditPersonActivity.createIntent(context5));
                break;
            case 1://帐号绑定
                startActivity(new Intent(this, AccountBindActivity.class));
                break;
            case 2://收益设置
                startActivity(CashSettingActivity.createIntent(context5));
                break;
            case 3://清除缓存
                // The deletion runs inside this call, between showTip and dismissProgressDialog.
                showTip("正在清理");
                if (cacheFile != null) {
                    FileUtils.deleteFolder(cacheFile.toString());
                }
                if (externalCacheFile != null) {
                    FileUtils.deleteFolder(externalCacheFile.toString());
                }
                MusicCache.getInstance().clearCache();
                try {
                    // deleteAll removes every object in the default Realm; the finally block
                    // cancels the transaction if the commit was never reached, and always closes
                    // the instance.
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.beginTransaction();
                        realm.deleteAll();
                        realm.commitTransaction();
                    } finally {
                        if (realm.isInTransaction()) {
                            realm.cancelTransaction();
                        }
                        realm.close();
                    }
                    long head = 0;
                    long now = 0;
                    // The size is measured again after deletion, while the label below is set to
                    // "0KB" whatever that result is.
                    if (cacheFile != null && externalCacheFile != null) {
                        head = FileUtils.getFolderSize(externalCacheFile);
                        now = FileUtils.getFolderSize(cacheFile);
                        cacheSignature = FileUtils.formatSize(head + now);
                    }
                    TextView item3Title = (TextView) cleanCacheItem.findViewById( R.id.set_textview_right_title );
                    // The label and the success toast appear only if the row has a right-title
                    // view.
                    if (item3Title != null) {
                        item3Title.setText("0KB");
                        ToastUtil.makeText((CharSequence) ("清除成功啦"), 0).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismissProgressDialog();
                break;
            case 4://意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case 5://关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case 6://退出登录
                showLogoutDialog();
                break;
            case 7://点赞
                AppUtil.rateApp(this);
                break;
        }
    }

    private void initTopBar() {
        topBar = getTopBar();
        topBar.setMode(TopBarView.MODE_TITLE);
        topBar.setTitle("设置");
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SetActivity.class);
    }

    private void showLogoutDialog() {
        dialog.showDialog(-1, "提示", "是否确认退出登录？", "取消", "确定");
    }

    /**
     * The order is: clear the token, user info and login flag, then drop the QQ and WeChat
     * authorizations that are still valid, then disconnect RongCloud. NEW_TASK plus CLEAR_TASK
     * then starts login in a new task and removes this activity with the rest of the old one.
     */
    private void logout() {
        UserSession.clearToken();
        UserSession.clearUserInfo();
        UserSession.setMkLogin(false);
        Platform platform = ShareSDK.getPlatform(context5, QQ.NAME);
        if(platform!=null&&platform.isValid()){
            platform.removeAccount(true);
        }
        platform=ShareSDK.getPlatform(context5,Wechat.NAME);
        if(platform!=null&&platform.isValid()){
            platform.removeAccount(true);
        }
        RongCloudManager.disconnect();
        final Intent intent = new Intent(this,LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }



    /**
     * Passes every row click on to handleItemClick with that row's position.
     */
    public final class ItemClickAdapter implements SettingItemBuilder.OnItemClickListener {

        @Override
        public void onItemClick(final int position) {
            handleItemClick(position);
        }

    }

    private void closeActivity() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the event; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // The guarded unregister mirrors the guarded register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
