/*
 * Shows and drives the in-room lottery card: it inflates its layout, creates a LotteryPresenter
 * that it registers with LotteryManager, and then changes its own widgets when callers use
 * setPrize, setStage, setIsPlay, showEndInfo and onJoinResult. Stage "1" shows the card, "2" shows
 * the waiting state, "3" starts a five-second timer that cycles loading text and then slides in
 * the result card, and "4" stops the lottery and resets. Taps are routed through onClick to the
 * presenter (draw, join) or to slide animations, and sharing builds a LotteryShareView. The timer,
 * tickIndex and the presenter are shared between reset, startCountdown and the timer callbacks.
 * The constructor's order matters because reset already calls into the presenter and the bound
 * views.
 */
package com.soltarix.mktv.game.lottery.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.game.control.GameManager;
import com.soltarix.mktv.game.lottery.control.LotteryManager;
import com.soltarix.mktv.game.lottery.control.LotteryPresenter;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.view.fresco.AsyncImageView;

/**
 * 抽奖游戏相关view
 */
public class LotteryPlayView extends RelativeLayout implements View.OnClickListener {

    //展开面板中偏移量
    private int dataOffsetX = 0;
    //关闭面板中偏移量
    private int rightTextOffsetX = 0;
    //中奖面板中偏移量
    private int endCardOffsetY = 0;

    //面板动画时长
    private int animDuration = 200;
    //金币飞出距离
    private int flyDistance = 0;
    private Context context;
    //总面板
    private RelativeLayout totalLayout;
    //数据面板
    private RelativeLayout dataLayout;
    //消耗面板
    private LinearLayout usedLayout;
    //中奖面板
    private FrameLayout endCardView;
    //标题
    private TextView titleText;
    //关闭面板中间文本
    private TextView rightText;

    //消耗金额标题
    private TextView usedLabel;
    //消耗金额
    private TextView usedMoney;
    //底部文本
    private TextView stateText;
    //参加按钮
    private TextView joinButton;
    //中奖用户昵称
    private TextView endNameText;
    //中奖用户uid
    private TextView endUidText;
    //中奖文本
    private TextView endContentText;
    //晒奖按钮
    private TextView shareButton;

    //关闭面板按钮
    private ImageView closeButton;

    //面板背景图
    private ImageView background;
    //底部钻石小图
    private ImageView prizeBottomImage;
    //飞舞小图
    private ImageView flyImage;

    //中奖用户头像
    private AsyncImageView endHeaderImage;
    //关闭中奖按钮
    private ImageView endCloseButton;

    //底部小图尺寸
    private int prizeSmallWidth = 0;
    private int prizeSmallHeight = 0;
     //小飞舞图片尺寸
    private int flySmallWidth = 0;
    private int flySmallHeight = 0;
    //大飞舞图片尺寸
    private int flyLargeWidth = 0;
    private int flyLargeHeight = 0;

    //抽奖用户获奖信息
    private String content;
    /**
     * Created in initPresenter and handed this view; it must exist before reset runs, because
     * reset calls presenter.reset().
     */
    private LotteryPresenter presenter;
    //加载动画定时器
    private LotteryPlayCountdownTimer countDownTimer;
    /**
     * Counts timer ticks so each tick can pick the next loading text; reset and showDrawResult set
     * it back to 0.
     */
    private int tickIndex = 0;
    /**
     * Indexed with a hard-coded modulo 3 in onTick, so this array must keep exactly three entries.
     */
    private String[] loadingTexts = {"抽奖中.", "抽奖中..", "抽奖中..."};

    public LotteryPlayView(Context context) {
        this(context, null);
    }

