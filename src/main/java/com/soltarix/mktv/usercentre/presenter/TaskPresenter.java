/*
 * Talks to the task endpoints of the user centre: it loads the task list, claims a task's award,
 * loads the award summary and the watch-task state, and posts a task event. Each method builds a
 * one-off ApiClient request and returns at once, and the result arrives later in a
 * ResponseCallback that reports to the TaskView held by BasePresenter. A response code of 0 passes
 * the data on, while any other code, or a transport failure, goes to showError. Apart from
 * submitTaskEvent, each callback checks view for null first, so a reply that arrives while view is
 * null is dropped.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ListData;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BasePresenter;
import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.model.TaskWatch;

import java.util.List;

public class TaskPresenter extends BasePresenter<TaskContract.TaskView> {

    public TaskPresenter(TaskContract.TaskView view) {
        super(view);
    }

    /**
     * GET with no parameters. On code 0 the list inside the response's ListData is passed straight
     * to showTaskList.
     */
    public void loadTaskList() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.TASK_LIST)
                .build()
                .get(new ResponseCallback<ResultData<ListData<TaskRecord>>>() {
                    @Override
                    public void onSuccess(ResultData<ListData<TaskRecord>> result, String resultJsonString, int tag) {
                        // A non-zero code is shown together with the server's message instead of
                        // any data.
                        if (result.getCode() == 0) {
                            if (view != null) {
                                List<TaskRecord> list = result.getData().getList();
                                view.showTaskList(list);
                            }
                        } else {
                            if (view != null) {
                                view.showError(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * POSTs the id as task_id. The reply has the same AwardAllGet shape as the one from
     * loadAwardAll, so both methods update the view through showAwardAllGet.
     */
    public void receiveAward(int taskId) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.TASK_AWARD)
                .addParam("task_id", taskId)
                .build()
                .post(new ResponseCallback<ResultData<AwardAllGet>>() {
                    @Override
                    public void onSuccess(ResultData<AwardAllGet> result, String resultJsonString, int tag) {
                        if (result.getCode() == 0) {
                            if (view != null) {
                                view.showAwardAllGet(result.getData());
                            }
                        } else {
                            if (view != null) {
                                view.showError(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * POST with no parameters. Neither its success nor its failure is passed to the view, so
     * callers get no confirmation either way.
     */
    public void submitTaskEvent() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.TASK_EVENT)
                .build()
                .post(new ResponseCallback<ResultData<String>>() {
                    @Override
                    public void onSuccess(ResultData<String> result, String resultJsonString, int tag) {

                    }

                    @Override
                    public void onFail(int errorCode, String msg) {

                    }
                });
    }

    /**
     * GET of the award summary, with the same success and error handling as receiveAward.
     */
    public void loadAwardAll() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.AWARD_ALL)
                .build()
                .get(new ResponseCallback<ResultData<AwardAllGet>>() {
                    @Override
                    public void onSuccess(ResultData<AwardAllGet> result, String resultJsonString, int tag) {
                        if (result.getCode() == 0) {
                            if (view != null) {
                                view.showAwardAllGet(result.getData());
                            }
                        } else {
                            if (view != null) {
                                view.showError(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * GET of the watch-task state, which is delivered through showTaskWatch on code 0.
     */
    public void loadTaskWatch() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.TASK_WATCH)
                .build()
                .get(new ResponseCallback<ResultData<TaskWatch>>() {
                    @Override
                    public void onSuccess(ResultData<TaskWatch> result, String resultJsonString, int tag) {
                        if (result.getCode() == 0) {
                            if (view != null) {
                                view.showTaskWatch(result.getData());
                            }
                        } else {
                            if (view != null) {
                                view.showError(result.getCode(), result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        if (view != null) {
                            view.showError(errorCode, msg);
                        }
                    }
                });
    }
}
