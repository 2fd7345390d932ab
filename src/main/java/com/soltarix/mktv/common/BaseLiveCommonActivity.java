/*
 * Shared base for live-room screens that keeps the input area above the soft keyboard, shows a
 * stored list of quick phrases and runs a watch-task countdown. A global layout listener on
 * rootView compares the visible window frame with the screen height on each layout pass. It shifts
 * rootView, and the overlay in landscape, up by the keyboard's height and sizes the phrase list to
 * match. The listener reads bottomBar, gameH5View and quickMoreList, so subclasses must assign
 * those before registering it. startTaskWatch loads task progress through a presenter, counts down
 * the remaining steps and then submits the task event, while stopTaskWatch and onDestroy cancel
 * that timer.
 */
package com.soltarix.mktv.common;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.QuickContent;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.CountdownTimer;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.PrefUtil;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.game.lottery.control.LotteryManager;
import com.soltarix.mktv.game.lottery.view.LotteryPlayView;
import com.soltarix.mktv.game.vote.control.VoteManager;
import com.soltarix.mktv.game.vote.view.VotePlayMainView;
import com.soltarix.mktv.play.adapter.QuickTalkAdapter;
import com.soltarix.mktv.play.view.GameH5View;
import com.soltarix.mktv.usercentre.model.AwardAllGet;
import com.soltarix.mktv.usercentre.model.TaskRecord;
import com.soltarix.mktv.usercentre.model.TaskWatch;
import com.soltarix.mktv.usercentre.presenter.TaskContract;
import com.soltarix.mktv.usercentre.presenter.TaskPresenter;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播间公共基类
 */
public class BaseLiveCommonActivity<T extends BaseLivePlayerBottomBar> extends BaseCompatActivity {
    // 底部控制区域
    protected T bottomBar;
    /**
     * The view raised with translationY while the keyboard is open. Its LayoutParams must be
     * RelativeLayout.LayoutParams, because the listener subtracts their bottom margin from the
     * keyboard gap.
     */
    protected View rootView;
    /**
     * Optional view moved with rootView. It is raised only in landscapeMode but reset to 0
     * whenever the layout drops back.
     */
    protected View overlayView;
    protected static String logTag = "LiveRoom";
    protected View topLayout;
    protected View keyboardLayout;
    protected WebpAnimView taskAwardView;
    protected View taskAwardHolder;

    /**
     * Must be set before initQuickTalk and before the listener's first pass, which throws when it
     * is null and the keyboard is closed. Its LayoutParams must be RelativeLayout.LayoutParams.
     */
    protected RecyclerView quickMoreList;
    protected ImageView coverImage = null;
    protected WebpAnimView webpAnimView;
    protected GameH5View gameH5View;
    // 投票游戏
    protected VotePlayMainView votePlayView;
    // 抽奖游戏
    protected LotteryPlayView lotteryPlayView;
    // quickTalk
    private List<QuickContent> quickContents;

    /**
     * Created once and reused, so the remove and the add always refer to the same instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set by toggleQuickMore. The next pass that finds a small gap with the phrase list hidden
     * clears the flag instead of resetting the translation.
     */
    private boolean skipNextLayout;

    /**
     * Nulled by stopTaskWatch and onDestroy, which also stops a finishing countdown from
     * submitting the task event.
     */
    private TaskPresenter taskWatchPresenter;
    private CountdownTimer taskCountdown;

    public void setLandscapeMode(boolean landscapeMode) {
        this.landscapeMode = landscapeMode;
    }

    /**
     * Decides whether overlayView moves up with rootView while the keyboard is open.
     */
    protected boolean landscapeMode = false;

