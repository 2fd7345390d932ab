/*
 * Renders task rows with an image, name, description, reward, progress and a claim button whose
 * look depends on the task's receive status. A tap on the claim button checks the session's phone
 * binding first. When a phone is bound it asks the presenter to claim the reward, and otherwise it
 * shows a dialog that can open phone binding. setPresenter must be called before a claim with a
 * bound phone, and the context passed to the constructor is used to build the dialog and start the
 * binding activity.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.usercentre.account.PhoneBindActivity;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.presenter.TaskPresenter;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

/**
 * 任务的Adapter
 */
public class TaskAdapter extends BaseRecyclerAdapter<TaskRecord> {

    /**
     * Used to create the confirm dialog and to start the phone-binding activity.
     */
    private Context context;
    //任务 presenter，用于领取奖励
    private TaskPresenter presenter;

    public TaskAdapter(List<TaskRecord> list, int layoutId, Context context) {
        super(list, layoutId);
        this.context = context;
    }

    @Override
    public void convert(RecyclerViewHolder holder, TaskRecord item) {
        bindTask(holder, item);
    }

    private void bindTask(RecyclerViewHolder holder, final TaskRecord task) {
        //获取控件
        final AsyncImageView imageTaskImg = holder.getView(R.id.task_image);
        TextView textTaskName = holder.getView(R.id.task_name);
        TextView textTaskRemark = holder.getView(R.id.task_content);
        TextView textTaskPrice = holder.getView(R.id.task_content_award_detail);
        LinearLayout llytTaskCount = holder.getView(R.id.llyt_task_finished);
        TextView textTaskStep = holder.getView(R.id.task_finished_count);
        TextView textTaskCount = holder.getView(R.id.task_total_count);
        TextView textTaskWatchTime = holder.getView(R.id.task_record);
        Button btnTaskReceive = holder.getView(R.id.task_btn);

        // The view's tag holds the last URL loaded, so rebinding a recycled row for the same task
        // does not reload its image.
        if (!task.getImgUrl().equals(imageTaskImg.getTag())) {
            imageTaskImg.setImageUriStr(task.getImgUrl());
            imageTaskImg.setTag(task.getImgUrl());
        }

        textTaskName.setText(task.getTaskName());
        //任务类型
        int taskType = task.getTaskType();
        //任务描述
        textTaskRemark.setText(task.getTaskDesc());

        // Item id 4 shows its count with the 张 unit and no plus sign, e.g. " 3张"; other items show
        // " +3". The watched-time text is set in both branches, its visibility only in the else
        // branch.
        if (task.getItemId() == 4) {
            textTaskPrice.setText(" " + task.getItemCount() + "张");
            textTaskWatchTime.setText("已观看" + task.getTaskVideoTime() + "分钟");
        } else {
            textTaskPrice.setText(" +" + task.getItemCount());
            if (taskType == 3) {//观看视频
                textTaskWatchTime.setVisibility(View.VISIBLE);
                textTaskWatchTime.setText("已观看" + task.getTaskVideoTime() + "分钟");
            } else {
                textTaskWatchTime.setVisibility(View.GONE);
            }
        }

        // Progress is split over two views, e.g. step 2 of 5 shows " 2" and "/5", which read
        // together as "2/5".
        textTaskStep.setText(" " + task.getTaskStep());//完成次数
        textTaskCount.setText("/" + task.getTaskCount());

        //0 未领取 1：领取 -1：未进度
        switch (task.getIsReceive()) {
            // Not finished: video-watch tasks (type 3) show the watch time in place of the
            // progress count, and other tasks show progress; both hide the button. A receive value
            // other than -1, 0 or 1 changes none of these three views, so they keep their state
            // from an earlier bind.
            case -1:
                if (taskType == 3) {
                    btnTaskReceive.setVisibility(View.GONE);//隐藏领取按钮
                    llytTaskCount.setVisibility(View.GONE);//隐藏已完成
                    textTaskWatchTime.setVisibility(View.VISIBLE);
                } else {
                    btnTaskReceive.setVisibility(View.GONE);//隐藏领取按钮
                    llytTaskCount.setVisibility(View.VISIBLE);//显示已完成
                    textTaskWatchTime.setVisibility(View.GONE);
                }
                break;
            // Claimable: the button is re-enabled here because a recycled row may come from a
            // claimed task that disabled it. This branch also hides the watch time that the reward
            // branch above may have shown.
            case 0:
                btnTaskReceive.setEnabled(true);
                btnTaskReceive.setVisibility(View.VISIBLE);//领取按钮
                btnTaskReceive.setText("领取");
                llytTaskCount.setVisibility(View.GONE);//隐藏已完成
                textTaskWatchTime.setVisibility(View.GONE);
                break;
            case 1:
                // Claimed: the button stays visible but disabled, so it cannot trigger another
                // claim.
                btnTaskReceive.setEnabled(false);
                btnTaskReceive.setText("已领取");
                btnTaskReceive.setVisibility(View.VISIBLE);//显示领取按钮
                llytTaskCount.setVisibility(View.GONE);//隐藏已完成
                textTaskWatchTime.setVisibility(View.GONE);
                break;
        }

        // The listener is replaced on every bind so it always claims the task currently shown in
        // this row.
        btnTaskReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveAward(task.getTaskId());
            }
        });

    }

    /**
     * 领取奖励
     */
    private void receiveAward(int id) {
        //判断是否绑定手机
        if (UserSession.hasPhoneBind()) {
            // presenter is only set through setPresenter; if it was never called, this line
            // throws.
            presenter.receiveAward(id);
        } else {
            showBindPhoneDialog();
        }
    }

    /**
     * 显示绑定手机对话框
     */
    private void showBindPhoneDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.showDialog(-1, "温馨提示", "奖励珍贵稀缺，绑定手机才能领取哦", "取消", "绑定手机");
        dialog.setOnDialogClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // The dialog is dismissed whichever button is pressed; only which == 1 goes on to
                // phone binding.
                dialog.dismiss();
                //绑定手机
                if (1 == which) {
                    // Opens the phone-binding screen in bind mode with the adapter's context.
                    context.startActivity(PhoneBindActivity.createIntent(context, PhoneBindActivity.MODE_BIND));
                }
            }
        });
    }

    public void setPresenter(TaskPresenter presenter) {
        this.presenter = presenter;
    }
}
