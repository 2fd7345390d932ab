/*
 * Shows a popup menu of reply, copy, report and delete actions for one comment. showAt stores the
 * comment, shows or hides each item by comparing the logged-in user's id with the comment's anchor
 * and author ids, and then shows the window. Each click dismisses the popup and then runs its
 * action: a delayed reply callback, a clipboard copy, or a confirmation dialog whose confirm
 * button calls the presenter. The popup is itself the presenter's view, so report and delete
 * results come back to onReportSuccess and onDeleteSuccess. Every action reads the comment field
 * when it runs, so it acts on the comment most recently passed to showAt.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.home2.adapter.CommentAdapter;
import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;

public class CommentActionPopup implements View.OnClickListener, CommentContract.View2 {
    private ConfirmDialog deleteDialog;
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;

    private LinearLayout replyItem;
    private LinearLayout copyItem;
    private LinearLayout reportItem;
    private LinearLayout deleteItem;


    /**
     * Set by each showAt call and read by the click handlers and both dialog listeners when they
     * fire, so any action always targets the latest comment shown.
     */
    private CommentShortBean comment;
    private ReportDialog reportDialog;
    private CommentPresenter presenter;
    private CommentAdapter.OnDismissListener adapterCallback;
    private CommentItemView.CommentItemListener replyCallback;

    /**
     * The order matters: initPopup creates contentView, findItems looks the items up inside it,
     * and bindClicks needs those items to be non-null.
     */
    public CommentActionPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        initPopup();
        findItems();
        bindClicks();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new CommentPresenter(this);
    }

    private void initPopup() {
        // Inflated with the application context and a null parent, so the root's size comes from
        // the PopupWindow's WRAP_CONTENT dimensions given below.
        contentView = LayoutInflater.from(App.getContext()).inflate(R.layout.widget_comment_click_popview, null);
        // The last argument makes the popup focusable, so it takes input focus and the back key
        // can close it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable, so a touch outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * The listener is called only after the presenter reports a successful delete, so the owner
     * can refresh its list.
     */
    public void setAdapterCallback(CommentAdapter.OnDismissListener dismissListener) {
        adapterCallback = dismissListener;
    }

    private void bindClicks() {
        replyItem.setOnClickListener(this);
        copyItem.setOnClickListener(this);
        reportItem.setOnClickListener(this);
        deleteItem.setOnClickListener(this);
    }

    private void findItems() {
        replyItem = ViewUtils.findView(contentView, R.id.comment_reply);
        copyItem = ViewUtils.findView(contentView, R.id.comment_copy);
        reportItem = ViewUtils.findView(contentView, R.id.comment_report);
        deleteItem = ViewUtils.findView(contentView, R.id.comment_delete);
    }

    public boolean isPopupShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    /**
     * y is a vertical position in the anchor's window, and the popup is placed 65dp above it,
     * centred horizontally. For example, y=600px at density 3 gives 65dp=195px and a top offset of
     * 405px. Item visibility and the stored comment are updated even if the popup is already open,
     * but in that case it is not shown again or moved.
     */
    public void showAt(int y, CommentShortBean comment) {
        this.comment = comment;
        updateItemVisibility();
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y - AppUtil.dpToPx(context, 65));
        }
    }

    /**
     * Visibility rules: if the viewer wrote the comment, only delete is shown, whether or not they
     * are the anchor. If the viewer is the anchor but not the author, all four items show.
     * Otherwise reply, report and copy show and delete is hidden. For example, myId 7, anchorId 7
     * and commentatorId 9 show all four items. With no comment or no logged-in user, nothing
     * changes and the previous visibility stays.
     */
    private void updateItemVisibility() {
        if (comment != null) {
            MKUser loginUser = UserSession.loadUserInfo();
            if (loginUser != null) {
                int myId = loginUser.getUid();
                int anchorId = comment.getAnchorId();
                int commentatorId = comment.getUid();
                if (myId == anchorId) {
                    if (myId == commentatorId) {
                        replyItem.setVisibility(View.GONE);
                        reportItem.setVisibility(View.GONE);
                        copyItem.setVisibility(View.GONE);
                        deleteItem.setVisibility(View.VISIBLE);
                    } else {
                        replyItem.setVisibility(View.VISIBLE);
                        reportItem.setVisibility(View.VISIBLE);
                        copyItem.setVisibility(View.VISIBLE);
                        deleteItem.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (myId == commentatorId) {
                        replyItem.setVisibility(View.GONE);
                        reportItem.setVisibility(View.GONE);
                        copyItem.setVisibility(View.GONE);
                        deleteItem.setVisibility(View.VISIBLE);
                    } else {
                        replyItem.setVisibility(View.VISIBLE);
                        reportItem.setVisibility(View.VISIBLE);
                        copyItem.setVisibility(View.VISIBLE);
                        deleteItem.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses the popup after starting its action.
        switch (v.getId()) {
            case R.id.comment_reply:
                Analytics.trackEvent("mv_comment_press_reply");
                if (replyCallback != null) {
                    // The reply callback is posted 100 ms later on the item's animation timeline,
                    // so it runs after the popup is dismissed a few lines below. It reads the
                    // comment field at that moment.
                    replyItem.postOnAnimationDelayed(new Runnable() {
                        @Override
                        public void run() {
                            replyCallback.onReply(comment);
                        }
                    }, 100);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.comment_copy:
                Analytics.trackEvent("mv_comment_press_copy");
                // Copies only the comment's text content.
                AppUtil.copyToClipboard(comment.getContent());

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.comment_report:
                showReportDialog();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.comment_delete:
                showDeleteDialog();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    private void showDeleteDialog() {
        // The dialog and its listener are created once and reused. The listener reads the comment
        // field at click time, so a reused dialog deletes the current comment, not the one shown
        // when the dialog was created.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(context);
            deleteDialog.setDialogClickListener(new BaseDialog.DialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    // Button index 1 closes the dialog and starts the deletion, and index 0 only
                    // closes it.
                    if (which == 1) {
                        deleteDialog.dismiss();
                        // The comment is identified by its video id, its author's uid and its two
                        // creation-time fields, not by a single comment id.
                        presenter.deleteComment(
                                comment.getShortVideoId(),
                                comment.getUid(),
                                comment.getCreateTime(),
                                comment.getCreateTimeUsec());
                    } else if (which == 0)
                        deleteDialog.dismiss();
                }
            });
        }
        deleteDialog.showDialog(-1, "提示", "确定删除该条评论吗?", "取消", "确定");
    }

    private void showReportDialog() {
        if (reportDialog == null) {
            reportDialog = new ReportDialog(context);
            reportDialog.setDialogClickListener(new BaseDialog.DialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    if (which == 1) {
                        reportDialog.dismiss();
                        // Besides the same four identifying fields, the report sends the text the
                        // user typed into the dialog.
                        presenter.reportComment(
                                comment.getShortVideoId(),
                                comment.getUid(),
                                comment.getCreateTime(),
                                comment.getCreateTimeUsec(),
                                reportDialog.getInputText());
                    } else if (which == 0)
                        reportDialog.dismiss();
                }
            });
        }
        reportDialog.show();
    }

    @Override
    public void onCommentLoaded(CommentBean comment) {

    }

    @Override
    public void onCommentPosted(CommentResult model) {

    }

    @Override
    public void onReportSuccess() {
        ToastUtil.show("举报成功");
        // Clears the reused report dialog's input, so the next report starts empty.
        reportDialog.getEditText().setText(null);
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtil.show("删除成功");
        // In CommentDialog this callback reloads the comment list from the first page.
        if (adapterCallback != null) {
            adapterCallback.onDismiss();
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onPraiseSuccess() {

    }

    /**
     * The listener gets the selected comment when the delayed reply runs.
     */
    public void setReplyCallback(CommentItemView.CommentItemListener replyClickCallback) {
        replyCallback = replyClickCallback;
    }
}
