/*
 * Draws a circular countdown: a full track ring, a coloured arc that shrinks as time passes, and
 * the whole seconds left shown in the centre. startCountDown runs a CountDownTimer that updates
 * progressAngle every 100 ms and calls postInvalidate. onDraw derives both the arc and the number
 * from that one angle. onLayout must run before drawing because it fills arcRect, which places
 * both the arc and the text. The listener is held twice: cancelCountDown clears the active copy to
 * silence sounds and the finish callback, and startCountDown restores it from the saved copy.
 */
package com.soltarix.mktv.question.game.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.SoundManager;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;

/**
 * 带倒计时的圆环动画
 */
public class CountDownCircleView extends View {
    private Paint ringPaint = null;
    private Paint textPaint = null;
    private CountDownTimer countDownTimer = null;
    private RectF arcRect = null;

    private int viewWidth;
    private int viewHeight;

    /**
     * 配置项
     */
    private int textSize;
    private int textColor;
    private int countdownTime;
    private int trackColor;
    private int progressColor;
    private int warningColor;
    private int warningSeconds;
    /**
     * Elapsed time in degrees, 0 at the start and 360 when finished; onDraw reads it for both the
     * arc sweep and the remaining seconds.
     */
    private float progressAngle;
    private float strokeWidth;
    private CountDownFinishListener listener;
    /**
     * Copy of the last listener passed to setCountDownListener, kept so startCountDown can restore
     * listener after cancelCountDown has cleared it.
     */
    private CountDownFinishListener savedListener;

    public CountDownCircleView(Context context) {
        this(context, null);
    }

    public CountDownCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();

        try {
            // Attributes are read by index in the styleable's order; any attribute not set falls
            // back to the default given beside it.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownCircleView);
            progressColor = a.getColor(0, Color.parseColor("#8ED9C6"));
            strokeWidth = a.getDimensionPixelSize(2, AppUtil.dp2px(context, 4));
            textSize = a.getDimensionPixelSize(1, AppUtil.dp2px(context, 32));
            textColor = a.getColor(3, Color.parseColor("#333333"));
            countdownTime = a.getInteger(4, 10);
            warningSeconds = a.getInteger(5, 3);
            warningColor = a.getColor(6, Color.parseColor("#FFFF816C"));
            trackColor = a.getColor(7, res.getColor(R.color.gray7));
            // Keeps the warning window shorter than the whole countdown: countdownTime 3 with
            // warningSeconds 5 would show the warning colour from the first second, so it is reset
            // to 3. This check runs only here, not in setCountdownTime.
            if (warningSeconds >= countdownTime) {
                warningSeconds = 3;
            }
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }


        initPaints();

        // Clears the skip-drawing flag so onDraw is called for this view.
        setWillNotDraw(false);
    }


    /**
     * 初始化画笔并设置一些画笔的基础属性
     */
    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        arcRect = new RectF();
    }

    /**
     * onDraw reads the new value on each draw, but a timer that already exists keeps the total it
     * was built with until cancelCountDown discards it.
     */
    public void setCountdownTime(int time) {
        countdownTime = time;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();

        // Insets the bounds by half the stroke so the stroke, which is centred on this rectangle,
        // stays inside the view; e.g. width 100 and stroke 4 give edges at 2 and 98.
        arcRect.set(0f + (strokeWidth / 2), 0f + (strokeWidth / 2), viewWidth - (strokeWidth / 2), viewHeight - (strokeWidth / 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = (float) (viewWidth / 2);
        float cy = (float) (viewWidth / 2);
        float radius = viewWidth / 2 - strokeWidth / 2;

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(trackColor);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        // Whole seconds elapsed, truncated: with countdownTime 10 and progressAngle 252 this is 7,
        // so with warningSeconds 3 the arc takes warningColor and the text shows 3.
        int timeCount = (int) (progressAngle / 360 * countdownTime);

        if (timeCount >= (countdownTime - warningSeconds)) {
            ringPaint.setColor(warningColor);
        } else {
            ringPaint.setColor(progressColor);
        }

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        // Starts at twelve o'clock with a negative sweep equal to the remaining angle, so the arc
        // is a full ring at 0 degrees and vanishes at 360.
        canvas.drawArc(arcRect, -90f, progressAngle - 360f, false, ringPaint);

        String drawText = "" + (countdownTime - timeCount);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Sets the baseline so the text's box from font top to font bottom is centred vertically
        // in arcRect; the metrics top is negative, which moves the baseline down.
        int baseline = (int) ((arcRect.bottom + arcRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        canvas.drawText(drawText, arcRect.centerX(), baseline, textPaint);
    }


    public void startCountDown() {
        // Brings back the listener that an earlier cancelCountDown may have cleared.
        listener = savedListener;
        this.setClickable(false);

        final long totalTime = countdownTime * 1000;
        long currentTime = System.currentTimeMillis();
        Logger.log("CountDownCircleView", "startCountDown currentTime:" + (currentTime / 1000));

        // The timer is built once and reused by later calls until cancelCountDown sets it to null,
        // and it keeps the totalTime it captured here.
        if (null == countDownTimer) {
            countDownTimer = new CountDownTimer(totalTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    float progress = ((float) (totalTime - millisUntilFinished)) / totalTime;
                    // Truncated to whole degrees, e.g. 3.25 s of 10 s elapsed gives 0.325 × 360 =
                    // 117.
                    progressAngle = (int) (progress * 360);

                    // Sounds play only while a listener is active; each window is 100 ms wide to
                    // match the tick interval, so about one tick falls in it before 3, 2 and 1
                    // seconds remain.
                    if (null != listener) {
                        // 最后三秒每秒播放一次倒计时音效
                        if ((millisUntilFinished >= 900 && millisUntilFinished < 1000)
                                || (millisUntilFinished >= 1900 && millisUntilFinished < 2000)
                                || (millisUntilFinished >= 2900 && millisUntilFinished < 3000)) {
                            SoundManager.getInstance().stop();
                            SoundManager.getInstance().play(R.raw.qus_countdown);
                        }
                    }
                    postInvalidate();
                }

                @Override
                public void onFinish() {
                    long currentTime = System.currentTimeMillis();
                    Logger.log("CountDownCircleView", "startCountDown.onFinish() currentTime:" + (currentTime / 1000));
                    // Forces the final state, an empty arc and the text 0, because the last tick
                    // may stop short of 360.
                    progressAngle = 360;
                    postInvalidate();
                    if (null != listener) {
                        SoundManager.getInstance().stop();
                        SoundManager.getInstance().play(R.raw.qus_time_up);
                        listener.onCountDownFinish();
                    }
                }
            };
        }
        countDownTimer.start();
    }

    public void cancelCountDown() {
        // Clearing listener stops the tick sounds, the finish sound and the callback. Dropping the
        // timer makes the next start build a new one with the current countdownTime.
        listener = null;
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stored in both fields so the listener survives a cancel and is reinstated by the next
     * startCountDown.
     */
    public void setCountDownListener(CountDownFinishListener l) {
        listener = l;
        savedListener = listener;
    }

    public interface CountDownFinishListener {
        void onCountDownFinish();
    }
}
