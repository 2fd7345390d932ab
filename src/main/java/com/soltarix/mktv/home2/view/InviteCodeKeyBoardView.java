/*
 * Builds its input and confirm button in code and starts hidden. show and hide switch the bar, the
 * cover view and the soft keyboard together. Once the keyboard is up, the caller calls
 * adjustForSoftKeyboard to lift the parent over it, and hide undoes that lift. A non-empty code
 * goes to a lazily created presenter, whose View2 callbacks report the result back here.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.home2.HomeActivity;
import com.soltarix.mktv.home2.model.InviteBean;
import com.soltarix.mktv.home2.model.QuestionHomeBean;
import com.soltarix.mktv.home2.presenter.QuestionHomeContract;
import com.soltarix.mktv.home2.presenter.QuestionHomePresenter;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

/**
 * Bottom input bar for an invite code, shown above the soft keyboard with a cover view behind it.
 * A bound code hides the bar and hands the new relive card count to HomeActivity.
 */
public class InviteCodeKeyBoardView extends LinearLayout implements QuestionHomeContract.View2 {
    private final EditText codeInput;
    private View controlView;
    private QuestionHomePresenter presenter;

    public InviteCodeKeyBoardView(Context context) {
        this(context, null);
    }

    public InviteCodeKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        codeInput = new EditText(context);
        codeInput.setHint("请输入邀请码");
        codeInput.setSingleLine(true);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Width 0 with weight 1 makes the input take all the width the button leaves.
        addView(codeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        addView(submit, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * The view shown behind the bar while it is open (its clicks are handled by the caller).
     */
    public void setControlView(View controlView) {
        this.controlView = controlView;
        // Copies the bar's current visibility, so a cover set while the bar is hidden starts
        // hidden too.
        controlView.setVisibility(getVisibility());
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        if (controlView != null) {
            controlView.setVisibility(VISIBLE);
        }
        // Focus comes first because the soft keyboard attaches to the focused view.
        codeInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hide() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
        setVisibility(GONE);
        if (controlView != null) {
            controlView.setVisibility(GONE);
        }
        // Resets the lift applied by adjustForSoftKeyboard.
        View parent = (View) getParent();
        if (parent != null) {
            parent.setTranslationY(0);
        }
    }

    /**
     * Lifts the parent layout by the part of this bar that the soft keyboard covers.
     */
    public void adjustForSoftKeyboard() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The parent's translation is added back so the bar is measured at its unlifted place. For
        // a bar with its top at 1800, height 100 and a visible bottom of 1500, 400 px are covered
        // and the parent moves up 400. Called again, the top is 1400 and the translation -400,
        // which gives 400 again, so repeated calls do not stack.
        int covered = location[1] + getHeight() - (int) parent.getTranslationY() - visible.bottom;
        parent.setTranslationY(covered > 0 ? -covered : 0);
    }

    private void submit() {
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show("请输入邀请码");
            return;
        }
        // The presenter is created on the first submit, and again after release.
        if (presenter == null) {
            presenter = new QuestionHomePresenter(this);
        }
        presenter.bindInviteCode(code);
    }

    @Override
    public void onInviteBound(InviteBean inviteBean) {
        codeInput.setText("");
        hide();
        // The relive card count reaches the activity only when this view's context is a
        // HomeActivity.
        if (getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).notifyPlayPageIndex(inviteBean.getResurrectionCardNum());
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * The other View2 callbacks carry nothing this bar shows, so they are empty.
     */
    @Override
    public void onQuestionHomeLoaded(QuestionHomeBean questionHomeBean) {
    }

    @Override
    public void onFeedLoaded(FeedModel feedBean, String streamId, int anchorId) {
    }

    @Override
    public void onBannerLoaded(List<Carousel> carouselList) {
    }

    /**
     * Detaching and dropping the presenter ends its callbacks to this view; a later submit builds
     * a new one.
     */
    public void release() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }
}
