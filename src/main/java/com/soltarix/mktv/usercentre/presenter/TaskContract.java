/*
 * Declares the task-centre view callbacks for the task list, the watch record, the claim-all
 * result and errors, each reported as a code with a message.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.model.TaskWatch;

import java.util.List;

/**
 * 任务中心契约类
 */

public class TaskContract {

    /**
     * 任务中心View接口
     */
    public interface TaskView {
        /**
         * 显示任务列表
         */
        void showTaskList(List<TaskRecord> list);

        /**
         * Receives the video-watch record for the task centre.
         */
        void showTaskWatch(TaskWatch watch);

        /**
         * Receives the result of claiming all rewards at once.
         */
        void showAwardAllGet(AwardAllGet allget);

        void showError(int code, String msg);
    }

}
