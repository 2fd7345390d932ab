/*
 * Shows a full-screen TaskView and passes it 1 as its from type before it becomes the content
 * view.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.usercentre.view.TaskView;

/**
 * 任务: the task list (TaskView) opened from the Me tab.
 */
public class TaskActivity extends BaseCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, TaskActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaskView taskView = new TaskView(this);
        // Set before setContentView, so the view has its from type before it is attached.
        taskView.setFromType(1);
        setContentView(taskView);
    }
}
