/*
 * Shows the user's task list in a RecyclerView and reports reward claims. Each constructor
 * inflates the layout, wires a TaskAdapter and a TaskPresenter, and starts a first load at once;
 * the presenter answers through showTaskList, showAwardAllGet or showError. The same view serves
 * two hosts told apart by setFromType: 1 and 2 choose different analytics events, and only 2 keeps
 * the vertical scroll bar.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.usercentre.adapter.TaskAdapter;
import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.model.TaskWatch;
import com.soltarix.mktv.usercentre.presenter.TaskContract;
import com.soltarix.mktv.usercentre.presenter.TaskPresenter;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskView extends RelativeLayout implements TaskContract.TaskView {
    private ProgressBar loadingBar;
    private RecyclerView taskList;

    private List<TaskRecord> taskRecords;
    private TaskAdapter taskAdapter;
    private TaskPresenter presenter;

    private PtrClassicFrameLayout refreshLayout;
    /**
     * Set by setFromType and read in showAwardAllGet; it stays 0 until set, and then no analytics
     * event is sent after a claim.
     */
    private int type;

    public TaskView(Context context) {
        super(context);
        initView();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setFromType(int type) {
        this.type = type;
        if (2 != type) {
            taskList.setVerticalScrollBarEnabled(false);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.task_view, this);
        taskList = ViewUtils.findView(this, R.id.task_listview);
        loadingBar = ViewUtils.findView(this, R.id.ProgressBar);
        loadingBar.getIndeterminateDrawable().setColorFilter(getContext().getResources().getColor(R.color.C17), PorterDuff.Mode.SRC_IN);
        taskAdapter = new TaskAdapter(taskRecords, R.layout.task_record_item, getContext());
        // The recycled pool for the view type of position 0 holds up to 15 rows.
        taskList.getRecycledViewPool().setMaxRecycledViews(taskAdapter.getItemViewType(0), 15);
        LayoutBuilders.Builder builder = new LayoutBuilders.Builder();
        builder.setLayoutType(LayoutBuilders.LayoutType.LinearLayout)
                .build()
                .bindRecyclerView(taskList)
                .bindAdapter(taskAdapter);
        initPresenter();
    }

    private void initPresenter() {
        presenter = new TaskPresenter(this);
        taskAdapter.setPresenter(presenter);
        // The loading bar stays visible until the first showTaskList hides it.
        presenter.loadTaskList();
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * Attaching a pull-to-refresh layout also fires a fresh load; every later result or error
     * calls refreshComplete on it.
     */
    public void setRefreshLayout(PtrClassicFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        presenter.loadTaskList();
    }

    @Override
    public void showTaskList(List<TaskRecord> records) {
        if (null != refreshLayout) {
            refreshLayout.refreshComplete();
        }
        taskAdapter.setData(records);
        loadingBar.setVisibility(GONE);
    }

    @Override
    public void showAwardAllGet(AwardAllGet award) {
        // Task id 4 gets a toast that the reward went to the backpack and posts no AWARD_RECEIVED
        // event; all other ids post that event before their toast.
        if (4 == award.getTaskId()) {
            ToastUtil.show("领取成功，奖励已存入背包");
        }
        else {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.AWARD_RECEIVED, ""));
            ToastUtil.show("领取成功");
        }
        // The list is reloaded after each claim so the claimed state shown comes from the
        // presenter's next result.
        presenter.loadTaskList();

        // Event 35 carries the claim's hasReceive flag as the text "true" or "false".
        EventBus.getDefault().post(new EventCodes.EventMessage<>(35, award.isHasReceive() + ""));
        if (type == 1) {
            Analytics.onEvent("personal_get_taskreward");
            Logger.debug("mobclickAgent", "personal_get_taskreward:个人页-领取任务奖励");
        }
        else if (type == 2) {
            Analytics.onEvent("live_get_taskreward");
            Logger.debug("mobclickAgent", "live_get_taskreward:直播间-领取任务奖励");
        }
    }

    @Override
    public void showTaskWatch(TaskWatch watch) {

    }

    @Override
    public void showError(int errorCode, String error) {
        if (null != refreshLayout) {
            refreshLayout.refreshComplete();
        }
        ToastUtil.show(error);
    }

    /**
     * Same request as the first load; the result again arrives in showTaskList.
     */
    public void loadTasks() {
        presenter.loadTaskList();
    }

    public RecyclerView getRecycleView() {
        return taskList;
    }
}