    public LotteryPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be bound before listeners, dimensions and reset touch them, and the presenter
     * must exist before reset; reset finally sets the view GONE, so a new card starts hidden.
     */
    public LotteryPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the root attaches the inflated layout directly under this
        // RelativeLayout.
        inflater.inflate(R.layout.lottery_play_view, this);
        bindViews();
        bindClickListeners();
        initDimensions();
        initPresenter();
        reset();
    }

    /**
     * Expanded makes the card 431dp tall and pushes the data panel down 177dp; collapsed is 254dp
     * with no margin. The params are changed in place, so the new sizes apply on the next layout
     * pass.
     */
    public void setCardExpanded(boolean expanded) {
        if (expanded) {
            totalLayout.getLayoutParams().height = AppUtil.dpToPx(App.getContext(), 431f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
            params.topMargin = AppUtil.dpToPx(App.getContext(), 177f);
        } else {
            totalLayout.getLayoutParams().height = AppUtil.dpToPx(App.getContext(), 254f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
            params.topMargin = AppUtil.dpToPx(App.getContext(), 0f);
        }
    }

    private void initPresenter() {
        presenter = new LotteryPresenter(this);
        Logger.info("haover", "initPresenter mPresenter=" + presenter);
        // Registration lets LotteryManager reach this view's presenter.
        LotteryManager.getInstance().register(presenter);
    }

    /**
     * Converts each dp size to pixels once. The three offsets are the slide distances used by the
     * data panel, right text and result card animations, and the sizes are applied per prize type
     * in applyLayoutForType.
     */
    private void initDimensions() {
        dataOffsetX = AppUtil.dpToPx(App.getContext(), 107.6f);
        rightTextOffsetX = AppUtil.dpToPx(App.getContext(), 50.5f);
        endCardOffsetY = AppUtil.dpToPx(App.getContext(), 110f);

        flyDistance = AppUtil.dpToPx(App.getContext(), 55f);

        flySmallWidth = AppUtil.dpToPx(App.getContext(), 21f);
        flySmallHeight = AppUtil.dpToPx(App.getContext(), 15.5f);
        flyLargeWidth = AppUtil.dpToPx(App.getContext(), 31.5f);
        flyLargeHeight = AppUtil.dpToPx(App.getContext(), 33.5f);

        prizeSmallWidth = AppUtil.dpToPx(App.getContext(), 30.5f);
        prizeSmallHeight = AppUtil.dpToPx(App.getContext(), 30.5f);
    }

    /**
     * The data panel and the result card start GONE; their show animations make them VISIBLE
     * again.
     */
    private void bindViews() {
        totalLayout = (RelativeLayout) findViewById(R.id.lottery_total_main);
        dataLayout = (RelativeLayout) findViewById(R.id.lottery_data_mian);
        dataLayout.setVisibility(GONE);

        usedLayout = (LinearLayout) findViewById(R.id.lottery_used_ll);

        endCardView = (FrameLayout) findViewById(R.id.lottery_card_end_view);
        endCardView.setVisibility(GONE);

        rightText = (TextView) findViewById(R.id.lottery_tv_right);
        titleText = (TextView) findViewById(R.id.lottery_title);
        usedLabel = (TextView) findViewById(R.id.lottery_tv_used);
        usedMoney = (TextView) findViewById(R.id.lottery_used_monney);
        stateText = (TextView) findViewById(R.id.lottery_state);

        joinButton = (TextView) findViewById(R.id.lottery_btn_join);
        joinButton.setEnabled(true);

        endNameText = (TextView) findViewById(R.id.lottery_end_name);
        endUidText = (TextView) findViewById(R.id.lottery_end_uid);
        endContentText = (TextView) findViewById(R.id.lottery_end_content);
        shareButton = (TextView) findViewById(R.id.lottery_btn_share);
        closeButton = (ImageView) findViewById(R.id.lottery_close);
        background = (ImageView) findViewById(R.id.lottery_bg);
        prizeBottomImage = (ImageView) findViewById(R.id.lottery_monney_bottom_img);
        flyImage = (ImageView) findViewById(R.id.lottery_monney_fly_img);

        endHeaderImage = (AsyncImageView) findViewById(R.id.lottery_end_header);
        endCloseButton = (ImageView) findViewById(R.id.lottery_end_close);
    }

    /**
     * A null or empty title is ignored, so the previous title stays (reset clears it to an empty
     * string).
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) return;
        titleText.setText(title);
    }



    /**
     * Brings every part back to its starting state and hides the whole view with GONE.
     */
    public void reset() {

        presenter.reset();
        // Cancelling and dropping the timer stops a running countdown from later calling
        // showDrawResult on a reset card.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        tickIndex = 0;

        titleText.setText("");
        usedLabel.setText("");
        usedMoney.setText("");
        stateText.setText("");
        rightText.setText("点击抽奖");
        // Besides sliding the panel out, this also clears LotteryManager's panel-shown flag and
        // notifies the current game.
        setDataPanelVisible(false);
        LotteryManager.getInstance().setActive(false);

        endHeaderImage.setTag(null);
        endHeaderImage.setImageResource(R.drawable.main_default_header);
        // The hide animation would only set GONE when it ends; the next line hides the card at
        // once.
        animateEndCard(false);
        endCardView.setVisibility(GONE);
        joinButton.setVisibility(View.VISIBLE);
        joinButton.setEnabled(true);
        usedLayout.setVisibility(VISIBLE);
        shareButton.setVisibility(GONE);
        setVisibility(GONE);
    }

    private void bindClickListeners() {
        rightText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        endCloseButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tapping the collapsed side text asks the presenter to draw and slides the data panel
            // in.
            case R.id.lottery_tv_right:
                presenter.drawLottery();
                setDataPanelVisible(true);
                break;
            case R.id.lottery_close:
                setDataPanelVisible(false);
                break;
            case R.id.lottery_btn_share:

                openShare();
                break;
            case R.id.lottery_end_close:
                animateEndCard(false);
                break;
            case R.id.lottery_btn_join:
                clickJoin();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no user info is loaded. Otherwise the share view is filled with the
     * current user and the stored prize text, and once its header image has loaded, the share
     * content it produces is sent to presenter.reportShare.
     */
    private void openShare() {
        final LotteryShareView shareView = new LotteryShareView(getContext());
        MKUser user = UserSession.loadUserInfo();
        if (user != null) {
            shareView.bindData(user.getPhoto_url(), user.getNick(), "@" + user.getUid(), content,
                new LotteryShareView.ShareListener() {
                    @Override
                    public void onShared() {
                        String result = shareView.getShareContent();
                        presenter.reportShare(result);
                    }
                });
        }
    }

    /**
     * Types 1 and 2 get the same small image sizes and margins, and type 3 uses the large fly size
     * for both images. Any other type leaves the params unchanged, so the images keep whatever
     * layout they had before.
     */
    private void applyLayoutForType(int type) {
        RelativeLayout.LayoutParams prizeParams = (RelativeLayout.LayoutParams) prizeBottomImage.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flyImage.getLayoutParams();
        switch (type) {
            case 1:
                prizeParams.width = prizeSmallWidth;
                prizeParams.height = prizeSmallHeight;
                prizeParams.topMargin = AppUtil.dpToPx(App.getContext(), 2f);

                params.width = flySmallWidth;
                params.height = flySmallHeight;
                params.topMargin = AppUtil.dpToPx(App.getContext(), 98.5f);
                params.rightMargin = AppUtil.dpToPx(App.getContext(), 17.75f);
                break;
            case 2:
                prizeParams.width = prizeSmallWidth;
                prizeParams.height = prizeSmallHeight;
                prizeParams.topMargin = AppUtil.dpToPx(App.getContext(), 2f);

                params.width = flySmallWidth;
                params.height = flySmallHeight;
                params.topMargin = AppUtil.dpToPx(App.getContext(), 98.5f);
                params.rightMargin = AppUtil.dpToPx(App.getContext(), 17.75f);
                break;
            case 3:
                prizeParams.width = flyLargeWidth;
                prizeParams.height = flyLargeHeight;
                prizeParams.topMargin = AppUtil.dpToPx(App.getContext(), 0f);

                params.width = flyLargeWidth;
                params.height = flyLargeHeight;
                params.topMargin = AppUtil.dpToPx(App.getContext(), 87.5f);
                params.rightMargin = AppUtil.dpToPx(App.getContext(), 13.55f);
                break;
            default:
                break;

        }
        // Setting the params back makes both images lay out again with the new sizes.
        prizeBottomImage.setLayoutParams(prizeParams);
        flyImage.setLayoutParams(params);
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric code, and null or empty is
     * ignored. The cost shown is number only for types 1 and 2; type 3 and unknown types show "0".
     * Example: code "2" with number "100" gives the coins background, cost "100", the "大圣积分" label
     * and the small layout.
     */
    public void setPrize(String code, String number) {
        if (TextUtils.isEmpty(code)) return;
        int type = Integer.valueOf(code);

        switch (type) {
            case 1:
                background.setBackgroundResource(R.drawable.lottery_diamond_bg);
                usedLabel.setText("消耗");
                usedMoney.setText(number);
                stateText.setText("钻石");

                prizeBottomImage.setImageResource(R.drawable.lottery_diamond);
                flyImage.setImageResource(R.drawable.lottery_fly_diamond);
                break;
            case 2:
                background.setBackgroundResource(R.drawable.lottery_coins_bg);
                usedLabel.setText("消耗");
                usedMoney.setText(number);
                stateText.setText("大圣积分");

                prizeBottomImage.setImageResource(R.drawable.lottery_coins);
                flyImage.setImageResource(R.drawable.lottery_fly_coins);
                break;
            case 3:
                background.setBackgroundResource(R.drawable.lottery_noprice_bg);
                usedLabel.setText("消耗");
                usedMoney.setText("0");
                stateText.setText("参与");

                prizeBottomImage.setImageResource(R.drawable.lottery_monkey);
                flyImage.setImageResource(R.drawable.lottery_monkey);
                break;
            default:
                background.setBackgroundResource(R.drawable.lottery_noprice_bg);
                usedLabel.setText("消耗");
                usedMoney.setText("0");
                stateText.setText("参与");

                prizeBottomImage.setImageResource(R.drawable.lottery_monkey);
                flyImage.setImageResource(R.drawable.lottery_monkey);
                break;
        }
        applyLayoutForType(type);
    }

    /**
     * Stages other than "1" to "4" are ignored.
     */
    public void setStage(String page) {

        if ("1".equals(page))  {
            // Visibility may be refused here when LotteryManager reports the lottery as
            // force-hidden.
            showIfAllowed();
            rightText.setText("点击抽奖");
        } else if ("2".equals(page)) {
            joinButton.setVisibility(View.GONE);
            usedLayout.setVisibility(GONE);
            stateText.setText("等待抽奖");
            rightText.setText("等待抽奖");
        } else if ("3".equals(page)) {
            joinButton.setVisibility(View.GONE);
            usedLayout.setVisibility(GONE);
            // Join button and cost row are hidden first, so only the animated status text remains
            // during the draw.
            startCountdown();
        } else if ("4".equals(page)) {
            // The presenter is stopped before the reset, and hideAndReset leaves the view
            // INVISIBLE instead of GONE.
            presenter.stopLottery();
            LotteryManager.getInstance().setActive(false);
            hideAndReset();
        }

    }

    /**
     * "1" tries to show the card and "0" hides the join button and cost row; any other non-empty
     * code does nothing.
     */
    public void setIsPlay(String code) {
        if (TextUtils.isEmpty(code)) return;
        if ("1".equals(code)) {
            showIfAllowed();
        } else if ("0".equals(code)) {
            joinButton.setVisibility(GONE);
            usedLayout.setVisibility(GONE);
        }
    }

    /**
     * The content parameter shadows the field and is stored so openShare can reuse it. An empty
     * image URL keeps the current header image, and the string concatenations turn null values
     * into the text "null".
     */
    public void showEndInfo(String imageUrl, String nickName, String uid, String content, int userId) {
        this.content = content;
        endHeaderImage.setTag(null);
        if (!TextUtils.isEmpty(imageUrl)) {
            endHeaderImage.setImageUriStr(imageUrl);
        }
        endNameText.setText("" + nickName);
        endUidText.setText("" + uid);
        endContentText.setText("" + content);

        // Only the winner sees the share button: it shows when the logged-in uid equals userId.
        // With no user loaded, the button keeps its previous visibility.
        MKUser user = UserSession.loadUserInfo();
        if (user != null) {
            if (user.getUid() == userId) {
                shareButton.setVisibility(VISIBLE);
            } else {
                shareButton.setVisibility(GONE);
            }
        }
    }

    public void hideJoinButton() {
        joinButton.setVisibility(GONE);
        usedLayout.setVisibility(GONE);
    }

    /**
     * Reached from the timer's onFinish, after that timer has already stopped, so the reference is
     * only dropped, not cancelled.
     */
    public void showDrawResult() {
        tickIndex = 0;
        countDownTimer = null;
        stateText.setText("中奖结果");
        rightText.setText("中奖结果");
        animateEndCard(true);
    }

    // 开始抽奖动画
    private void startCountdown() {
        stateText.setText("抽奖中...");
        rightText.setText("抽奖中...");
        // Any running timer is cancelled first so two countdowns never update the texts at once.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Runs for 5000ms and ticks every 1000ms, cycling the loading text; onFinish then shows
        // the result.
        countDownTimer = new LotteryPlayCountdownTimer(5 * 1000, 1000);
        countDownTimer.start();
    }

    //数据面板展开/收起动画
    public void setDataPanelVisible(final boolean visible) {
        LotteryManager.getInstance().setPanelShown(visible);
        if(GameManager.getInstance().getCurrentGame() != null) {
            GameManager.getInstance().getCurrentGame().notifyPanelVisibility(LotteryPlayView.class.getSimpleName(), visible);
        }

        int startX, endX;
        if (visible) {
            dataLayout.setVisibility(VISIBLE);
            startX = dataOffsetX;
            endX = 0;
        } else {
            startX = 0;
            endX = dataOffsetX;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(dataLayout, "translationX", startX, endX);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();

        animateRightText(!visible);
    }

    private void animateRightText(final boolean visible) {
        int startX, endX;
        if (visible) {
            startX = rightTextOffsetX;
            endX = 0;
        } else {
            startX = 0;
            endX = rightTextOffsetX;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rightText, "translationX", startX, endX);
        objectAnimator.setDuration(animDuration);
        objectAnimator.start();
    }

    /**
     * The card slides vertically by endCardOffsetY. It is set GONE only when a hide animation
     * ends, and onAnimationEnd also runs after a cancel, so a cancelled hide still leaves the card
     * gone.
     */
    private void animateEndCard(final boolean visible) {
        int startY, endY;
        if (visible) {
            endCardView.setVisibility(VISIBLE);
            startY = endCardOffsetY;
            endY = 0;
        } else {
            startY = 0;
            endY = endCardOffsetY;
        }
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(endCardView, "translationY", startY, endY);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(!visible) {
                    endCardView.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        objectAnimator.start();

    }

    /**
     * First, for 600ms, the image grows to 2.2 times its size while rising flyDistance. Then, for
     * 400ms, it bounces back to normal size without moving down, and it is hidden when the whole
     * sequence ends. Each run starts translation again from 0, because the start value is given
     * explicitly.
     */
    private void playFlyAnimation() {
        flyImage.setVisibility(VISIBLE);
        final ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(flyImage, "scaleY", 1f, 2.2f);
        final ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(flyImage, "scaleX", 1f, 2.2f);
        // ObjectAnimator capitalizes the property name to find its setter, so "TranslationY" still
        // reaches setTranslationY.
        final ObjectAnimator moveUp = ObjectAnimator.ofFloat(flyImage, "TranslationY", 0f, -flyDistance);
        AnimatorSet upAnimatorSet = new AnimatorSet();
        upAnimatorSet.setDuration(600);
        upAnimatorSet.playTogether(scaleYUp, scaleXUp, moveUp);


        final ObjectAnimator scaleYDown = ObjectAnimator.ofFloat(flyImage, "scaleY", 2.2f, 1f);
        final ObjectAnimator scaleXDown = ObjectAnimator.ofFloat(flyImage, "scaleX", 2.2f, 1f);
        AnimatorSet downAnimatorSet = new AnimatorSet();
        downAnimatorSet.setDuration(400);
        downAnimatorSet.setInterpolator(new BounceInterpolator());
        downAnimatorSet.playTogether(scaleYDown, scaleXDown);


        AnimatorSet allAnimatorSet = new AnimatorSet();
        allAnimatorSet.playSequentially(upAnimatorSet, downAnimatorSet);
        allAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                flyImage.setVisibility(GONE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        allAnimatorSet.start();
    }

    private void clickJoin() {

        Logger.debug("haover", "joinBtnClick eneble="+joinButton.isEnabled());

        // Disabling blocks repeated join requests until onJoinResult enables the button again.
        joinButton.setEnabled(false);
        presenter.joinLottery();
    }

    /**
     * On success the prize image flies and the card moves to the waiting stage, which hides the
     * join button. On failure the button stays visible and can be tapped again.
     */
    public void onJoinResult(boolean result) {
        //参加按钮可点
        joinButton.setEnabled(true);
        if (result) {
            playFlyAnimation();
            setStage("2");
        } else {//参加失败，显示按钮
            joinButton.setVisibility(VISIBLE);
        }
    }

    // 隐藏面板并重置
    public void hideAndReset() {
        reset();
        // reset leaves the view GONE; INVISIBLE here overrides that, so the view keeps its layout
        // space while hidden.
        setVisibility(INVISIBLE);
    }

    //抽奖未强制隐藏时，显示界面
    public void showIfAllowed() {
        if(LotteryManager.getInstance().isForceHidden()) {
            Logger.debug("haover", "强制隐藏");
            return;
        }
        // 显示界面
        setVisibility(VISIBLE);
    }

    // 隐藏面板
    public void hideInvisible() {
        setVisibility(INVISIBLE);
    }

    //等待动画
    private final class LotteryPlayCountdownTimer extends CountDownTimer {

        private String currentText;

        public LotteryPlayCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Post-increment then modulo: ticks 0, 1, 2, 3 pick entries 0, 1, 2, 0.
            currentText = loadingTexts[tickIndex++ % 3];
            stateText.setText(currentText);
            rightText.setText(currentText);
        }

        @Override
        public void onFinish() {
            showDrawResult();
        }
    }
}
