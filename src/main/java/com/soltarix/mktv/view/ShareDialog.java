/*
 * Shows a bottom sheet of five share targets and reports the chosen one to a ShareListener as the
 * platform's NAME constant from the share SDK, then dismisses. onCreate inflates the layout, wires
 * every tile to this dialog's onClick, and then calls setupWindow to stretch the window across the
 * screen and pin it to the bottom. setShareListener must be called before any tile is tapped,
 * because onClick calls the listener without a null check.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.custom.BaseDialog;

public class ShareDialog extends BaseDialog implements View.OnClickListener {
  private LinearLayout wechatButton;
  private LinearLayout momentsButton;
  private LinearLayout qqButton;
  private LinearLayout qqZoneButton;
  private LinearLayout weiboButton;
  private Window window;


  public interface ShareListener {
    void onShare(String platformName);
  }

  public ShareDialog(Context context) {
    super(context, R.style.shareDialog);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_share);
    initViews();
    // A tap outside the sheet closes it without notifying the listener.
    setCanceledOnTouchOutside(true);
    setupWindow();
  }

  private void initViews() {
    qqButton = (LinearLayout) findViewById(R.id.ll_share_qq);
    qqZoneButton = (LinearLayout) findViewById(R.id.ll_share_qqzone);
    wechatButton = (LinearLayout) findViewById(R.id.ll_share_wechat);
    momentsButton = (LinearLayout) findViewById(R.id.ll_share_moments);
    weiboButton = (LinearLayout) findViewById(R.id.ll_share_weibo);
    qqButton.setOnClickListener(this);
    wechatButton.setOnClickListener(this);
    momentsButton.setOnClickListener(this);
    weiboButton.setOnClickListener(this);
    qqZoneButton.setOnClickListener(this);
  }

  /**
   * Takes the width from the default display's metrics in pixels, so on a 1080 px wide screen the
   * dialog is 1080 px wide. It also sets gravity BOTTOM and the bottom_dialog_ani animation style
   * for entering and leaving.
   */
  public void setupWindow() {
    //得到当前的窗口
    window = this.getWindow();

    //设置窗口进出动画
    window.setWindowAnimations(R.style.bottom_dialog_ani);

    //得到窗口属性
    WindowManager.LayoutParams wl = window.getAttributes();

    //获取Windowmanager
    WindowManager wm = window.getWindowManager();
    DisplayMetrics dm = new DisplayMetrics();
    //获取屏幕的高宽
    wm.getDefaultDisplay().getMetrics(dm);
    //赋值对话框的宽
    wl.width = dm.widthPixels;
    wl.gravity = Gravity.BOTTOM;
    //进行全屏下的底部显示
    //设置窗口的属性
    window.setAttributes(wl);
  }

  private ShareListener shareListener;

  public void setShareListener(ShareListener shareListener) {
    this.shareListener = shareListener;
  }

  /**
   * Each share case notifies first and dismisses after, so the listener runs while the dialog is
   * still showing. Ids other than the five tiles fall through to default and do nothing.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_share_wechat:
        shareListener.onShare(Wechat.NAME);
        dismiss();
        break;
      case R.id.ll_share_moments:
        shareListener.onShare(WechatMoments.NAME);
        dismiss();
        break;
      case R.id.ll_share_weibo:
        shareListener.onShare(SinaWeibo.NAME);
        dismiss();
        break;
      case R.id.ll_share_qq:
        shareListener.onShare(QQ.NAME);
        dismiss();
        break;
      case R.id.ll_share_qqzone:
        shareListener.onShare(QZone.NAME);
        dismiss();
        break;
      default:
        break;
    }
  }
}
