/*
 * Turns a quiz activity's timeline into delayed Handler messages and routes them to listener
 * callbacks. init stores the stream id and items and wraps the four listeners in an
 * ActionForwarder inside an ActionMessageHandler. start then appends generated helper items, sorts
 * the list, records the start time and posts one message for each item whose time in seconds is
 * not negative, delayed by that time plus any offset or jitter. destroy cancels everything pending
 * and clears the singleton, so a fresh init is needed before the next start.
 */
package com.soltarix.mktv.question.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soltarix.mktv.App;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.question.control.model.QusLineTimeItem;
import com.soltarix.mktv.question.game.data.QuestionDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 问答活动时间轴控制
 * <p>
 * 在活动开始的时候，在开启问答播放之前将时间轴中的事件写入Handler中，并给定等待的时间，而后将数据发送。
 *
 * 所有的界面的更新，都转到Handler的handleMessage进行<br/>
 *
 * 单例初始化
 * 1.初始化，传递监听者和时间轴数据 <code>init()</code>
 * 2.初始化成功后，调用<code>start()</code>开始播放
 * 3.调用<code>destroy()</code>
 *
 */

public class TimeControlManager {


    private static String TAG = "TimeControlManager" ;
    private static TimeControlManager instance = null ;
    private ActionMessageHandler handler = null ;
    private String streamId ;
    private List<QusLineTimeItem> timeLine = null ;
    /**
     * Set when the waiting-background message 100 is queued and never reset here, so one instance
     * sends it at most once.
     */
    private boolean activityStarted ;
    private long startTime ;
    private boolean initialized = false ;

    public TimeControlManager(){

    }

    public static TimeControlManager getInstance(){
        if(instance == null){
            synchronized (TimeControlManager.class){
                if(instance == null){
                    instance = new TimeControlManager() ;
                }
            }
        }
        return instance ;
    }

    /**
     * 初始化
     */
    public void init(String streamId, List<QusLineTimeItem> timeLine,
                     BackgroundListener backgroundListener, ActivityListener activityListener,
                     QuestionEventListener questionListener, GameEventListener gameListener){
        // Either null leaves every field unchanged, so on a fresh instance initialized stays false
        // and start refuses to run.
        if(streamId == null || timeLine == null){
            showToast("actionHandler or streamID is null");
            return;
        }
        this.streamId = streamId ;
        this.timeLine = timeLine ;
        // ActionMessageHandler calls Handler's no-argument constructor, so it binds to the Looper
        // of the thread calling init, and every callback runs on that thread.
        this.handler = new ActionMessageHandler(new ActionForwarder(backgroundListener , activityListener ,
                questionListener, gameListener));
        this.initialized = true;
    }

    /**
     * 距离指定题目弹答案的剩余秒数
     */
    public double getRemainingTime(int questionId) {
        if (timeLine == null || timeLine.size() <= 0) {
            return 0;
        }
        // Uses the first action-3 item for the question and subtracts whole seconds since start;
        // e.g. time 120 with 45.8 s elapsed gives 120 - 45 = 75. Goes negative once that moment
        // has passed.
        for (QusLineTimeItem item : timeLine) {
            if (item.getQuestion_id() == questionId && item.getAction() == 3) {
                // 开始播放后已经过去的秒数
                long elapsed = (System.currentTimeMillis() - startTime) / 1000L;
                return item.getTime() - elapsed;
            }
        }
        return 0;
    }

