/*
 * Base activity that wraps each screen's layout in a root holding a hidden top bar above a content
 * container, applies shared enter and exit animations, and offers toast and progress-dialog
 * helpers that can be called from any thread. onCreate records the instance as the app's top
 * activity. onDestroy clears that mark only if it still points here, then dismisses dialogs, drops
 * permission callbacks and empties the main-looper Handler fields of the concrete subclass.
 * Subclasses that want the content to fill the root under the top bar call setContentFullScreen
 * before setContentView, or setFullScreen after it. The status-bar helpers make the bar
 * translucent, tint it and pad the content by the bar's height.
 */
package com.soltarix.mktv.common;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.StatusBarTint;
import com.soltarix.mktv.common.util.TransitionHelper;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.play.manager.PlayManager;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.custom.WaitingDialog;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class BaseCompatActivity extends TransitionHelper.BaseActivity {
    /**
     * Starts as this class's name and is overwritten in each onCreate with the concrete subclass's
     * name. Because it is static, it holds the name of whichever activity was created last.
     */
    public static String simpleName = BaseCompatActivity.class.getSimpleName();
    /**
     * The single waiting dialog owned by this activity. Each showProgressDialog call replaces it,
     * and dismissProgressDialog and onDestroy close it.
     */
    private BaseDialog progressDialog;
    private RelativeLayout rootLayout;
    private LinearLayout contentContainer;
    private LayoutInflater inflater;
    private View contentView;
    private TopBarView topBar;
    private App app;
    /**
     * Read only once, in onCreate, so setTransparentStatusBar affects it only when called before
     * super.onCreate.
     */
    private boolean transparentStatusBar = false;
    /**
     * When false, setContentView places the content below the top bar. When true, the content
     * fills the root and the top bar sits over it.
     */
    private boolean contentFullScreen = false;
    /**
     * Gives the root layout built in setContentView the default add and remove animations.
     */
    private boolean layoutTransitionEnabled = true;
    boolean enabled = true;
    /**
     * Set to this in onCreate. Until then, hideKeyboard and showKeyboard do nothing.
     */
    protected Context context;
    // 透明状态栏
    private StatusBarTint statusBarTint;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        simpleName = getClass().getSimpleName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            if (transparentStatusBar) {
                // Uses the status bar height as top padding so content is not drawn under the now
                // translucent bar.
                setStatusBarColor(getStatusBarHeight(), R.color.transparent);
            }
        }
        app = (App) getApplicationContext();
        // clearTopActivity later removes this mark only if no newer activity has replaced it.
        App.setTopActivity(this);
    }

    /**
     * The isRegistered guard keeps repeated calls from making EventBus throw for a double
     * registration.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unregisters only when registered, so any teardown path can call this even if
     * registerEventBus never ran.
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a mismatched type fails with
     * ClassCastException at the caller's assignment rather than here.
     */
    protected <T> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    public void setContentFullScreen(boolean contentFullScreen) {
        this.contentFullScreen = contentFullScreen;
    }

    protected void setTransparentStatusBar(boolean transparent) {
        transparentStatusBar = transparent;
    }

    // 设置透明状态栏及其颜色，并为内容顶部留出状态栏高度
    protected void setStatusBarColor(int paddingHeight, int color) {
        // 所有的统一先设置为有状态栏效果
        setStatusBarTranslucent(true);
        // 设置顶部增加padding
        setTopPadding(paddingHeight);
        // The tint helper is created on first use and reused on later calls.
        if (statusBarTint == null) {
            statusBarTint = new StatusBarTint(this);
        }
        statusBarTint.setEnabled(true);
        statusBarTint.setColor(color);
        statusBarTint.apply(true, this);
    }

    // 获取状态栏高度
    protected int getStatusBarHeight() {
        // Fallback returned when the reflective lookup below fails. Any exception is printed and
        // swallowed.
        int statusBarHeight = 38;
        try {
            // Reads the id of the platform's internal status_bar_height dimension by reflection,
            // then resolves that id to pixels for the current display.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Builds a RelativeLayout root that holds the TopBarView (id top_bar, initially GONE) and a
     * vertical LinearLayout wrapping the inflated layout. The final setContentView(rootLayout)
     * resolves to the View overload, so there is no recursion.
     */
    @Override
    public void setContentView(int layoutId) {
        rootLayout = new RelativeLayout(this);
        if (layoutTransitionEnabled)
            rootLayout.setLayoutTransition(new LayoutTransition());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentContainer = new LinearLayout(this);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        topBar = new TopBarView(this);
        topBar.setId(R.id.top_bar);
        topBar.setVisibility(View.GONE);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(topBar, lParams);
        if (!contentFullScreen)
            layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
        // Inserted at index 0, so the container is drawn beneath the top bar when the two overlap.
        rootLayout.addView(contentContainer, 0, layoutParams);

        // Inflated without a parent, so the layout's own root LayoutParams are discarded and the
        // MATCH_PARENT params below apply instead.
        contentView = inflater.inflate(layoutId, null);

        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(contentView, contentParams);

        setContentView(rootLayout);
    }

    /**
     * setContentView must have run first, because that is where topBar is created.
     */
    public void hideTopBar() {
        topBar.hide();
    }

    /**
     * Re-adds the existing content view inside the container with plain MATCH_PARENT params,
     * dropping the BELOW rule so the content fills the root under the top bar. Only the first call
     * has any effect, and setContentView must have run before it.
     */
    public void setFullScreen() {
        if (!contentFullScreen) {
            contentFullScreen = true;
            rootLayout.removeView(contentContainer);
            contentContainer.removeAllViews();
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentContainer.addView(contentView, contentParams);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(contentContainer, 0, lp);
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the window attributes and reapplies them. The flag
     * needs API 19.
     */
    @TargetApi(19)
    protected void setStatusBarTranslucent(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Hides the keyboard before leaving and applies the shared start animation. Any exception
     * thrown while launching, such as no matching activity, is printed and swallowed.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            hideKeyboard();
            super.startActivity(intent);
            overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike startActivity, this override neither hides the keyboard nor catches launch
     * exceptions.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    /**
     * The exit animation is set after super.finish so it replaces the default close transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
    }

    /**
     * Posts to the UI thread, so it may be called from any thread. A null or empty message shows
     * nothing.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.makeText(message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public TopBarView getTopBar() {
        return topBar;
    }

    /**
     * Shows the shared LoadingDialog. hideTipView, hideLoadingTip, dismissProgressDialog and
     * onDestroy close it.
     */
    public void showTip(String message) {
        LoadingDialog.show(context);
    }

    public void showProgressDialog(final String text, final boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call dismisses and replaces the earlier dialog, so only the most recent one
                // stays open.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new WaitingDialog(context, text);
                // The cancelable flag controls both back-key and outside-touch cancellation.
                progressDialog.setCancelable(cancelable);
                progressDialog.setCanceledOnTouchOutside(cancelable);
                progressDialog.show();
            }
        });
    }

    /**
     * Closes both this activity's waiting dialog and the shared LoadingDialog, on the UI thread.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Cleanup runs before super.onDestroy while fields and the window are still usable. Dismissing
     * showing dialogs here keeps their windows from outliving the activity.
     */
    @Override
    protected void onDestroy() {
        PermissionUtil.clearCallbacks();
        clearTopActivity();
        removeHandlerCallbacks();
        clearGestureBoostContext();
        LoadingDialog.dismiss();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 清除 GestureBoostManager 单例中持有的当前 Activity 引用
     */
    public void clearGestureBoostContext() {
        // Reads the static singleton and its mContext field by reflection, and nulls mContext only
        // when it is this activity. If the class or fields do not exist, the exception is printed
        // and nothing changes.
        try {
            @SuppressWarnings("rawtypes")
            Class GestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
            Field sGestureBoostManagerField = GestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
            sGestureBoostManagerField.setAccessible(true);
            Object sObject = sGestureBoostManagerField.get(GestureBoostManagerClass);
            Field mContextField = GestureBoostManagerClass.getDeclaredField("mContext");
            mContextField.setAccessible(true);
            Object mContextActivity = mContextField.get(sObject);
            if (mContextActivity == this) {
                mContextField.set(sObject, null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the pause to App and TCAgent. onResume makes the matching calls.
     */
    @Override
    protected void onPause() {
        super.onPause();

        App.activityPaused();

        com.f.a.b_2.a(this);
        TCAgent.onPause(this);
    }

    /**
     * Besides the App and TCAgent bookkeeping, every resume of any subclass calls resume on the
     * PlayManager singleton.
     */
    @Override
    protected void onResume() {
        super.onResume();

        App.activityResumed(this);

        com.f.a.b_2.b(this);
        TCAgent.onResume(this);

        PlayManager.getInstance().resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A newer activity sets itself as top in its own onCreate, which can run before this one is
     * destroyed. The equality check keeps that newer reference in place.
     */
    private void clearTopActivity() {
        if (this.equals(App.getTopActivity())) {
            App.setTopActivity(null);
        }
    }

    /**
     * Lets PermissionUtil handle the result for its registered callbacks before passing it to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionUtil.handleResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 清空本类 Handler 字段中主线程上的回调和消息
     */
    private void removeHandlerCallbacks() {
        try {
            // getDeclaredFields covers only the fields the concrete subclass declares itself,
            // including private ones, and not fields it inherits.
            Field[] fields = getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    if (Handler.class.isAssignableFrom(field.getType())) {
                        Handler handler = (Handler) field.get(this);
                        // Handlers on other loopers are left untouched. For a main-looper Handler,
                        // removeCallbacksAndMessages(null) drops every pending Runnable and
                        // Message.
                        if (handler != null && handler.getLooper() == Looper.getMainLooper()) {
                            // 有可能是异步线程的looper
                            handler.removeCallbacksAndMessages(null);
                        }
                        field.setAccessible(false);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public Context getContext2() {
        return context;
    }

    /**
     * Pads the window's content frame rather than rootLayout, so the top bar and the content shift
     * down together.
     */
    protected void setTopPadding(int paddingHeight) {
        ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
        contentParent.setPadding(0, paddingHeight, 0, 0);
        contentParent.requestLayout();
    }

    /**
     * Uses the focused view's window token. If nothing has focus, the keyboard is left as it is.
     */
    public void hideKeyboard() {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) ((Activity) context)
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is explicitly hidden. If no view has focus, this
     * has no effect.
     */
    public void showKeyboard() {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) ((Activity) context)
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = ((Activity) context).getCurrentFocus();
            if (view != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Both this method and hideLoadingTip close only the shared LoadingDialog. The waiting dialog
     * needs dismissProgressDialog.
     */
    public void hideTipView() {
        LoadingDialog.dismiss();
    }

    public void hideLoadingTip() {
        LoadingDialog.dismiss();
    }
}
