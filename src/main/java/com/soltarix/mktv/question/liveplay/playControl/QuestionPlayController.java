/*
 * Drives the video and music of a live quiz room from timeline callbacks. loadQuestion hands this
 * object to TimeControlManager in all four handler roles and starts it. Each stage callback then
 * plays a one-shot clip on the stage player, while the standby player loops the background or
 * waiting clip underneath, and the music volume is raised or lowered per phase. The question,
 * answer and end callbacks push cached round data into QuestionDataManager or request it again.
 * pause and resume save playback positions and the wall-clock time of a pause, so the stage clip
 * can continue where elapsed time would have put it.
 */
package com.soltarix.mktv.question.liveplay.playControl;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.view.QuestionLiveWaitView;
import com.soltarix.mktv.question.control.ActionHandlerBase;
import com.soltarix.mktv.question.control.TimeControlManager;
import com.soltarix.mktv.question.control.model.QusLineTimeItem;
import com.soltarix.mktv.question.game.data.QuestionDataManager;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionResult;
import com.soltarix.mktv.question.game.model.QuestionStart;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Class: QuestionPlayController
 * Description: 问答直播间，视频播放控制类
 */

public class QuestionPlayController extends ActionHandlerBase {
    /** 音频 */
    private AudioPlayer audioPlayer;
    private QuestionLiveWaitView waitView;
    /** 第一阶段（等候）*/
    private VideoPlayerView standbyPlayer;
    /** 第二阶段（answer start, showtime, result, trailer）*/
    private VideoPlayerView stagePlayer;
    /** 当前时间点 */
    private QusLineTimeItem timeItem;
    /** 活动 */
    private WeakReference<Activity> activityRef;

    /**
     * Standby clip position taken in pause and sought back to in resume.
     */
    private int savedPosition;
    /**
     * Set by switchStage; resumeVideo continues the stage clip only while this still equals
     * pausedStage.
     */
    private QuestionResourceUri.Stage stage;
    private QuestionResourceUri.Stage pausedStage;

    private int pausedPosition;

    /**
     * Stage clip length in milliseconds, read on prepare and again in pause; resumeVideo rejects
     * positions at or past it and then clears it to 0.
     */
    private int duration;

    /**
     * Set when the stage player reports a pause and cleared when it resumes; pause and resume save
     * or restore the stage clip only while this is true.
     */
    private boolean audioPaused = false;

    /**
     * Wall-clock millis of a pause recorded while audioPaused was set, or 0 when none; resumeVideo
     * briefly turns it into the elapsed time, and resume then resets it to 0.
     */
    private long pauseTime;

