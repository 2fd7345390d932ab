/*
 * Shows a paged comment list for one short video, with a header count and an input bar, hosted in
 * a CommentDialogFragment. showComments sets the video id, resets paging, requests the first page
 * and shows the fragment. The presenter delivers each page to onCommentLoaded, which appends it to
 * the list shared with the adapter and advances pageIndex. Pages hold 20 items at offset
 * pageIndex*20, and a short or empty later page stops further load-more requests. A
 * keyboard-height helper lifts the input bar above the soft keyboard and swaps its hint text as
 * the keyboard opens and closes.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.KeyboardHeightHelper;
import com.soltarix.mktv.home.view.LoadMoreFooter;
import com.soltarix.mktv.home2.adapter.CommentAdapter;
import com.soltarix.mktv.home2.comment.CommentDialogFragment;
import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentNumSyncBean;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class CommentDialog implements View.OnClickListener, CommentContract.View2, BaseQuickAdapter.RequestLoadMoreListener {

    private Context context;
    private View dialogView;

    private LinearLayout emptyView;
    private CommentHeadView headView;
    private RecyclerView recyclerView;

    private CommentAdapter adapter;
    private CommentPresenter presenter;
    private View rootView;
    private CommentDialogFragment dialogFragment;
    private PopupWindow popupWindow;

    private String shortVideoId;
    /**
     * Counts the non-empty pages appended since the last reload, and the next request starts at
     * pageIndex*20.
     */
    private int pageIndex = 0;
    private boolean noMoreData = false;
    /**
     * False until the first keyboard-hidden event, which therefore only sets this flag and leaves
     * the hint and the adapter's input alone.
     */
    private boolean hasHidden = false;

    /**
     * The same list instance is handed to the adapter and is only changed in place (addAll,
     * clear), so the adapter always sees current data after notifyDataSetChanged.
     */
    private List<CommentShortBean> comments = new ArrayList<>();

    /**
     * Close closes both hosts if they are open, so it works whichever one is showing.
     */
    private final CommentHeadView.CommentHeadListener headListener = new CommentHeadView.CommentHeadListener() {

        @Override
        public void onClose() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (dialogFragment != null && dialogFragment.isAdded()) {
                dialogFragment.dismiss();
            }
        }
    };
    private ImageView sendButton;
    private EditText inputEdit;
    private LoadMoreFooter loadMoreView = new LoadMoreFooter();
    private KeyboardHeightHelper keyboardHelper;
    private RelativeLayout inputParent;

    /**
     * findViews must run before bindListeners and initAdapter, which use the header, the send
     * button, the input field and the RecyclerView it looks up.
     */
    public CommentDialog(Context ctx, View rootView) {
        this.context = ctx;
        this.rootView = rootView;

        initDialog(LayoutInflater.from(App.getContext()));
        findViews();
        bindListeners();
        initAdapter();
        initPresenter();
    }

    private void initPresenter() {
        // The empty view stays visible until a page with comments arrives.
        emptyView.setVisibility(View.VISIBLE);
        presenter = new CommentPresenter(this);
    }

    private void initDialog(LayoutInflater layoutInflater) {
        dialogView = layoutInflater.inflate(R.layout.comment_dialog, null);

        dialogFragment = new CommentDialogFragment();
        keyboardHelper = new KeyboardHeightHelper(dialogView, new KeyboardHeightHelper.KeyboardCallback() {
            @Override
            public void onSoftKeyboardShown(int keyboardHeight) {
                // Moves the input bar up by exactly the keyboard height, and the hidden callback
                // resets it to 0.
                inputParent.setTranslationY(-keyboardHeight);
                // The default hint is set only when the field is empty and the current hint does
                // not contain the reply marker, so a reply-target hint survives the keyboard
                // opening.
                if (TextUtils.isEmpty(inputEdit.getText().toString()) && !inputEdit.getHint().toString().contains("回复")) {
                    inputEdit.setHint("优质评论将被优先展示");
                }
            }

            @Override
            public void onSoftKeyboardHidden(int height) {
                inputParent.setTranslationY(0);
                // From the second hidden event on, an empty field gets the closing hint and the
                // adapter's input state is cleared.
                if (hasHidden && TextUtils.isEmpty(inputEdit.getText().toString())) {
                    inputEdit.setHint("不说算了，哼~");
                    if (adapter != null) {
                        adapter.clearInput();
                    }
                }
                hasHidden = true;
            }
        });
    }


    /**
     * Once noMoreData is set, load-more requests do nothing until reloadComments clears the flag.
     */
    public void onLoadMoreRequested() {
        if (!noMoreData)
            loadComments();
    }

    public void onCommentLoaded(CommentBean mkCommentBean) {
        adapter.loadMoreComplete();
        // A null bean only ends the load-more spinner. An empty first page shows the empty view; an
        // empty later page ends paging. Neither advances pageIndex.
        if (mkCommentBean != null) {
            List<CommentShortBean> list = mkCommentBean.getList();
            if (list == null || list.size() == 0) {
                if (pageIndex > 0) {
                    noMoreData = true;
                    adapter.loadMoreEnd(false);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The header count uses the server's total, not the number of items loaded so far.
                headView.setCommentCount(mkCommentBean.getTotalCount());

                //发送事件通知短视频界面更新评论数量
                CommentNumSyncBean bean = new CommentNumSyncBean();
                bean.shortVideoId = shortVideoId;
                bean.count = mkCommentBean.getTotalCount();
                EventBus.getDefault().post(new EventCodes.EventMessage<>(135, bean));
                comments.addAll(list);
                adapter.notifyDataSetChanged();
                // A page with fewer than 20 items is the last one. On the first page,
                // loadMoreEnd(true) hides the footer entirely. On a later page, loadMoreEnd(false)
                // keeps the footer in its end state. For example, a first page of 12 sets
                // noMoreData and hides the footer.
                if (list.size() < 20) {
                    noMoreData = true;
                    if (pageIndex > 0) {
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.loadMoreEnd(true);
                    }
                }

                // Scrolls to the top only for the first page, so appending later pages keeps the
                // user's position.
                if (pageIndex == 0) {
                    recyclerView.scrollToPosition(0);
                }
                // Advances only for non-empty pages. For example, two full pages leave pageIndex
                // at 2, so the next request asks for offset 40.
                pageIndex++;
            }
        }
    }

    @Override
    public void onCommentPosted(CommentResult model) {
    }

    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onDeleteSuccess() {

    }

    @Override
    public void onError(String error) {
        // Any presenter error is shown as a toast with the message as given.
        ToastUtil.show(error);
    }

    @Override
    public void onPraiseSuccess() {

    }

    private void loadComments() {
        // Requests 20 items starting at the offset of the next page.
        presenter.loadComments(shortVideoId, 20, pageIndex * 20);
    }

    private void initAdapter() {
        adapter = new CommentAdapter(context, comments, inputEdit, sendButton);
        adapter.setLoadMoreView(loadMoreView);
        // When the adapter reports a dismiss, the whole list is reloaded from the first page
        // instead of being patched.
        adapter.setDismissListener(new CommentAdapter.OnDismissListener() {
            @Override
            public void onDismiss() {
                reloadComments();
            }
        });
        // Registers this object as the load-more listener for this RecyclerView, so
        // onLoadMoreRequested runs as the end of the list nears.
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.setAdapter(adapter);
        LinearLayoutManagerWrapper llm = new LinearLayoutManagerWrapper(context);
        recyclerView.setLayoutManager(llm);
    }

    private void findViews() {
        headView = ViewUtils.findView(dialogView, R.id.comment_header);
        sendButton = ViewUtils.findView(dialogView, R.id.comment_send);
        recyclerView = ViewUtils.findView(dialogView, R.id.comment_rv);
        emptyView = ViewUtils.findView(dialogView, R.id.comment_ll_empty);
        inputEdit = ViewUtils.findView(dialogView, R.id.comment_input);
        inputParent = ViewUtils.findView(dialogView, R.id.comment_input_parent);
        inputEdit.setFocusable(true);

    }

    private void bindListeners() {
        headView.setCommentHeadViewLisener(headListener);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The send button reuses the adapter's onEditorAction with the send action id and no
            // key event.
            case R.id.comment_send:
                if (adapter != null) {
                    adapter.onEditorAction(inputEdit, EditorInfo.IME_ACTION_SEND, null);
                }
                break;
        }
    }

    public void showComments(String shortVideoId) {
        this.shortVideoId = shortVideoId;
        reloadComments();
        // The context must be a FragmentActivity or the cast throws. The first page is already
        // requested before the fragment is shown.
        dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "popwindow");
    }

    /**
     * Clears and redraws the list before the request, so old comments disappear and the new
     * request starts at offset 0.
     */
    private void reloadComments() {
        adapter.setVideoId(shortVideoId);
        pageIndex = 0;
        noMoreData = false;
        comments.clear();
        adapter.notifyDataSetChanged();
        loadComments();
    }

}
