/*
 * Binds short-video comment rows to a list and drives the shared input box beneath it.
 * Text-watcher callbacks turn the send button on and off and hold the text to 100 characters. The
 * IME send action first passes a rate check kept in preferences, then submitComment hands the text
 * to the presenter as either a reply or a top-level comment. The presenter reports back through
 * the View2 callbacks, where success and error both reset the input and an error also gives back
 * one rate-limit count. The reply target lives in replyBean and is copied to CommentCache when a
 * row sets it and when resetInput clears it.
 */
package com.soltarix.mktv.home2.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.PrefUtil;
import com.soltarix.mktv.home2.commentcache.CommentCache;
import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.home2.view.CommentActionPopup;
import com.soltarix.mktv.home2.view.CommentItemView;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 评论adapter
 */

public class CommentAdapter extends BaseQuickAdapter<CommentShortBean, BaseViewHolder>
    implements TextWatcher, TextView.OnEditorActionListener, CommentContract.View2 {

  private Context context;
  private EditText inputEditText;
  private ImageView sendButton; //发送按钮，取决于文本是否为空
  private String videoId; //当前视频的id
  private CommentPresenter presenter;
  /**
   * Rebuilt on every showPopupMenu call, so this field keeps only the latest instance.
   */
  private CommentActionPopup popupWindow;
  private CommentShortBean replyBean; //回复对象
  /**
   * Told when the popup closes, when a row asks the list to close, and after a comment posts
   * successfully.
   */
  private OnDismissListener dismissListener;
  private CharSequence lastText; //最后一次文本内容
  private int selectionStart, selectionEnd; //文本输入开始结束位置



  public void setDismissListener(OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }

  public void setReplyBean(CommentShortBean replyBean) {
    this.replyBean = replyBean;
  }

  /**
   * The send button starts disabled and only onTextChanged turns it on once the box holds text;
   * initInput creates the presenter here, so it exists before any send.
   */
  public CommentAdapter(Context context, List<CommentShortBean> data, EditText editText, ImageView sendButton) {
    super(R.layout.comment_dialog_item, data);
    this.context = context;
    this.inputEditText = editText;
    this.sendButton = sendButton;
    this.sendButton.setEnabled(false);
    initInput();
  }

  //初始化输入框,赋值监听
  private void initInput() {
    inputEditText.setOnEditorActionListener(this);
    inputEditText.addTextChangedListener(this);
    presenter = new CommentPresenter(this);
  }

  @Override
  protected void convert(BaseViewHolder helper, CommentShortBean item) {
    bindComment(helper, item);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Keeps the text as it was before the edit, so afterTextChanged can tell whether the box was
    // already over 100 characters.
    lastText = s;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (TextUtils.isEmpty(s)) {
      sendButton.setEnabled(false);
    } else {
      sendButton.setEnabled(true);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    selectionStart = inputEditText.getSelectionStart();
    selectionEnd = inputEditText.getSelectionEnd();
    // When the text before the edit was over 100 characters, this cuts from one place before the
    // cursor to the selection end, sets the text back and moves the cursor to the end. Example:
    // with no selection and the cursor at 101, delete(100, 101) removes the character just typed.
    if (null != lastText && lastText.length() > 100) {
      s.delete(selectionStart - 1, selectionEnd);
      inputEditText.setText(s);
      inputEditText.setSelection(s.length());
      ToastUtil.showToast("已超出字数限制");
      Analytics.track("mv_comment_word_limit");
    }
  }

  //输入框点发送事件
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Returns true only when a send was handled, which consumes the action. A rate-limited send
    // returns false after hiding the keyboard and leaves the text in the box.
    if (v == inputEditText && actionId == EditorInfo.IME_ACTION_SEND) {
      if (isRateLimited()) {
        hideKeyboard();
        return false;
      }
      submitComment();
      hideKeyboard();
      return true;
    }
    return false;
  }

  //评论提交到服务器
  private void submitComment() {
    String commentText = inputEditText.getText().toString();
    if (TextUtils.isEmpty(commentText)) {
      ToastUtil.showToast("请输入内容后发送");
      return;
    }
    //超过100字截断
    if (commentText.length() > 100) {
      commentText = commentText.substring(0, 100);
    }
    // A reply sends the target comment's video id, author uid and both creation-time fields. A
    // top-level comment sends the current videoId with all three of those set to 0L.
    if (null != presenter) {
      if (replyBean != null) { //回复别人,传replyBean数据
        presenter.postComment(replyBean.getShortVideoId(), commentText, replyBean.getUid(),
            replyBean.getCreateTime(), replyBean.getCreateTimeUsec());
      } else { //传视频id
        presenter.postComment(videoId, commentText, 0L, 0L, 0L);
      }
    }
  }

  //绑定评论数据
  protected void bindComment(BaseViewHolder helper, CommentShortBean item) {
    if (null != item) {
      CommentItemView itemView = helper.getView(R.id.comment_dialog_item);
      // Every row shares the one itemListener, so popup and reply events from any row come back to
      // this adapter.
      itemView.setOnPopWindowMenuShow(itemListener);
      itemView.bind(item, inputEditText);
    }
  }

  //展示PopupWindow菜单
  private void showPopupMenu(View parentView, CommentShortBean comment) {
    popupWindow = new CommentActionPopup(context, parentView);
    popupWindow.setAdapterCallback(new OnDismissListener() {
      @Override
      public void onDismiss() {
        if (dismissListener != null) {
          dismissListener.onDismiss();
        }
      }
    });
    popupWindow.setReplyCallback(itemListener);
    if (popupWindow.isPopupShowing()) { //消失
      popupWindow.dismissPopup();
    } else {
      int[] positions = new int[2];
      // Only the row's on-screen y coordinate is passed on, together with the comment.
      parentView.getLocationOnScreen(positions);
      Logger.d("kwinter", "location x=" + positions[0] + " location y=" + positions[1]);
      popupWindow.showAt(positions[1], comment); //出现
    }
  }

  //评论item的回调
  private final CommentItemView.CommentItemListener itemListener = new CommentItemView.CommentItemListener() {

    @Override
    public void onPopupMenuShow(View parentView, CommentShortBean comment) {
      showPopupMenu(parentView, comment);
    }

    @Override
    public void onReply(CommentShortBean comment) {
      if (null != comment) {
        // The target is also stored in CommentCache so loadComment can read it back. The hint
        // shows the target's nick and the box takes focus with the keyboard raised. A null comment
        // cancels the reply through resetInput.
        replyBean = comment;
        CommentCache.saveComment(replyBean);
        inputEditText.setHint("回复@" + replyBean.getNick());
        focusAndShowKeyboard(inputEditText);
      } else {
        resetInput();
      }
    }

    @Override
    public void onListDismiss() {
      if (dismissListener != null) {
        dismissListener.onDismiss();
      }
    }
  };

  @Override
  public void onCommentLoaded(CommentBean bean) {
  }

  @Override
  public void onPraiseSuccess() {
  }

  @Override
  public void onReportSuccess() {
  }

  @Override
  public void onDeleteSuccess() {
  }

  @Override
  public void onCommentPosted(CommentResult result) {
    // replyBean is still set at this point because resetInput runs after the toast, so this branch
    // tells a reply from a top-level comment.
    if (replyBean != null) {
      ToastUtil.showToast("回复成功");
      Analytics.track("mv_comment_reply");
    } else {
      ToastUtil.showToast("评论成功");
      Analytics.track("mv_comment_success");
    }
    resetInput();
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
    // A hit flag of 1 only adds an analytics event; the comment has already been reported as
    // posted.
    if (result.getHitBadWord() == 1) {
      Analytics.track("mv_comment_violation");
    }
  }

  @Override
  public void onError(String errorMsg) {
    // Clears the text and the reply target, then takes back the count that isRateLimited added for
    // this send, so a failed post does not move toward the limit.
    resetInput();
    undoClickCount();
    ToastUtil.showToast(errorMsg);
    if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("重复")) {
      Analytics.track("mv_comment_repeat");
    }
  }

  /**
   * Sets the send counter back to 0; isRateLimited posts it on the input view after a refused
   * send.
   */
  Runnable clearClickRunnable = new Runnable() {
    @Override
    public void run() {
      PrefUtil.putInt(context, "key_comment_click_time", 0);
    }
  };

  //评论失败，撤回计数
  private void undoClickCount() {
    // Reads, decrements and writes back the same preference counter that isRateLimited increments.
    int count = PrefUtil.getInt(context, "key_comment_click_time", 0);
    count = count - 1;
    PrefUtil.putInt(context, "key_comment_click_time", count);
  }

  //重置评论输入框
  private void resetInput() {
    // Unlike clearInput, this also restores the default hint and wipes the cached reply target.
    inputEditText.setHint("优质评论将被优先展示");
    inputEditText.setText(null);
    replyBean = null;
    CommentCache.saveComment(null);
  }

  //清空评论输入框
  public void clearInput() {
    // Leaves the hint and the CommentCache copy of the reply target unchanged.
    inputEditText.setText(null);
    replyBean = null;
  }

  public interface OnDismissListener {
    void onDismiss();
  }

  /**
   * 编辑框获取焦点，并且显示软键盘（不获取焦点不会自动弹出）
   *
   * @param view 要获取焦点的编辑框
   */
  public void focusAndShowKeyboard(EditText view) {
    view.requestFocus();
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
  }

  //隐藏键盘
  private void hideKeyboard() {
    if (null != context) {
      // Casts context to Activity, so the adapter must be built with an Activity context for this
      // to run.
      InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }
  }

  //防刷逻辑
  private boolean isRateLimited() {
    // Allows up to 3 sends in a burst, with the counter going 1, 2, 3, and refuses the fourth. The
    // stored time is refreshed on every allowed send, so the 5-second window counts from the
    // previous send. Example: sends at 0s, 2s and 4s reach 3 and a send at 6s is refused, while
    // any gap over 5s restarts the count at 1.
    if (PrefUtil.getInt(context, "key_comment_click_time", 0) < 3) {
      if (PrefUtil.getLong(context, "key_comment_current_time", 0L) == 0L) { //第一次点击
        PrefUtil.putLong(context, "key_comment_current_time", System.currentTimeMillis());
      }
      int count = PrefUtil.getInt(context, "key_comment_click_time", 0);
      long past = System.currentTimeMillis() - PrefUtil.getLong(context, "key_comment_current_time", 0L);
      if (past > 5 * 1000) { //过了5秒钟，清空点击次数
        count = 0;
      }
      PrefUtil.putInt(context, "key_comment_click_time", ++count);
      PrefUtil.putLong(context, "key_comment_current_time", System.currentTimeMillis());
      return false;
    } else {
      ToastUtil.showToast("刷屏的不是乖宝宝，歇会儿吧~");
      Analytics.track("mv_comment_often");
      // Removing the callback first makes repeated refusals restart a single 15-second timer
      // instead of queueing several. When it fires the counter returns to 0; the stored timestamp
      // is left alone.
      inputEditText.removeCallbacks(clearClickRunnable);
      inputEditText.postDelayed(clearClickRunnable, 15 * 1000L);
      return true;
    }
  }



}