    public QuestionPlayController(Activity activity,
                                  final QuestionLiveWaitView waitView,
                                  final VideoPlayerView standbyPlayer,
                                  final VideoPlayerView stagePlayer) {

        activityRef = new WeakReference<>(activity);
        this.waitView = waitView;
        this.standbyPlayer = standbyPlayer;
        this.stagePlayer = stagePlayer;

        stagePlayer.setBackgroundResource(R.drawable.home_question_background);
        // Draws the stage surface above the standby player's media surface, so stage clips cover
        // the looping background.
        stagePlayer.setZOrderMediaOverlay(true);
        stagePlayer.setListener(playerListener);
        stagePlayer.init();

        stagePlayer.setExOnPrepareListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (stagePlayer != null) {
                    duration = stagePlayer.getDuration();
                }
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // A frame is on screen, so the placeholder can go.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            stagePlayer.setBackgroundResource(0);
                        }
                        return true;
                    }
                });
            }
        });
        standbyPlayer.setExOnPrepareListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // The first standby frame clears the placeholder on both players.
                            QuestionPlayController.this.standbyPlayer.setBackgroundResource(0);
                            stagePlayer.setBackgroundResource(0);
                        }
                        return true;
                    }
                });
            }
        });
        standbyPlayer.setBackgroundResource(R.drawable.home_question_background);
        standbyPlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.BACKGROUND), true);

        audioPlayer = new AudioPlayer();
        // Music starts as soon as the controller exists; AudioPlayer closes this raw-resource
        // descriptor once preparing has succeeded or failed.
        audioPlayer.play(App.getContext().getResources()
                .openRawResourceFd(R.raw.question_audio_background));
    }

    public void loadQuestion(String data, List<QusLineTimeItem> items) {
        // This one object is passed for every handler TimeControlManager.init takes, and start is
        // called only after init.
        TimeControlManager.getInstance().init(data, items
                , this, this, this, this);
        TimeControlManager.getInstance().start();
    }

    public void resume() {
        if (stagePlayer != null) {
            // TODO 需校验是否初次播放
            standbyPlayer.seekTo(savedPosition);
            standbyPlayer.start();
            // A nonzero pauseTime means the stage clip was paused too, so the placeholders put up
            // by pause are cleared at once rather than on a first rendered frame.
            if (pauseTime > 0) {
                standbyPlayer.setBackgroundResource(0);
                stagePlayer.setBackgroundResource(0);
            }
            if (audioPaused) {
                resumeVideo();
            }
            // Cleared after resumeVideo has used it, so a later switchStage no longer treats the
            // player as paused.
            pauseTime = 0;
        }
    }

    public void pause() {
        if (standbyPlayer != null) {
            standbyPlayer.pause();
            savedPosition = standbyPlayer.getCurrentPosition();
            // Both players show the placeholder image so the screen does not hold a stale frame
            // while paused.
            stagePlayer.setBackgroundResource(R.drawable.home_question_background);
            standbyPlayer.setBackgroundResource(R.drawable.home_question_background);
            if (audioPaused) {
                stagePlayer.pause();
                pausedStage = stage;
                pausedPosition = stagePlayer.getCurrentPosition();
                duration = stagePlayer.getDuration();
                pauseTime = System.currentTimeMillis();
            }
        }
    }

    public void resetStagePlayer() {
        if (stagePlayer != null) {
            stagePlayer.reset();
        }
    }

    /**
     * 过渡页
     */
    @Override
    public void onBackgroundShow() {
        if (standbyPlayer != null) {
            waitView.setVisibility(View.VISIBLE);
            refreshView(standbyPlayer);
            standbyPlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.WAITING), true);
        }
    }

    /**
     * 开始播放video
     */
    @Override
    public void onActivityStart() {
        // The stage sequence waits for the wait view's countdown to end. WELCOME then plays once
        // on the stage player, while showBackground returns the standby player to the background
        // loop at full music volume.
        waitView.setVisibilityGone(new QuestionLiveWaitView.OnCountdownEndListener() {
            @Override
            public void onCountdownEnd() {
                if (stagePlayer != null) {
                    refreshView(stagePlayer);
                    switchStage(QuestionResourceUri.Stage.WELCOME);
                    stagePlayer.setBackgroundResource(R.drawable.home_question_background);
                    stagePlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.WELCOME), false);
                    // When the current timeline item's action is 1, the clip is sought forward by
                    // that item's time.
                    if (timeItem.getAction() == 1) {
                        seekToStartTime();
                    }
                    showBackground();
                }
            }
        });
    }

    public void showBackground() {
        if (standbyPlayer != null) {
            audioPlayer.setVolume(1f, 1f);
            refreshView(standbyPlayer);
            standbyPlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.BACKGROUND), true);
        }
    }

    @Override
    public void onAnswerAnimationStart() {
        if (stagePlayer != null) {
            switchStage(QuestionResourceUri.Stage.START);
            stagePlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.START), false);
            audioPlayer.setVolume(1f, 1f);
            seekToStartTime();
        }
    }

    @Override
    public void prefetchQuestion(int num) {
        QuestionDataManager.getInstance().onStartRound(num);
    }

    @Override
    public void onQuestionStart(int num) {
        QuestionStart questionStart = DataManager.getInstance().getQuestionStart(num);
        if (questionStart != null) {
            QuestionDataManager.getInstance().onQuestionStart(questionStart);
        } else {
            // 当前没有下一局数据
            if (QuestionDataManager.getInstance().getPendingNum() <= 0) {
                QuestionDataManager.getInstance().onStartRound(num);
            }
        }
        QuestionDataManager.getInstance().setPendingNum(0);
        // Music is silenced while a question shows and during loading, held at 0.1 while answers
        // are revealed, and raised to 1 for animations, the background and the end results.
        audioPlayer.setVolume(0f, 0f);
    }

    @Override
    public void showLoading() {
        audioPlayer.setVolume(0f, 0f);
    }

    @Override
    public void prefetchAnswer(int num) {
        QuestionDataManager.getInstance().onRoundResult(num);
    }

    @Override
    public void onAnswerStart(int num) {
        QuestionResult questionResult = DataManager.getInstance().getQuestionResult(num);
        if (questionResult != null) {
            QuestionDataManager.getInstance().onQuestionResult(questionResult);
        } else {
            // 当前没有下一局数据
            if (QuestionDataManager.getInstance().getLastDoubleNum() <= 0) {
                QuestionDataManager.getInstance().onRoundResult(num);
            }
        }
        QuestionDataManager.getInstance().setLastDoubleNum(0);
        audioPlayer.setVolume(0.1f, 0.1f);
    }

    @Override
    public void clearAnswerCard() {
        QuestionDataManager.getInstance().stopCountdown();
    }

    @Override
    public void onDecisionAnimation() {
        if (stagePlayer != null) {
            switchStage(QuestionResourceUri.Stage.FINEST_TIME);
            stagePlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.FINEST_TIME), false);
            seekToStartTime();
        }
    }

    @Override
    public void onPublishResult() {
        if (stagePlayer != null) {
            refreshView(stagePlayer);
            switchStage(QuestionResourceUri.Stage.RESULT);
            stagePlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.RESULT), false);
            seekToStartTime();
        }
    }

    @Override
    public void onPreRequestLeaderboard() {
        QuestionDataManager.getInstance().onRoundEnd();
    }

    @Override
    public void onBombResult() {
        audioPlayer.setVolume(1f, 1f);
        // Leaderboard data
        QuestionEnd questionEnd = DataManager.getInstance().getQuestionEnd();
        if (questionEnd != null){
            QuestionDataManager.getInstance().onQuestionEnd(questionEnd);
        } else{
            // 当前没有下一局数据
            if (QuestionDataManager.getInstance().getLastReliveNum() <= 0) {
                QuestionDataManager.getInstance().onRoundEnd();
            }
        }
        QuestionDataManager.getInstance().setLastReliveNum(0);
    }

    @Override
    public void onNextPreview() {
        // 预告页
        QuestionDataManager.getInstance().startCountdown();
        if (stagePlayer != null) {
            // The stage clip stops at once and EXPECT starts one second later; the delayed task
            // re-checks stagePlayer because release may have set it to null in between.
            stagePlayer.stopPlayback();
            App.postDelay(new Runnable() {
                @Override
                public void run() {
                    if (stagePlayer != null) {
                        refreshView(stagePlayer);
                        switchStage(QuestionResourceUri.Stage.EXPECT);
                        stagePlayer.play(QuestionResourceUri.getStageUri(QuestionResourceUri.Stage.EXPECT), false);
                        seekToStartTime();
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void onActivityEnd() {
        ToastUtil.show("本场活动结束，敬请留意下场开始时间", 3000);
        activityRef.get().finish();
    }

    @Override
    public void onLineTimeItem(QusLineTimeItem item) {
        timeItem = item;
    }

    public void release() {
        audioPlayer.release();
        TimeControlManager.getInstance().destroy();
        // Nulling both players makes the null checks in later callbacks, such as the delayed
        // EXPECT task, skip their work.
        if (standbyPlayer != null) {
            standbyPlayer.stopPlayback();
            standbyPlayer = null;
        }
        if (stagePlayer != null) {
            stagePlayer.stopPlayback();
            stagePlayer = null;
        }
    }

    private void refreshView(View view) {
        // 初始化外层视图，隐藏视频帧
        view.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    private void seekToStartTime() {
        // Only negative item times cause a seek: the absolute value is taken as seconds, times
        // 1000, plus 100 ms, so -3 seeks to 3100 ms. Zero or positive times leave the clip at its
        // start.
        if (timeItem != null) {
            long time = timeItem.getTime();
            if (time < 0) {
                int value = (int) Math.abs(time) * 1000 + 100;
                stagePlayer.seekTo(value);
            }
        }
    }

    private void switchStage(QuestionResourceUri.Stage stage) {
        // Acts only while a pause is recorded. The new stage becomes both the current and the
        // paused stage, with position 0 and a fresh timestamp, so resumeVideo measures elapsed
        // time from the start of the new clip.
        if (pauseTime > 0) {
            this.stage = stage;
            pausedStage = stage;
            pausedPosition = 0;
            pauseTime = System.currentTimeMillis();
        }
    }

    private void resumeVideo() {
        // Continues at the saved position plus the time spent paused. Paused at 2000 ms, resumed
        // 5000 ms later with a 10000 ms clip, the player seeks to 7000 and starts. Resumed 9000 ms
        // later gives 11000, which is past the end, so the player is reset instead.
        if (pauseTime > 0 && pausedStage == stage) {
            pauseTime = System.currentTimeMillis() - pauseTime;
            int position = (int) (pauseTime + pausedPosition);
            if (position < duration) {
                stagePlayer.seekTo(position);
                stagePlayer.start();
                duration = 0;
            } else {
                stagePlayer.reset();
            }
        }
    }

    /**
     * Keeps the music in step with the stage player and records the pause state that pause and
     * resume check.
     */
    VideoPlayerView.PlaybackListener playerListener = new VideoPlayerView.PlaybackListener() {
        @Override
        public void onPlaybackPaused() {
            audioPaused = true;
            audioPlayer.pause();
        }

        @Override
        public void onPlaybackResumed() {
            audioPaused = false;
            audioPlayer.resume();
        }
    };
}
