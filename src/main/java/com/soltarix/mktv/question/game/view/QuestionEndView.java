/*
 * End-of-game panel showing how many players cleared the game and a horizontal list of the
 * winners. Each constructor inflates the layout into this view and looks up the two child views.
 * bindEndData then fills them from a QuestionEnd, building the list adapter only when there are
 * winners.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.layoutmanager.LinearLayoutManagerWrapper;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.liveplay.adapter.QuestionFinalAdapter;

public class QuestionEndView extends LinearLayout {
    private String logTag = "QuestionFinalView";
    private TextView passCountView = null;
    private RecyclerView winnersRecycler = null;

    public QuestionEndView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionEndView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public QuestionEndView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout as children, so searching the returned
     * view finds them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.question_final_view_layout, this);
        bindViews(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void bindViews(View parent) {
        passCountView = ViewUtils.findView(parent, R.id.final_pass_people_count);
        winnersRecycler = ViewUtils.findView(parent, R.id.final_recycler_view);
    }

    /**
     * Expects a non-null questionEnd. A new horizontal layout manager is set on every call.
     */
    public void bindEndData(QuestionEnd questionEnd) {
        passCountView.setText("" + questionEnd.getTotal_win_num() + "人通关");
        winnersRecycler.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is set only when there is at least one winner; with a null or empty list the
        // recycler keeps whatever adapter it had before, or none.
        if (null != questionEnd.getWin_users() && questionEnd.getWin_users().size() > 0) {
            winnersRecycler.setAdapter(new QuestionFinalAdapter(getContext(), questionEnd));
        }
    }
}
