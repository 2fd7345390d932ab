/*
 * Shows a bottom sheet for a video that offers five share targets, actions for report or delete,
 * copy link and save, and a cancel button. Share taps go to a VideoShareListener with the share
 * SDK platform NAME, action taps go to a VideoActionListener, and every handled tap ends by
 * dismissing the dialog. Callers set the owner uid and listeners, then call showWithType, which
 * shows the dialog and then picks the buttons. Delete appears for the signed-in user's own video
 * and report otherwise, and save appears only for feed type 0.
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
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.view.custom.BaseDialog;

public class ShareVideoDialog extends BaseDialog implements View.OnClickListener {
  private LinearLayout wechatButton;
  private LinearLayout momentsButton;
  private LinearLayout qqButton;
  private LinearLayout qqZoneButton;
  private LinearLayout weiboButton;
  private LinearLayout reportButton;
  private LinearLayout deleteButton;
  private LinearLayout saveVideoButton;
  private LinearLayout copyLinkButton;

  private TextView cancelButton;

  /**
   * Uid of the video's owner, compared with the current session's uid when the dialog is shown. It
   * stays 0 unless setOwnerUid is called.
   */
  private int ownerUid;

  public void setOwnerUid(int ownerUid) {
    this.ownerUid = ownerUid;
  }

  private Window window;

  public interface VideoShareListener {
    void onShare(String platformName);
  }

  public interface VideoActionListener {
    void onReport();

    void onDelete();

    void onCopyLink();

    void onSaveVideo();
  }

  private VideoActionListener actionListener;

  public void setActionListener(VideoActionListener actionListener) {
    this.actionListener = actionListener;
  }

  public ShareVideoDialog(Context context) {
    super(context, R.style.shareDialog);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_share_video);
    initViews();
    this.setCanceledOnTouchOutside(true);
    setupWindow();
  }

  private void initViews() {
    qqButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_share_qq);
    qqZoneButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_share_qqzone);
    wechatButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_share_wechat);
    momentsButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_share_moments);
    weiboButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_share_weibo);
    reportButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_report);
    deleteButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_delete);
    saveVideoButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_save_video);
    copyLinkButton = (LinearLayout) ViewUtils.findView(this, R.id.ll_copy_link);
    cancelButton = (TextView) ViewUtils.findView(this, R.id.btn_cancel);

    // Every clickable view, including cancel, routes to this dialog's onClick, which tells them
    // apart by view id.
    qqButton.setOnClickListener(this);
    wechatButton.setOnClickListener(this);
    momentsButton.setOnClickListener(this);
    weiboButton.setOnClickListener(this);
    qqZoneButton.setOnClickListener(this);

    reportButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    saveVideoButton.setOnClickListener(this);
    copyLinkButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }

  /**
   * Exactly one of delete and report is visible: delete when ownerUid equals the uid from
   * UserSession.loadUserInfo(), report otherwise. For example, owner 42 viewed by user 42 shows
   * delete, while viewed by user 7 it shows report.
   */
  void updateOwnerButtons() {
    if (ownerUid == UserSession.loadUserInfo().getUid()) {
      deleteButton.setVisibility(View.VISIBLE);
      reportButton.setVisibility(View.GONE);
    } else {
      reportButton.setVisibility(View.VISIBLE);
      deleteButton.setVisibility(View.GONE);
    }
  }

  /**
   * Only feed type 0 offers saving the video; any other value hides the save button.
   */
  void updateSaveButton(int feedType) {
    if (feedType == 0) {
      saveVideoButton.setVisibility(View.VISIBLE);
    } else {
      saveVideoButton.setVisibility(View.GONE);
    }
  }

  /**
   * super.show() comes first because the first show runs onCreate, which finds the buttons;
   * updating visibility before that would touch unassigned fields. Visibility is recomputed on
   * every call, so a reused dialog picks up a new owner or feed type.
   */
  public void showWithType(int feedType) {
    super.show();
    updateOwnerButtons();
    updateSaveButton(feedType);
  }

  /**
   * Sizes the window as ShareDialog does: full display width in pixels, gravity BOTTOM and
   * bottom_dialog_ani animations.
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

  private VideoShareListener shareListener;

  public void setShareListener(VideoShareListener shareListener) {
    this.shareListener = shareListener;
  }

  /**
   * Share cases call shareListener without a null check, so it must be set before showing. Action
   * cases skip the callback when no actionListener is set but still dismiss, and cancel only
   * dismisses.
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
      case R.id.ll_report:
        if (actionListener != null) {
          actionListener.onReport();
        }
        dismiss();
        break;
      case R.id.ll_delete:
        if (actionListener != null) {
          actionListener.onDelete();
        }
        dismiss();
        break;
      case R.id.ll_copy_link:
        if (actionListener != null) {
          actionListener.onCopyLink();
        }
        dismiss();
        break;
      case R.id.ll_save_video:
        if (actionListener != null) {
          actionListener.onSaveVideo();
        }
        dismiss();
        break;
      case R.id.btn_cancel:
        dismiss();
        break;
      default:
        break;
    }
  }
}