    /**
     * Loads saved phrases from the JSON string under key_quick_content. An empty string, or a
     * parse that yields null, leaves an empty list. The adapter and the click handler share one
     * list instance, so a clicked position maps to the phrase shown.
     */
    protected void initQuickTalk() {
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        quickContents = new ArrayList<>();
        String json = PrefUtil.getString(this, "key_quick_content", "");
        if (!TextUtils.isEmpty(json)) {
            List<QuickContent> list = new Gson().fromJson(json, new TypeToken<List<QuickContent>>() {
            }.getType());
            if (list != null) {
                quickContents = list;
            }
        }
        final QuickTalkAdapter quickTalkAdapter = new QuickTalkAdapter(quickContents, R.layout.adapter_quick_talk);
        // The flow layout lets phrases wrap across lines inside quickMoreList.
        new LayoutBuilders.Builder().defaults().recyclerView(quickMoreList).layoutManager(flowLayoutManager).adapter(quickTalkAdapter)
                .itemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Passes the tapped phrase to the sendQuickTalk hook, then logs an
                        // analytics event.
                        sendQuickTalk(quickContents.get(position).getContent());
                        Analytics.onEvent("live_more_speak");
                        Logger.log("mobclickAgent", "live_more_speak:直播间-更多快捷发言");
                    }
                });
    }

    /**
     * 移除布局监听
     */
    protected void removeLayoutListener() {
        if (layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    // 监听软键盘弹出和收起，调整布局偏移
    protected void registerLayoutListener() {
        // Only the first call builds the listener and later calls reuse it. Removing it before
        // adding keeps it from being registered twice on the view tree observer.
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Keyboard closed per bottomBar: the phrase list is hidden. A visible
                    // landscape game keeps the content raised by GameH5View.offset instead of
                    // dropping it back to 0.
                    if (!bottomBar.isKeyboardShowing()) {
                        if (quickMoreList == null) {
                            throw new RuntimeException("must init recyclerview");
                        }
                        quickMoreList.setVisibility(View.GONE);
                        if (gameH5View.isLandscapeGame() && gameH5View.isGameVisible()) {
                            rootView.setTranslationY(-GameH5View.offset);
                            setBottomOffset(-GameH5View.offset);
                        } else {
                            if (rootView.getTranslationY() != 0) {
                                rootView.setTranslationY(0);
                            }
                            onKeyboardHidden();
                        }
                    } else {
                        Rect visibleBundsRect = new Rect();
                        rootView.getWindowVisibleDisplayFrame(visibleBundsRect);
                        // Gap is the screen height minus the bottom of the visible frame minus the
                        // navigation bar. For example, a 1920 screen with the frame ending at 1100
                        // and a 120 bar gives 700.
                        int guishen = ScreenUtil.getScreenHeight(getContext2()) - visibleBundsRect.bottom - ScreenUtil.getNavigationBarHeight(getContext2());
                        // A landscape game raises the gap to at least GameH5View.offset.
                        if (gameH5View.isLandscapeGame() && guishen < GameH5View.offset) {
                            guishen = GameH5View.offset;
                        }
                        int bottomMargin = ((RelativeLayout.LayoutParams) rootView.getLayoutParams()).bottomMargin;
                        // Only a gap above 180 moves the content. Continuing the example with a
                        // bottom margin of 100, the offset is 600: rootView moves up 600 and the
                        // phrase list gets height 600, filling the same space as the keyboard.
                        if (guishen > 180) {
                            int offset = guishen - bottomMargin;
                            bottomBar.adjustForKeyboard();
                            // Skipped when the translation already matches, so repeated layout
                            // passes do not keep resetting params and requesting layout.
                            if (rootView.getTranslationY() != -offset) {
                                setBottomOffset(-offset);
                                rootView.setTranslationY(-offset);
                                if (overlayView != null && landscapeMode) {
                                    overlayView.setTranslationY(-offset);
                                }
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quickMoreList.getLayoutParams();
                                params.height = offset;
                                quickMoreList.setLayoutParams(params);
                            }
                        } else {
                            // With a small gap and the phrase list hidden, the content drops back
                            // and the panels close. While the list is visible, the raised position
                            // is kept.
                            if (quickMoreList.getVisibility() == View.GONE) {
                                // Consumes the flag from toggleQuickMore for exactly one pass and
                                // leaves the translation unchanged.
                                if (skipNextLayout) {
                                    skipNextLayout = false;
                                } else {
                                    if (rootView.getTranslationY() != 0) {
                                        rootView.setTranslationY(0);
                                        if (overlayView != null) {
                                            overlayView.setTranslationY(0);
                                        }
                                        hideQuickPanels();
                                        quickMoreList.setVisibility(View.GONE);
                                        onKeyboardHidden();
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        removeLayoutListener();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    // 游戏面板显示后重新监听布局
    protected void onGameViewShown() {
        // Goes through the same remove-then-add path, so the listener is not duplicated.
        registerLayoutListener();
    }

    // 发送快捷发言
    protected void sendQuickTalk(String text) {
    }

    // 设置底部偏移
    protected void setBottomOffset(int offset) {
    }

    // 当键盘关闭时，可重写此方法，进行一些悬浮控件处理
    protected void onKeyboardHidden() {
    }

    // 隐藏快速发言区域
    protected boolean hideQuickPanels() {
        // Clears the vote and lottery panel flags first. The result reports only whether the
        // quick-more panel was open and got closed, in which case the keyboard is hidden and the
        // overlay reset.
        boolean hidden = false;
        VoteManager.getInstance().setPanelVisible(false);
        if (VoteManager.getInstance().isPanelVisible()) {
            votePlayView.hide();
        }
        LotteryManager.getInstance().setPanelVisible(false);
        if (LotteryManager.getInstance().isPanelVisible()) {
            lotteryPlayView.showIfAllowed();
        }

        if (bottomBar.isQuickMoreShowing()) {
            bottomBar.hideQuickMore();
            hideKeyboard();
            overlayView.setTranslationY(0);
            hidden = true;
        }
        return hidden;
    }

    // 切换更多快捷发言列表的显示
    protected void toggleQuickMore() {
        // Set first so the listener can skip one layout pass caused by swapping the keyboard and
        // the list.
        skipNextLayout = true;
        // Swaps between the phrase list and the keyboard, and tells bottomBar which one is
        // showing.
        if (quickMoreList.getVisibility() == View.GONE) {
            quickMoreList.setVisibility(View.VISIBLE);
            hideKeyboard();
            bottomBar.setQuickMoreBack(true);
        } else {
            showKeyboard();
            quickMoreList.setVisibility(View.GONE);
            bottomBar.setQuickMoreBack(false);
        }
    }

    /**
     * Each call builds a new presenter, and only its showTaskWatch callback acts on the result.
     */
    protected void startTaskWatch() {
        taskWatchPresenter = new TaskPresenter(new TaskContract.TaskView() {
            @Override
            public void showTaskList(List<TaskRecord> taskRecordList) {

            }

            @Override
            public void showTaskWatch(TaskWatch taskWatch) {
                if (taskWatch != null) {
                    double taskCount = taskWatch.getTaskCount();
                    double currentStep = taskWatch.getTaskStep();
                    // A countdown starts only while steps remain. Its length is the count minus
                    // the step, cut to an int: 300 and 120.5 give 179.
                    if (currentStep < taskCount) {
                        taskCountdown = new CountdownTimer();
                        taskCountdown.start("taskwatch", (int) (taskCount - currentStep), new CountdownTimer.OnCountdownListener() {
                            @Override
                            public void onTick(int second) {
                            }

                            @Override
                            public void onFinish(int remainSecond) {
                                // On finish, the timer is cancelled and the event submitted,
                                // unless stopTaskWatch or onDestroy has already nulled the
                                // presenter.
                                if (taskCountdown != null) {
                                    taskCountdown.cancel("taskwatch");
                                }
                                if (taskWatchPresenter != null) {
                                    taskWatchPresenter.submitTaskEvent();
                                }
                            }
                        });
                    }
                    // Posts event code 35 carrying the string "true" when isHasReceive is true,
                    // and "false" otherwise.
                    if (!taskWatch.isHasReceive()) {
                        EventBus.getDefault().post(new EventCodes.EventMessage<>(35, "false"));
                    } else {
                        EventBus.getDefault().post(new EventCodes.EventMessage<>(35, "true"));
                    }
                }
            }

            @Override
            public void showAwardAllGet(AwardAllGet awardAllGet) {

            }

            @Override
            public void showError(int errorCode, String errorMessage) {

            }
        });
        if (taskWatchPresenter != null) {
            taskWatchPresenter.loadTaskWatch();
        }
    }

    /**
     * Cancels the countdown by its taskwatch key and drops both references. A repeated call does
     * nothing more.
     */
    public void stopTaskWatch() {
        taskWatchPresenter = null;
        if (taskCountdown != null) {
            taskCountdown.cancel("taskwatch");
            taskCountdown = null;
        }

    }

    /**
     * Runs the base cleanup first, then the same teardown as stopTaskWatch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskWatchPresenter = null;
        if (taskCountdown != null) {
            taskCountdown.cancel("taskwatch");
            taskCountdown = null;
        }
    }

}