    /**
     * 销毁
     */
    public void destroy() {
        Logger.log(TAG, "destroy");
        // Removing with a null token drops every pending message, and clearing instance makes the
        // next getInstance build a new, uninitialised manager.
        if(handler != null){
            initialized = false ;
            handler.removeCallbacksAndMessages(null);
            handler = null ;
            instance = null ;
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        if(!initialized){
            showToast("时间轴控制没有成功初始化");
            Logger.log(TAG, "start, 时间轴控制没有成功初始化");
            return;
        }
        if(timeLine == null || timeLine.size() == 0){
            showToast("时间轴数据配置错误");
            Logger.log(TAG, "start, 时间轴数据配置错误");
            return;
        }
        QusLineTimeItem firstItem = timeLine.get(0) ;
        QusLineTimeItem lastItem = timeLine.get(timeLine.size() - 1);
        if(firstItem == null || lastItem == null){
            showToast("时间轴数据配置错误");
            Logger.log(TAG, "start, 时间轴数据配置错误");
            return;
        }

        // Extras go into the very list passed to init, so it must be modifiable, and each start
        // call appends another set.
        List<QusLineTimeItem> extras = buildExtraItems(timeLine);
        timeLine.addAll(extras);

        // Uses QusLineTimeItem's own compareTo, which decides which neighbour counts as preItem
        // below.
        Collections.sort(timeLine);

        startTime = System.currentTimeMillis();
        QusLineTimeItem preItem = null ;
        int timeLineSize = timeLine.size();
        for(int i = 0 ; i < timeLineSize; i++){
            QusLineTimeItem item = timeLine.get(i);
            long time = item.getTime() ;
            // 判断当前消息时间值是否是合法的值
            if(time >= 0){
                // 解决超出第一个时刻，未执行"开始活动"的消息
                if(!activityStarted && item.getAction() == 1){
                    // Message 100 is sent at once with no item, at the first action-1 item whose
                    // time is not negative, so the background shows before any delayed event.
                    Message msg = handler.obtainMessage(100);
                    handler.sendMessage(msg);

                    activityStarted = true;
                }

                // 获取入队的时间消息，单位毫秒
                time *= 1000 ;

                // 公布结果2000ms, 我们提前600ms
                if (item.getAction() == 11) {
                    // time is now in milliseconds; publish-result items fire 600 ms early, e.g. 50
                    // s becomes 49400 ms.
                    time -= 600;
                }

                // 时刻随机时间
                boolean isRandom = false;
                // Only codes 102–104 can get jitter; a result of zero or less, including the small
                // negative values getDelayForAction can return, leaves time unchanged and the item
                // counts as unjittered.
                long randomBuffer = getDelayForAction(item.getAction());
                if (randomBuffer > 0) {
                    time += randomBuffer;
                    isRandom = true;
                }

                Message msg = handler.obtainMessage(item.getAction());
                msg.obj = item ;
                handler.sendMessageDelayed(msg, time);

                // Jittered items skip both boundary replay and the preItem update, so they never
                // become the previous item.
                if (isRandom) {
                    continue;
                }

                // 若不存在随机，将更改前一时间项
                dispatchBoundary(preItem, item);

            }else{
                // 第最后一个时刻，小于队尾值时
                if( i == timeLine.size() - 1){
                    // A negative-time item is replayed here only when it is last; otherwise it
                    // just becomes preItem and may be replayed when the next item is checked.
                    dispatchBoundary(preItem, item);
                }
            }

            preItem = item ;
        }
    }

    private List<QusLineTimeItem> buildExtraItems(List<QusLineTimeItem> timeLine) {
        // These three settings are in seconds and place the prefetch items 102, 103 and 104 that
        // far ahead of actions 2, 3 and 4; zero or less disables that kind of item.
        long recyleTime = QuestionDataManager.getInstance().getState().onRoundEnd();
        long requestAnsTime = QuestionDataManager.getInstance().getState().startCountdown();
        long requestLeaderBoard = QuestionDataManager.getInstance().getState().stopCountdown();

        List<QusLineTimeItem> list = new ArrayList<>();

        for (int i = 0; i < timeLine.size(); i++) {
            int action = timeLine.get(i).getAction();
            // 对于类型8，10，11的item，在其前一秒自动生成一个类型101的item，清除答题卡
            if (action == 8 || action == 10 || action == 11) {
                // 我们自动生成一个时刻
                final QusLineTimeItem timeItem = new QusLineTimeItem();
                // A 101 clear-card item goes one second before each action 8, 10 or 11, without a
                // question id.
                timeItem.setTime(timeLine.get(i).getTime() - 1);
                timeItem.setAction(101);
                list.add(timeItem);
            }

            if (recyleTime > 0 && action == 2) {
                // 我们自动生成一个时刻
                final QusLineTimeItem timeItem = new QusLineTimeItem();
                // E.g. a question at 60 s with recyleTime 5 gives a 102 item at 55 s; start's
                // jitter then makes it fire between about 54.9 and 59.9 s.
                timeItem.setTime(timeLine.get(i).getTime() - recyleTime);
                timeItem.setAction(102);
                timeItem.setQuestion_id(timeLine.get(i).getQuestion_id());
                list.add(timeItem);
            }

            if (requestAnsTime > 0 && action == 3) {
                // 我们自动生成一个时刻
                final QusLineTimeItem timeItem = new QusLineTimeItem();
                timeItem.setAction(103);
                timeItem.setTime(timeLine.get(i).getTime() - requestAnsTime);
                timeItem.setQuestion_id(timeLine.get(i).getQuestion_id());
                list.add(timeItem);
            }

            if (requestLeaderBoard > 0 && action == 4) {
                // 我们自动生成一个时刻
                final QusLineTimeItem timeItem = new QusLineTimeItem();
                timeItem.setAction(104);
                timeItem.setTime(timeLine.get(i).getTime() - requestLeaderBoard);
                timeItem.setQuestion_id(timeLine.get(i).getQuestion_id());
                list.add(timeItem);
            }
        }
        return list;
    }

    private long getDelayForAction(int action) {
        long delayTime = 0l;
        switch (action) {
            case 102:
                delayTime = QuestionDataManager.getInstance().getState().onRoundEnd();
                break;

            case 103:
                delayTime = QuestionDataManager.getInstance().getState().startCountdown();
                break;

            case 104:
                delayTime = QuestionDataManager.getInstance().getState().stopCountdown();
                break;
        }

        // Turns the seconds setting into milliseconds scaled by a random fraction, minus 100; e.g.
        // 5 yields a value in [-100, 4900). A setting of zero or less, and 0 for other codes,
        // comes back unchanged.
        return delayTime > 0 ? (long) (delayTime * 1000 * Math.random()) - 100 : delayTime;
    }

    /**
     * 边界值操作，dispatch
     */
    private void dispatchBoundary(QusLineTimeItem preItem, QusLineTimeItem item) {
        // Replays the previous item when it lies in the past and the current one is over one
        // second ahead, e.g. action 1 at -10 s then an item at 30 s; otherwise replays the current
        // item if it is in the past, which only the last-item path can reach.
        if (preItem != null && preItem.getTime() < 0 && item.getTime() > 1) {
            // 上一项已过期而当前项尚未到达，立即分发上一项
            dispatchItem(preItem);
        } else if (item.getTime() < 0) {
            // 当前项已过期，立即分发当前项
            dispatchItem(item);
        }
    }

    /**
     * 立即分发需要补播的时刻
     */
    private void dispatchItem(QusLineTimeItem item) {
        Message msg ;
        // Only actions 1, 8, 10 and 11 are replayed, sent at once with the item attached; any
        // other past action is dropped.
        switch(item.getAction()){
            // 活动开始，播放动画
            case 1:
            case 8:
            case 10:
            case 11:
                msg = handler.obtainMessage(item.getAction());
                msg.obj = item ;
                handler.sendMessage(msg);
                break ;
        }
    }


    /**
     * 背景时刻显示
     */
    public interface  BackgroundListener {
        void onBackgroundShow();
    }

    /**
     * 活动开始，播放动画
     */
    public interface  ActivityListener {
        void onActivityStart();
    }

    /**
     * 游戏消息时刻监听
     */
    public interface  GameEventListener {

        /**
         * Called for codes 10, 11, 104, 4, 5 and 6, in declaration order.
         */
        void onDecisionAnimation();

        void onPublishResult();

        void onPreRequestLeaderboard();

        void onBombResult();

        void onNextPreview();

        void onActivityEnd();
    }

    /**
     * 问答消息时刻监听
     */
    public interface QuestionEventListener {

        /**
         * Called for codes 102, 2, 8, 103, 9, 3 and 101, in declaration order; methods taking an
         * id receive the item's question id.
         */
        void prefetchQuestion(int questionID);

        void onQuestionStart(int question_id);

        void onAnswerAnimationStart();

        void prefetchAnswer(int questionID);

        void showLoading();

        void onAnswerStart(int question_id);

        void clearAnswerCard();
    }


    /**
     * 显示提示
     */
    private void showToast(String message){
        Toast.makeText(App.getTopActivity(), message, Toast.LENGTH_SHORT).show();
    }


    private static class ActionMessageHandler extends Handler{

        private ActionHandlerBase listener = null ;
        private WeakReference<Context> contextRef = null ;

        ActionMessageHandler(ActionHandlerBase listener){
            this.listener = listener ;
            this.contextRef = new WeakReference<>(App.getContext()) ;
        }

        @Override
        public void handleMessage(Message msg) {

            // Once the application context is collected, messages are logged and dropped.
            if (contextRef.get() == null) {
                Logger.log(TAG, "handleMessage 应用程序已退出");
                return;
            }
            int action = msg.what;
            // Null for message 100; the forwarder receives the item through onLineTimeItem before
            // the callback below.
            QusLineTimeItem item = (QusLineTimeItem) msg.obj ;

            // 记录当前时刻
            listener.onLineTimeItem(item);

            Logger.log(TAG, "handleMessage, action = " + ((ActionDescriptions.getDescription(action) != null) ? ActionDescriptions.getDescription(action) : "活动未开始") + ", what = " + action + "， currentTime = " + System.currentTimeMillis() / 1000);
            // Codes with no case here, such as 7, are only logged.
            switch(action){
                // 背景显示
                case 100:
                    listener.onBackgroundShow();
                    break;
                case 1:
                    listener.onActivityStart() ;
                    break ;
                case 8:
                    listener.onAnswerAnimationStart() ;
                    break;
                case 10:
                    listener.onDecisionAnimation();
                    break;
                case 11:
                    listener.onPublishResult();
                    break;
                case 102:
                    listener.prefetchQuestion(item.getQuestion_id());
                    break;
                case 103:
                    listener.prefetchAnswer(item.getQuestion_id());
                    break;
                case 104:
                    listener.onPreRequestLeaderboard();
                    break;
                case 5:
                    listener.onNextPreview();
                    break;
                case 6:
                    listener.onActivityEnd();
                    break;
                case 2:
                    listener.onQuestionStart(item.getQuestion_id());
                    break;
                case 9:
                    listener.showLoading();
                    break;
                case 3:
                    listener.onAnswerStart(item.getQuestion_id());
                    break;
                case 101:
                    listener.clearAnswerCard();
                    break;
                case 4:
                    listener.onBombResult();
                    break;
            }
        }
    }

}
