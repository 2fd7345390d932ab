/*
 * Shows a bottom-sheet dialog that lists the comments on one short video, loads them a page at a
 * time, and has an input box for new comments and replies. A caller sets the video id and context
 * through showForVideo or showWithNewsComment before the view is created. onCreateView then binds
 * the views, wires the listeners, builds the adapter and presenter, and requests the first page.
 * The presenter answers through onCommentLoaded, which appends each page to the list instance
 * handed to the adapter, updates the header count, and advances pageIndex and noMoreData for the
 * next request. A keyboard-height helper lifts the input bar above the soft keyboard and is
 * released on dismiss.
 */
package com.soltarix.mktv.home2.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.KeyboardHeightHelper;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.view.LoadMoreFooter;
import com.soltarix.mktv.home2.adapter.CommentAdapter;
import com.soltarix.mktv.home2.commentcache.CommentCache;
import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentNumSyncBean;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.home2.view.CommentHeadView;
import com.soltarix.mktv.news.model.NewsCommentBean;
import com.soltarix.mktv.usercentre.config.ImageUriProvider;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, CommentContract.View2, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Id of the video whose comments are shown; the show methods compare it with the incoming id
     * to decide whether the cached reply target still applies.
     */
    private String shortVideoId;
    /**
     * Context comes from the show methods, not from the fragment, and is used for the adapter,
     * layout manager and drawables, so a show method must run before onCreateView.
     */
    private Context context;
    private View rootView;

    private CommentHeadView headView;
    private ImageView sendButton;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private RelativeLayout inputLayout;
    private EditText inputEditText;
    private View touchOutsideView;
    private WebpAnimView loadingAnim;

    private CommentPresenter presenter;
    private LoadMoreFooter loadMoreView;

    private KeyboardHeightHelper keyboardHelper;
    private CommentAdapter commentAdapter;
    /**
     * Zero-based count of non-empty pages received; loadComments turns it into an offset, so
     * pageIndex 2 requests offset 40.
     */
    private int pageIndex = 0;
    /**
     * Set when a page returns fewer than 20 items or a later page comes back empty;
     * onLoadMoreRequested then skips requests until reloadComments clears it.
     */
    private boolean noMoreData = false;
    /**
     * Stays false until the keyboard has been hidden once, so the first hide event leaves the hint
     * alone.
     */
    private boolean hintShown = false;
    private List<CommentShortBean> comments = new ArrayList<>();
    /**
     * True on the first show or when the video id changes; updateReplyHint then clears the cached
     * reply target instead of restoring it.
     */
    private boolean replyTargetChanged = false;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Comment to reply to once the first page arrives; onCommentLoaded consumes it and sets it to
     * null so later pages don't target it again.
     */
    private NewsCommentBean newsComment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.shareDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comment_dialog, null);
        bindViews();
        setupListeners();
        setupAdapter();
        // Order matters: reloadComments needs the adapter and presenter built just before, and all
        // of these use the views bound first.
        setupPresenter();
        reloadComments();
        // The adapter must already exist here, or a cached reply target is not restored.
        updateReplyHint();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The root view's parent is the sheet container the dialog adds once shown, so this runs
        // in onStart; skipCollapsed makes a swipe down hide the sheet instead of stopping at a
        // peek height.
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mBehavior.setSkipCollapsed(true);

        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_comment);
        // Transparent window background, so only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager m = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        Display display = m.getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams paramsl = window.getAttributes();
        paramsl.width = dm.widthPixels;
        paramsl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsl.gravity = Gravity.BOTTOM;
        window.setAttributes(paramsl);
        // With ADJUST_PAN the window is not resized for the keyboard; the keyboard callback moves
        // the input bar itself.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void bindViews() {
        headView = (CommentHeadView) ViewUtils.findView(rootView, R.id.comment_header);
        sendButton = (ImageView) ViewUtils.findView(rootView, R.id.comment_send);
        recyclerView = (RecyclerView) ViewUtils.findView(rootView, R.id.comment_rv);
        emptyView = (LinearLayout) ViewUtils.findView(rootView, R.id.comment_ll_empty);
        inputEditText = (EditText) ViewUtils.findView(rootView, R.id.comment_input);
        inputLayout = (RelativeLayout) ViewUtils.findView(rootView, R.id.comment_input_parent);
        touchOutsideView = ViewUtils.findView(rootView, R.id.touch_outside);
        loadingAnim = (WebpAnimView) ViewUtils.findView(rootView, R.id.image_anim);

        inputEditText.setFocusable(true);
    }

    private void setupListeners() {
        keyboardHelper = new KeyboardHeightHelper(rootView, new KeyboardHeightHelper.KeyboardCallback() {
            @Override
            public void onSoftKeyboardShown(int height) {
                // Raises the input bar by the reported keyboard height; the hidden callback resets
                // it to 0.
                inputLayout.setTranslationY(-height);
                inputEditText.setCompoundDrawables(null, null, null, null);
                // Replaces the hint only when the box is empty and the hint is not the reply hint
                // set for a chosen target.
                if (TextUtils.isEmpty(inputEditText.getText().toString())  && !(inputEditText.getHint().toString().contains("回复"))) {
                    inputEditText.setHint("优质评论将被优先展示");
                }
                Analytics.track(" mv_comment_two_enter");
            }

            @Override
            public void onSoftKeyboardHidden(int height) {
                inputLayout.setTranslationY(0);
                // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
                // nothing without bounds.
                Drawable reply = context.getResources().getDrawable(R.drawable.comment_reply_light);
                reply.setBounds(0, 0, reply.getMinimumWidth(), reply.getMinimumHeight());
                inputEditText.setCompoundDrawables(reply, null, null, null);
                // From the second hide on, an empty box gets the other hint and the adapter's
                // reply state is cleared.
                if (hintShown && TextUtils.isEmpty(inputEditText.getText().toString())) {
                    inputEditText.setHint("不说算了，哼~");

                    if (null != commentAdapter) {
                        commentAdapter.clearInput();
                    }
                }
                hintShown = true;
            }
        });
        // The outside-touch area and the send button both go through onClick.
        touchOutsideView.setOnClickListener(this);
        headView.setCommentHeadViewLisener(headListener);
        sendButton.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Analytics.track("mv_comment_slide");
                }
            }
        });
    }

    private final CommentHeadView.CommentHeadListener headListener = new CommentHeadView.CommentHeadListener() {
        @Override
        public void onClose() {
            dismiss();
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden first, using the window token of the dialog's input box.
        hideKeyboard();
        super.onDismiss(dialog);
        if(dismissListener != null){
            // The outside listener receives getDialog() rather than the dialog argument.
            dismissListener.onDismiss(getDialog());
        }
        // onCreateView builds a new helper each time the view is created, so each dismiss releases
        // the current one.
        releaseKeyboardHelper();
    }

    private void hideKeyboard() {
        // Skipped once the fragment has no activity, since the input service is looked up through
        // it.
        if (getActivity() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    private void setupAdapter() {
        // The adapter gets the input box and send button and handles sending and reply state
        // itself.
        commentAdapter = new CommentAdapter(context, comments, inputEditText, sendButton);
        loadMoreView = new LoadMoreFooter();
        commentAdapter.setLoadMoreView(loadMoreView);
        // When the adapter fires its dismiss listener, the list reloads from the first page.
        commentAdapter.setDismissListener(new CommentAdapter.OnDismissListener() {
            @Override
            public void onDismiss() {
                reloadComments();
            }
        });
        // The library calls onLoadMoreRequested when the list scrolls to the load-more footer.
        commentAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(commentAdapter);
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(context);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void setupPresenter() {
        // Hidden until a first page comes back empty.
        emptyView.setVisibility(View.INVISIBLE);
        presenter = new CommentPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.touch_outside:
                dismiss();
                break;
            case R.id.comment_send:
                if (null != commentAdapter) {
                    // The send button fakes an IME send action, so the button and the keyboard
                    // take the same path.
                    commentAdapter.onEditorAction(inputEditText, EditorInfo.IME_ACTION_SEND, null);
                }
                break;
        }
    }

    public void showForVideo(FragmentManager manager, String tag, String shortVideoId, Context context) {
        // False only when the same id is shown again; a first show or a new id marks the reply
        // target as changed.
        if (null != this.shortVideoId) {
            if (!this.shortVideoId.equals(shortVideoId)) {
                replyTargetChanged = true;
            } else {
                replyTargetChanged = false;
            }
        } else {
            replyTargetChanged = true;
        }

        this.shortVideoId = shortVideoId;
        this.context = context;
        // If already added, only the fields change; this method then neither shows the dialog nor
        // reloads comments.
        if(isAdded()){
            Logger.log("haover", "isAdded");
        }else{
            show(manager, tag);
        }
    }

    public void showWithNewsComment(FragmentManager manager, String tag, String shortVideoId, Context context, NewsCommentBean comment) {
        // Repeats showForVideo's comparison before the id is stored; showForVideo compares the
        // same ids again and gets the same result.
        if (null != this.shortVideoId) {
            if (!this.shortVideoId.equals(shortVideoId)) {
                replyTargetChanged = true;
            } else {
                replyTargetChanged = false;
            }
        } else {
            replyTargetChanged = true;
        }
        // Stored before showing, so onCommentLoaded sees it when the first page arrives.
        this.newsComment = comment;
        showForVideo(manager, tag, shortVideoId, context);


    }

    public void updateReplyHint() {
        // A new target clears the text and the cached reply; the same video restores the cached
        // reply target and its "@nick" hint.
        if (replyTargetChanged) {
            inputEditText.setHint("优质评论将被优先展示");
            inputEditText.setText(null);
            CommentCache.saveComment(null);
        } else {
            CommentShortBean commentShortBeen = CommentCache.loadComment();
            if (null != commentShortBeen && null != commentAdapter) {
                inputEditText.setHint("回复@" + commentShortBeen.getNick());
                commentAdapter.setReplyBean(commentShortBeen);
            }
        }
    }

    @Override
    public void dismiss() {
        // Dismisses only while attached to a fragment manager; otherwise it does nothing.
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    private void reloadComments(){
        // Points the adapter at the current video, then resets paging and empties the list,
        // notifying before the request so stale rows vanish at once.
        commentAdapter.setVideoId(shortVideoId);
        pageIndex = 0;
        noMoreData = false;
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        loadComments();
    }

    @Override
    public void onLoadMoreRequested() {
        Analytics.track("mv_comment_pagination");
        // Requests are ignored once paging has ended.
        if (!noMoreData) {
            loadComments();
        }
    }

    @Override
    public void onCommentLoaded(CommentBean commentBean) {
        loadingAnim.setVisibility(View.GONE);
        // Runs on every callback; a null result leaves the list and the empty view as they were.
        commentAdapter.loadMoreComplete();
        if (null != commentBean) {
            List<CommentShortBean> comments = commentBean.getList();
            headView.setCommentCount(commentBean.getTotalCount());
            CommentNumSyncBean syncBean = new CommentNumSyncBean();
            syncBean.shortVideoId = shortVideoId;
            syncBean.count = commentBean.getTotalCount();
            // Posts the total count with event code 135 for subscribers on the default bus.
            EventBus.getDefault().post(new EventCodes.EventMessage<>(135, syncBean));

            if (null != comments && comments.size() != 0) {
                emptyView.setVisibility(View.GONE);
                this.comments.addAll(comments);
                commentAdapter.notifyDataSetChanged();
                // A short page ends paging: 12 items on page 0 call loadMoreEnd(true), while a
                // short later page calls loadMoreEnd(false).
                if (comments.size() < 20) {
                    noMoreData = true;
                    if (pageIndex > 0) {
                        commentAdapter.loadMoreEnd(false);
                    } else {
                        commentAdapter.loadMoreEnd(true);
                    }
                }
                if (pageIndex == 0) {
                    // Only the first page scrolls back to the top.
                    recyclerView.scrollToPosition(0);
                }

                if (null != newsComment) {
                    // Find the comment being replied to and scroll to it
                    int index = -1;
                    if (this.comments.size() > 0) {
                        for (int i = 0; i < this.comments.size(); i++) {
                            // A match needs uid, create time and microseconds to be equal; only
                            // loaded rows are searched, so a target on a later page gives no
                            // scroll but still becomes the reply target.
                            if (this.comments.get(i).getUid() == newsComment.getUid() && this.comments.get(i).getCreateTime() == newsComment.getCreate_time() && this.comments.get(i).getCreateTimeUsec() == newsComment.getCreate_time_usec()){
                                index = i;
                                break;
                            }
                        }
                    }
                    if(index != -1) recyclerView.scrollToPosition(index);
                    inputEditText.setHint("回复@" + newsComment.getNick());
                    // Builds the reply target from the news comment's fields, then focuses the box
                    // and opens the keyboard.
                    CommentShortBean newsCommentShortBean = new CommentShortBean();
                    newsCommentShortBean.setShortVideoId(newsComment.getShort_video_id());
                    newsCommentShortBean.setUid(newsComment.getUid());
                    newsCommentShortBean.setCreateTime(newsComment.getCreate_time());
                    newsCommentShortBean.setCreateTimeUsec(newsComment.getCreate_time_usec());
                    commentAdapter.setReplyBean(newsCommentShortBean);
                    commentAdapter.focusAndShowKeyboard(inputEditText);
                    newsComment = null;
                }
                // Advances only on non-empty pages, so an empty later page leaves the offset
                // unchanged.
                pageIndex++;
            } else if (pageIndex > 0) {
                noMoreData = true;
                commentAdapter.loadMoreEnd(false);
            } else {
                Analytics.track("mv_comment_default");
                commentAdapter.notifyDataSetChanged();
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCommentPosted(CommentResult commentResult) {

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
    public void onError(String message) {
        ToastUtil.showToast(message);
    }

    private void loadComments(){
        emptyView.setVisibility(View.INVISIBLE);
        loadingAnim.setVisibility(View.VISIBLE);
        loadingAnim.setWebpAnimUri(ImageUriProvider.getUri(com.soltarix.mktv.R.drawable.loading_ani));
        // Limit 20 at offset pageIndex*20; pageIndex 3 asks for items from offset 60.
        presenter.loadComments(shortVideoId, 20, pageIndex * 20);
    }

    public void releaseKeyboardHelper() {
        // Called from onDismiss, and can also be called from outside the class.
        keyboardHelper.release();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        this.dismissListener = listener;
    }


}
