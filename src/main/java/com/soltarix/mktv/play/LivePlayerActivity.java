/*
 * Runs a viewer's screen for one live stream. It plays the video and shows chat, danmaku, viewers,
 * gifts, like bursts and the in-room games, along with the anchor's follow, wealth and charm
 * figures. The activity starts in one of two ways. A FeedModel extra sets the room up at once; a
 * stream id and anchor id make setup wait until onLiveInfoLoaded supplies the feed. Presenters and
 * singleton managers report back through the contract callbacks this class implements, and
 * EventBus codes arrive in onEventMainThread. Portrait, landscape full screen and clear-screen
 * modes each rearrange the same views, and onDestroy releases the shared managers the room used.
 */
package com.soltarix.mktv.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.BaseLiveCommonActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.event.EventCodes.EventMessage;
import com.soltarix.mktv.common.floatwindow.FloatWindowManager;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoSender;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenHelper;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenListener;
import com.soltarix.mktv.common.util.clearscreenhelper.View.RelativeRootView;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.LoadingTip;
import com.soltarix.mktv.common.view.TransparentWebView;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.KeyboardHeightHelper;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.core.PrefUtil;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.data.AppPrefs;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.game.control.GameManager;
import com.soltarix.mktv.game.lottery.control.LotteryManager;
import com.soltarix.mktv.game.lottery.control.LotteryMessageHelper;
import com.soltarix.mktv.game.lottery.control.LotteryPresenter;
import com.soltarix.mktv.game.lottery.view.LotteryPlayView;
import com.soltarix.mktv.game.punish.control.PunishListeners;
import com.soltarix.mktv.game.punish.control.PunishManager;
import com.soltarix.mktv.game.punish.control.PunishMessageHelper;
import com.soltarix.mktv.game.punish.model.PunishCombo;
import com.soltarix.mktv.game.punish.view.PunishPlayView;
import com.soltarix.mktv.game.vote.control.VoteManager;
import com.soltarix.mktv.game.vote.control.VoteMessageHelper;
import com.soltarix.mktv.game.vote.view.VotePlayMainView;
import com.soltarix.mktv.gift.NoticeData;
import com.soltarix.mktv.gift.cache.GiftCache;
import com.soltarix.mktv.gift.cache.GiftListLoader;
import com.soltarix.mktv.gift.directional.DirectionalPlayCallbacks;
import com.soltarix.mktv.gift.directional.DirectionalPlayPresenter;
import com.soltarix.mktv.gift.manager.GiftAnimController;
import com.soltarix.mktv.gift.manager.GiftEffectManager;
import com.soltarix.mktv.gift.manager.GiftManager;
import com.soltarix.mktv.gift.manager.GiftQueueManager;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.gift.model.Gift;
import com.soltarix.mktv.gift.model.GiftList;
import com.soltarix.mktv.gift.model.IMGift;
import com.soltarix.mktv.gift.model.Notice;
import com.soltarix.mktv.gift.send.GiftSendListener;
import com.soltarix.mktv.gift.view.GiftPanel;
import com.soltarix.mktv.gift.view.GiftPanelView;
import com.soltarix.mktv.gift.view.GiftShowView;
import com.soltarix.mktv.gift.view.ScreenGiftAnimView;
import com.soltarix.mktv.helper.CharmManager;
import com.soltarix.mktv.helper.LevelIconHelper;
import com.soltarix.mktv.helper.contract.WatchTimeContract;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.live.adapter.ViewerItemListeners;
import com.soltarix.mktv.live.config.LiveConfig;
import com.soltarix.mktv.live.danmaku.control.DanmakuController;
import com.soltarix.mktv.live.gamebar.GameBarContract;
import com.soltarix.mktv.live.gamebar.GameBarPresenter;
import com.soltarix.mktv.live.im.MessageParser;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMH5HitMonster;
import com.soltarix.mktv.live.im.model.IMH5StartGame;
import com.soltarix.mktv.live.im.model.IMText;
import com.soltarix.mktv.live.like.LikeAnimator;
import com.soltarix.mktv.live.like.LikeAnimatorConfig;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameListBean;
import com.soltarix.mktv.live.view.AnchorDialog;
import com.soltarix.mktv.live.view.AutoViewerInfoView;
import com.soltarix.mktv.live.view.ChatListView;
import com.soltarix.mktv.live.view.LikeAnimView;
import com.soltarix.mktv.live.view.ViewerInfoDialog;
import com.soltarix.mktv.live.view.ViewerListView;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.ChestTreasure;
import com.soltarix.mktv.play.model.WatcherList;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.manager.PlayManager;
import com.soltarix.mktv.play.presenter.LivePlayContract;
import com.soltarix.mktv.play.presenter.LivePlayPresenter;
import com.soltarix.mktv.play.stats.PlayStatsManager;
import com.soltarix.mktv.play.view.ChestView;
import com.soltarix.mktv.play.view.GameH5View;
import com.soltarix.mktv.play.view.LivePlayerBottomBar;
import com.soltarix.mktv.play.view.UserInfoPopup;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.recharge.RechargeDialog;
import com.soltarix.mktv.rongcloudutils.ChatRoomManager;
import com.soltarix.mktv.usercentre.view.UserCentreDialog;
import com.soltarix.mktv.view.BaseLivePlayerBottomBar;
import com.soltarix.mktv.view.H5GameActivity;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.WebViewUserInfo;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.livestream.LiveStreamManager;
import com.soltarix.mktv.view.livestream.StreamViewPlayLive;
import com.bumptech.glide.Glide;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.IDanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces of the presenters, gift panel, hongbao and stream player, so
 * those components report results straight into methods of this class. The Handler.Callback part
 * lets the handler field be built with this activity as its callback.
 */
public class LivePlayerActivity extends BaseLiveCommonActivity<LivePlayerBottomBar> implements Handler.Callback, View.OnClickListener, HongbaoContract.Callback, WatchTimeContract.Callback, GiftListLoader.Callback<GiftList>, GiftSendListener, GiftPanel.Listener, GiftPanelView.Listener, LivePlayContract.IView, StreamViewPlayLive.PlayListener {
    /**
     * Delay before the room closes after a kick or a disconnect. Both paths show a long toast
     * first and close the window once this many milliseconds have passed.
     */
    private static int kickDelayMs = 4000;
    private ViewerListView viewerListView;
    private ChatListView chatListView;
    private GiftShowView giftShowView;
    private TransparentWebView transparentWebView;
    private ScreenGiftAnimView screenGiftAnimView;
    private RelativeRootView rootLayout2;
    private MKUser user;
    private CircleImageView ownerLogoView;
    private ImageView closeButton;
    private TextView nickNameView;
    private TextView viewerCountView;
    private TextView wealthCountView;
    private LinearLayout wealthLayout;
    private LinearLayout charmLayout;
    private TextView charmCountView;
    private View followButton;
    private LinearLayout anchorInfoLayout;
    private GiftQueueManager giftQueueManager;
    private ClearScreenHelper clearScreenHelper;
    private ChestView chestView;
    private AutoViewerInfoView followAnchorView;
    /**
     * Local viewer tally. Enter and leave messages step it by one, while live info replaces it
     * with the server's realtime count. setViewerCount never stores a negative value.
     */
    private int viewerCount;
    /**
     * Last wealth value in the raw unit received. The text view shows it divided by 100.
     */
    private long wealth;
    private ImageView videoBackgroundView;
    private ImageView backgroundVideoView;
    private GameBarPresenter gameBarPresenter;
    private ViewerInfoDialog viewerInfoDialog;
    private AnchorDialog anchorDialog;
    /**
     * When true, gift animations and gift chat lines also name the receiving user.
     * Directional-play messages 245 and 246 switch it, and so do status codes 0 and 20201.
     */
    private boolean showToUserName;
    private IDanmakuView danmakuView;
    private DanmakuController danmakuController;
    private FeedModel feedModel;
    private ViewLiveModel liveModel;
    /**
     * Zero means the intent carried no anchor. In that case initData closes the window and
     * onResume skips the follow check.
     */
    private int anchorId;
    /**
     * Built in initData before initView, because initView clears this handler's callbacks. It only
     * runs the delayed follow prompt.
     */
    private Handler handler;
    /**
     * Stream URL picked in startPlayerFlow from the pull type in the settings, then logged and
     * checked by startPlay.
     */
    private String playUrl;
    private GiftCache giftManager;
    private ChatRoomManager chatRoomManager;
    private ShareDialog shareDialog;
    private GiftPanel giftPanel;
    private UserCentreDialog userCentreDialog;
    private RechargeDialog rechargeDialog;
    private LivePlayContract.Presenter livePresenter;
    private DirectionalPlayPresenter giftPresenter;
    private int[] orientationArray;
    /**
     * Set only in initData. Every onPause reports the time since then, so the logged duration
     * counts from entering the room, not from the last resume.
     */
    private long enterTime;
    private UserInfoPopup userInfoPopup;
    private PunishPlayView punishView;
    private ImageView fullScreenButton;
    private ImageView closeFullScreenButton;
    private ImageView cleanScreenCloseButton;
    private AsyncImageView weekStarEntrance;
    private OrientationEventListener orientationListener;
    private String streamId;
    private StreamViewPlayLive playerView;
    private LikeAnimView likeAnimView;
    private ImageView doudizhuButton = null;
    private ImageView closeButtonPortrait = null;
    /**
     * Orientation state shared by the full-screen buttons and the sensor listener.
     * fullScreenRequested tracks whether landscape full screen is wanted. orientationChanging
     * marks a button-driven rotation the sensor has not yet confirmed. The next two flags decide
     * when a pending rotation counts as confirmed; initOrientationListener traces the cases.
     */
    private boolean fullScreenRequested = false;
    private boolean orientationChanging = false;
    private boolean fullScreenNeedsLandscape = true;
    private boolean portraitAllowed = true;
    /**
     * Becomes true the first time playback starts. applyPortraitLayout shows the full-screen
     * button only after that.
     */
    private boolean showFullScreenButton = false;
    /**
     * User ids muted in this room. They come from the presenter and from gag messages, are checked
     * before each send and are handed to ViewerInfoDialog. Additions do not check whether an id is
     * already present.
     */
    private List<Integer> blockedUserIds = new ArrayList<>();
    /**
     * Id of the game the game bar last reported. onStopGame only acts on a stop for this id.
     */
    private String gameId = "";
    private GameBean currentGameBean = null;
    /**
     * Guards initLiveIfNeeded so the room is set up once per initData run. initData resets it, so
     * onNewIntent sets the room up again.
     */
    private boolean liveInitialized = false;
    private int retryPlayCount = 0;
    private String fromTvPageType = "";
    /**
     * Start point for the tv-page duration reported from onDestroy. initData sets it again.
     */
    private long createdTime = System.currentTimeMillis();
    private HongbaoManager hongbaoManager = null;
    private HongbaoSender hongbaoPresenter = null;
    private HongbaoConfigBean hongbaoConfig = null;
    private LevelIconHelper watchTimePresenter = null;
    /**
     * Cleared in onPause and set in onResume. Hongbao callbacks drop their results while it is
     * false.
     */
    private boolean resumed = true;
    private long resumeTime = 0L;
    private PlayManager imPresenter = null;
    private PlayStatsManager playerPresenter = null;
    private LiveStreamManager streamManager = null;
    private boolean clearScreenActive = false;
    /**
     * Makes the enter notice and the join message go out only once per activity instance, even if
     * live info loads again. initData does not reset it.
     */
    private boolean enterMessageSent = false;
    /**
     * Retry step for failed playback. retryPlay posts it after retryPlayCount seconds, so each
     * further error waits one second longer than the one before.
     */
    private Runnable retryPlayTask = new Runnable() {
        @Override
        public void run() {
            // Trace: the first error posts this with delay 0, and the run raises the count to 1
            // and retries. The tenth error posts it after 9000 ms; the count becomes 10, nothing
            // is retried and the count returns to 0, so a later error starts the series again with
            // zero delay.
            ++retryPlayCount;
            Log.e("tealfox", "mRetryPlayCount=" + retryPlayCount);
            if(retryPlayCount > 9){
                retryPlayCount = 0;
            }else{
                if(livePresenter != null){
                    livePresenter.retryLoad(streamId, anchorId);
                }
            }
        }
    };
    /**
     * Tapping a danmaku opens the profile dialog for the sender's object id.
     */
    private final DanmakuController.Listener danmakuListener = new DanmakuController.Listener() {
        @Override
        public void onDanmakuUserClick(int objectId) {
            showUserInfo(objectId);
        }
    };
    /**
     * Game panel animation callbacks. When the game appears, the chat shrinks to its short height;
     * when it hides, the layout listener is registered again.
     */
    private final GameH5View.AnimationCallback gameH5Animation = new GameH5View.AnimationCallback() {
        @Override
        public void onAnimationShow(boolean show) {
            setChatHeight(show);
            onGameViewShown();
        }

        @Override
        public void onAnimationHide(boolean hide) {
            registerLayoutListener();
        }
    };
    private final LotteryPresenter.Listener lotteryListener = new LotteryPresenter.Listener() {
        @Override
        public void onLotteryCode(String imagePath) {
            shareImage(imagePath);
        }
    };
    private final VotePlayMainView.Callback votePlayListener = new VotePlayMainView.Callback() {
        @Override
        public void onVoteGift(Gift gift) {
            giftShowView.showVoteGift(gift);
        }

        @Override
        public void onVoteRequest() {
            // A vote request only triggers a follow check on the anchor; the answer arrives in
            // onFollowStatus.
            startFollowCheck(anchorId);
        }

        @Override
        public void onVoteStateChanged(boolean visible) {
            // When the vote view becomes visible, the like listener is called with a null view,
            // which only closes popups and panels. The user centre dialog is then cancelled and
            // dropped so nothing covers the vote.
            if (visible) {
                likeClickListener.onClick(null);
                hideQuickPanels();
                dismissPopups();
                if (userCentreDialog != null) {
                    userCentreDialog.cancel();
                    userCentreDialog = null;
                }
            }
        }
    };
    /**
     * Posted by showUserInfoPopup only after the popup has been created, so userInfoPopup is set
     * whenever this runs.
     */
    private Runnable hideUserInfoTask = new Runnable() {
        @Override
        public void run() {
            if (userInfoPopup.isShowing()) {
                userInfoPopup.dismiss();
            }
        }
    };
    /**
     * Touches on the chat list go through the gesture detector below instead of straight to the
     * list.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };
    /**
     * A single tap closes quick panels. Every press also calls the like listener with a null view,
     * which closes popups without sending a like.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return hideQuickPanels();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            likeClickListener.onClick(null);
            return super.onDown(e);
        }
    });
    ChatListView.OnItemClickListener chatItemListener = new ChatListView.OnItemClickListener() {
        @Override
        public void onItemClick(BaseMessage message, int position) {
            // Only viewer entries with an object id of 100 or more open a profile; lower ids and
            // other message kinds are ignored.
            if (message instanceof BaseViewer) {
                int objectId = ((BaseViewer) message).getObjectId();
                if (objectId >= 100) {
                    showUserInfo(objectId);
                }
            }
        }

        @Override
        public void onItemEmpty() {
            // A tap on empty chat space closes popups and quick panels.
            likeClickListener.onClick(null);
            hideQuickPanels();
        }
    };
    ViewerItemListeners.OnItemClickListener viewerItemListener = new ViewerItemListeners.OnItemClickListener() {
        @Override
        public void onItemClick(View view, BaseViewer viewer, int position) {
            // Opens the tapped viewer's profile and closes the user info popup.
            int objectId = viewer.getObjectId();
            showUserInfo(objectId);
            dismissPopups();
        }
    };
    /**
     * Shared by the like view, root layout taps and many "close everything" paths. A null view
     * only closes popups and panels. A real view also plays a like, unless closing a panel used up
     * the tap.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        // Minimum gap between likes sent to the chat room; the animation plays on every tap.
        // Example: taps at 0, 100 and 450 ms animate three times but send only at 0 and 450 ms.
        private long delayMs = 400L;
        private long lastClickTime = 0L;
        @Override
        public void onClick(View v) {
            dismissPopups();
            if(hideQuickPanels()){
                // A tap that closed a panel resets the top layout offset instead of liking.
                topLayout.setTranslationY(0);
            } else if (v != null) {
                int index = randomLikeIndex();
                playLikeAnim(index);
                // Before initPresenter runs there is no chat room manager, so taps animate but
                // send nothing.
                if (chatRoomManager != null) {
                    if (System.currentTimeMillis() - lastClickTime >= delayMs) {
                        lastClickTime = System.currentTimeMillis();
                        chatRoomManager.sendLike(index);
                    }
                }
            }
        }
    };
    /**
     * Maps bottom bar action codes to room actions. 1 opens the input, 4 likes, 5 sends typed
     * text, 6 opens gifts, 7 shares, 8 closes, 9 leaves full screen, 10 opens the user centre, 11
     * switches paid speech and 9999 toggles the quick list. Any other code does nothing.
     */
    BaseLivePlayerBottomBar.OnActionClickListener bottomBarListener = new BaseLivePlayerBottomBar.OnActionClickListener() {
        @Override
        public void onAction(int action, int param) {
            switch (action) {
                case 1:
                    Analytics.logEvent("live_click_speak");
                    Logger.d("mobclickAgent", "live_click_speak:直播间-点击发言框");
                    showKeyboard();
                    // Opening the input marks the vote and lottery views visible and collapses
                    // them. It then sets the chat's bottom margin to 46 dp, which has effect only
                    // in landscape.
                    VoteManager.getInstance().setVisible(true);
                    votePlayView.reset();
                    LotteryManager.getInstance().setVisible(true);
                    lotteryPlayView.hideInvisible();
                    updateChatMargin(46);
                    // Paid-speech preference 99 shows the paid hint with the remaining free
                    // floating-screen count. That hint needs liveModel user info, and without it
                    // the hint is left as it was. Any other value restores the default hint.
                    if(AppPrefs.getLivePaySpeak() == 99){
                        if(livePresenter != null && liveModel != null && liveModel.getUserInfo() != null){
                            bottomBar.setEditInputHint(livePresenter.getPayHint(liveModel.getUserInfo().getFloatingScreenFreeTimes()));
                        }
                    }else{
                        bottomBar.setEditInputHint(App.getContext().getResources().getString(R.string.live_input_deault));
                    }
                    break;
                case 4:
                    likeAnimView.performClick();
                    break;
                case 5:
                    // Empty or whitespace-only input is rejected; otherwise the text is sent
                    // untrimmed. This path passes isTwoSend false, so canSpeak's flood check is
                    // skipped, and isPayFreeSpeak 0, so the input closes after sending.
                    if (TextUtils.isEmpty(bottomBar.getInputMessage().trim())) {
                        showToast("内容不能为空");
                        return;
                    } else {
                        sendSpeak(bottomBar.getInputMessage(), false, 0);
                    }
                    break;
                case 6:
                    showGiftPanel();
                    break;
                case 7:
                    showShareDialog();
                    break;
                case 8:
                    closeWindow();
                    break;
                case 9:
                    exitFullScreen();
                    break;
                case 10:
                    showUserCentreDialog();
                    break;
                case 11:
                    Logger.w("tealfox","pay speak state="+param);
                    // Stores the new paid-speech state so later sends and hints follow it.
                    // sendSpeak treats 100 as ordinary chat and any other value as paid speech.
                    AppPrefs.setLivePaySpeak(param);
                    if(param == 99){
                        if(livePresenter != null && liveModel != null && liveModel.getUserInfo() != null){
                            bottomBar.setEditInputHint(livePresenter.getPayHint(liveModel.getUserInfo().getFloatingScreenFreeTimes()));
                        }
                    }else{
                        bottomBar.setEditInputHint(App.getContext().getResources().getString(R.string.live_input_deault));
                    }
                    break;
                case 9999:
                    toggleQuickMore();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onSendMessage(String message) {
            // Messages from the bar's own send path pass isTwoSend true, so they go through the
            // flood check. They also pass isPayFreeSpeak 1, which keeps the input open.
            sendSpeak(message, true, 1);
        }
    };
    /**
     * Clears the stored send counter. canSpeak schedules this 15 s after the counter reaches 3,
     * which lifts the send block.
     */
    Runnable clickTimeResetTask = new Runnable() {
        @Override
        public void run() {
            // 重置点击次数
            Logger.d("greyowl", "PreferenceKey.KEY_CLICK_TIME");
            PrefUtil.putInt(getContext(), "key_click_time", 0);
        }
    };
    /**
     * Set by the one-minute follow prompt. The next onFollowStatus shows the follow card once if
     * the anchor is still not followed, then clears the flag.
     */
    private boolean followPromptShown = false;
    Runnable followPromptTask = new Runnable() {

        @Override
        public void run() {
            followPromptShown = true;
            startFollowCheck(anchorId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTransparentStatusBar(false);
        super.onCreate(savedInstanceState);
        Logger.d(logTag, "onCreate");
        // Two gates finish the activity before any view is built: no login session, or a non-empty
        // forb_4 on the stored user. In either case no views or managers are created.
        if (!UserSession.isMkLogin()) {
            finish();
        } else {
            //检测是否妖怪
            if (!TextUtils.isEmpty(UserSession.loadUserInfo().getForbidden().getForb_4())) {
                ToastUtil.show("您已经变成了妖怪，大圣只能把您堵在门外！");
                finish();
            } else {
                // Full-screen and keep-screen-on window flags are added before the layout is
                // inflated.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                setContentView(R.layout.player_live_activity);
                initData();
            }
        }
    }

    /**
     * Wires up the presenters and reads the intent. The order matters: handler and currentActivity
     * must exist before initView, livePresenter before initPresenterData, and giftPresenter, built
     * in initGiftListener, before loadDirectionalPlay runs. onNewIntent calls this again on the
     * same instance.
     */
    private void initData() {
        hongbaoManager = HongbaoManager.getInstance();
        hongbaoPresenter = new HongbaoSender(this);
        watchTimePresenter = LevelIconHelper.getInstance();
        watchTimePresenter.setListener(this);
        imPresenter = PlayManager.getInstance();
        // Cleared so the room setup in initLiveIfNeeded runs again for this intent.
        liveInitialized = false;
        enterTime = System.currentTimeMillis();
        currentActivity = this;
        handler = new Handler(this);
        user = UserSession.loadUserInfo();
        if (livePresenter == null) {
            // Created only once per instance; a repeated initData reuses the existing presenter.
            livePresenter = new LivePlayPresenter(this);
        }
        initGiftListener();
        // Event 114 is posted with "0" here and with "1" in onDestroy, marking this room's
        // lifetime for other subscribers.
        EventBus.getDefault().post(new EventMessage<>(114, "0"));
        createdTime = System.currentTimeMillis();
        Intent intent = getIntent();
        FeedModel model = (FeedModel)intent.getSerializableExtra("feedmodel");
        feedModel = model;
        // A FeedModel extra lets the room start right away. Otherwise the feed arrives later
        // through onLiveInfoLoaded, which then calls initLiveIfNeeded.
        if (model != null) {
            streamId = feedModel.getStreamId();
            anchorId = feedModel.getUser().getUid();
            // Source page type, used only by reportWatchDuration when the activity is destroyed.
            fromTvPageType = intent.getStringExtra("isFromTvPageType");
            Logger.i("tealfox", "mVideoId="+streamId);
            initView();
            initLiveIfNeeded();
        } else {
            streamId = intent.getStringExtra("streamId");
            anchorId = intent.getIntExtra("anchorId", 0);
            // Without an anchor id the window closes (after initView: closing hides the panels).
            // finish() does not return, so the rest of initData still runs.
            initView();
            if(anchorId == 0){
                closeWindow();
            }
        }
        // Runs on both intent paths, so stream, anchor and directional-play loads start even when
        // no feed came with the intent.
        initPresenterData();
        registerEventBus();
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.hold);
    }

    /**
     * Only the status callback is used. Status 0 turns receiver names in gift text on and 20201
     * turns them off; other codes leave the flag unchanged.
     */
    private void initGiftListener() {
        giftPresenter = new DirectionalPlayPresenter(new DirectionalPlayCallbacks.Listener() {
            @Override
            public void onDirectionalPlayShow(List<DirectionalPlayBean> list) {
            }

            @Override
            public void onDirectionalPlayHide(List<DirectionalPlayBean> list) {
            }

            @Override
            public void onDirectionalPlayStatus(int statusCode) {
                if (statusCode == 0) {
                    showToUserName = true;
                } else if (20201 == statusCode) {
                    showToUserName = false;
                }
            }

            @Override
            public void onDirectionalPlayError(int errorCode, String errorMessage) {
            }
        });
    }


    /**
     * Gives the presenter, the stats manager and the stream manager the same stream id, anchor id
     * and chatroom id so they address one room. It then takes the chat room manager from the
     * stream manager. feedModel must be set; chatRoomManager stays null until this runs.
     */
    private void initPresenter() {
        Logger.i("tealfox", "initPresenter mVideoId=" + streamId + " mAnchorId=" + anchorId + " getChatroomId="+ feedModel.getChatroomId());
        livePresenter.setup(streamId, anchorId, feedModel.getChatroomId());
        playerPresenter = PlayStatsManager.getInstance();
        playerPresenter.init(streamId, anchorId, feedModel.getChatroomId());
        // The presenter reports through the same stats manager instance that was just initialised.
        livePresenter.setStatsManager(playerPresenter);
        streamManager = LiveStreamManager.getInstance();
        streamManager.init(streamId, feedModel.getChatroomId(), anchorId);
        chatRoomManager = streamManager.getChatRoomManager();
    }

    /**
     * Logs which feed category opened the room. Categories other than hot, pgc and game log
     * nothing.
     */
    private void reportLiveType() {
        Logger.i("tealfox", "live type="+feedModel.getCategoryType());
        String type = feedModel.getCategoryType();
        if("hot".equals(type)){
            Analytics.logEvent("more_popular");
        }else if("pgc".equals(type)){
            Analytics.logEvent("more_program");
        }else if("game".equals(type)){
            Analytics.logEvent("more_game");
        }
    }

    /**
     * Needs giftPanel from initView and the punish and vote views. A feed orientation of 2 locks
     * the activity to portrait and calls setPortrait(false) on the gift panel; any other value
     * calls setPortrait(true). One recharge dialog is shared by vote, punish and lottery.
     */
    private void initModules() {
        DataManager.getInstance().setCurrentFeed(feedModel);
        giftManager = GiftCache.getInstance();
        giftManager.addCallback(this);
        // Registers this activity for gift-list callbacks; releaseGiftAndHandlers removes it again
        // when the activity is destroyed.
        giftManager.setMode(1);
        orientationArray = LiveConfig.getOrientationArray();
        if (feedModel.getOrientation() == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            giftPanel.setPortrait(false);
        } else {
            giftPanel.setPortrait(true);
        }
        startPresenter();
        rechargeDialog = new RechargeDialog(getContext());
        votePlayView.setChargeDialog(rechargeDialog);
        punishView.setChargeDialog(rechargeDialog);
        LotteryManager.getInstance().setChargeDialog(rechargeDialog);

    }

    private void startPresenter() {
        livePresenter.start();
    }

    @Override
    public void setBlockedUserIds(List<Integer> ids) {
        blockedUserIds.addAll(ids);
    }

    public void showDirectionalPlay(List<DirectionalPlayBean> directionalPlays) {
        if (giftPanel != null) {
            giftPanel.setDirectionalPlays(directionalPlays);
        }
    }

    public void hideDirectionalPlay() {
        if (giftPanel != null) {
            giftPanel.clearDirectionalPlays();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(logTag, "onResume");
        // Danmaku runs only between resume and pause.
        danmakuController.resume();
        // Each resume checks again whether the anchor is followed, which also refreshes the follow
        // button.
        if (anchorId != 0) {
            startFollowCheck(anchorId);
        }
        // Resets the saved pre-play notice under the same key that a ROOM_ENTER event saves it
        // under.
        NetStateReceiver.resetNotice(App.getContext(), "preLivePlayNotice");
        resumed = true;
        showHongbaoIfReady();
        resumeTime = System.currentTimeMillis();
        if(watchTimePresenter != null){
            // Watch-time counting restarts for this stream on every resume and is paused again in
            // onPause.
            watchTimePresenter.startWatch(2, streamId);
        }
        // Restarts the player if something paused it while the screen was away.
        if(playerView.isPaused()){
            playerView.startAction();
        }
    }

    @Override
    protected void onPause() {
        // Logs the time spent since initData, then releases hongbao state and pauses watch time.
        // resumed goes false so late hongbao results are dropped.
        Logger.d(logTag, "onPause");
        danmakuController.pause();
        Analytics.logDuration("home_live_room", System.currentTimeMillis() - enterTime);
        super.onPause();
        resumed = false;
        stopHongbao();
        if(watchTimePresenter != null){
            watchTimePresenter.pauseWatch();
        }
    }

    /**
     * Dispatches EventBus codes on the main thread. Each code maps to one action, and codes not
     * listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage<String> event) {
        int code = event.getCode();
        if (EventCodes.ROOM_ENTER == code) {
            String result = event.getMessage();
            // A ROOM_ENTER value of "0" shows a loading tip. Any other value is saved as the
            // pre-play notice, starts playback and hides the tip.
            if("0".equals(result)){
                LoadingTip.show(currentActivity, "大圣跟妖怪在掐架，没伤到您吧！");
            }else{
                NetStateReceiver.saveNotice(this, "preLivePlayNotice", result);
                startPlayerFlow();
                LoadingTip.hide();
            }
        }else if(EventCodes.GIFT_QUEUE_START == code){
            // The queue manager is built on the first start and reused afterwards. Stop only halts
            // it; releaseViews frees it on destroy.
            if (giftQueueManager == null) {
                giftQueueManager = new GiftQueueManager();
            }
            giftQueueManager.start(bottomBar, chatListView, taskAwardView, gameH5View);
        }else if(EventCodes.GIFT_QUEUE_STOP == code){
            if (giftQueueManager != null) {
                giftQueueManager.stop();
            }
        }else if(35 == code){
            if("true".equals(event.getMessage())) {
                Analytics.logEvent("live_show_taskbubble");
                Logger.d("mobclickAgent", "live_show_taskbubble:直播间-任务气泡展示");
            }
        }else if(37 == code){
        }else if(41 == code){
            // Codes 41 and 112 both close the room. 112 first shows a toast when its message is
            // non-empty.
            ToastUtil.makeToast("用户账户在其他设备登录，本机会被踢掉线。", 1).show();
            closeWindow();
        }else if(113 == code){
            String status = event.getMessage();
            // 113 pauses the player for "0" and resumes it for "1"; other values do nothing.
            if("0".equals(status)) {
                playerView.pause();
            }else if("1".equals(status)) {
                playerView.resume();
            }
        }else if(52 == code && ((EventMessage) event).getMessage() instanceof String){
            // Code 52 carries a follow status as text. Integer.valueOf throws
            // NumberFormatException if the text is not a number.
            onFollowStatus(Integer.valueOf(event.getMessage()).intValue());
        }else if(112 == code){
            if(!TextUtils.isEmpty(event.getMessage())){
                ToastUtil.show("您已经变成了妖怪，大圣只能把您堵在门外！");
            }
            closeWindow();
        }else if(54 == code){
            // Code 54 reapplies the landscape chat layout only when the screen is already in
            // landscape.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                applyLandscapeLayout();
            }
        }else if(123 == code){
            showGiftPanel();
        }else if(145 == code){
            // Code 145 carries the new charm value as text; code 146 asks the presenter for the
            // anchor's rank.
            setPayToTextNum(event.getMessage());
        }else if(146 == code){
            livePresenter.queryRank(String.valueOf(anchorId));
        }else if(151 == code){
            updateChatMargin(20);
        }else if(129 == code){
            // Code 129 is also posted by notifyLiveEnded, so ending a room finishes any subscriber
            // that handles it this way.
            finish();
        }

    }

    /**
     * Sets the chat list's bottom margin to the given dp value with a 12 dp left margin, but only
     * in landscape. In portrait it does nothing.
     */
    private void updateChatMargin(int margin){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)chatListView.getLayoutParams();
            layoutParams.setMargins(AppUtil.dpToPx(currentActivity, 12), 0, 0, AppUtil.dpToPx(currentActivity, margin));
        }
    }

    /**
     * Chat box for landscape: 280 dp wide, 60 dp tall on tablets and 128 dp on phones, pushed 50
     * dp below the parent's bottom by a negative margin. applyFullScreenLayout calls this first
     * and then replaces the margins.
     */
    private void applyLandscapeLayout() {
        if (AppUtil.isTablet()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)chatListView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, -AppUtil.dpToPx(currentActivity, 50));
            layoutParams.height = AppUtil.dpToPx(currentActivity, 60);
            layoutParams.width = AppUtil.dpToPx(currentActivity, 280);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)chatListView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, -AppUtil.dpToPx(currentActivity, 50));
            layoutParams.height = AppUtil.dpToPx(currentActivity, 128);
            layoutParams.width = AppUtil.dpToPx(currentActivity, 280);
        }
        chatListView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on real rotations and once by hand from initLiveIfNeeded, so the views match the
     * current orientation. Open dialogs re-fit themselves and event 49 is posted.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.w(logTag, "onConfigurationChanged begin");
        if (shareDialog != null) {
            shareDialog.setupWindow();
        }
        EventBus.getDefault().post(new EventMessage<>(49, ""));
        if (viewerInfoDialog != null) {
            viewerInfoDialog.onOrientationChanged();
        }
        if (anchorDialog != null) {
            anchorDialog.onOrientationChanged();
        }
        if (rechargeDialog != null) {
            rechargeDialog.onOrientationChanged();
        }
        // Both close buttons are hidden and the clear-screen helper is rebound, so a close button
        // shown by clear-screen mode in the old orientation does not carry over.
        closeButton.setVisibility(View.GONE);
        cleanScreenCloseButton.setVisibility(View.GONE);
        rootLayout2.setClearScreenHelper(clearScreenHelper);
        resumeClearScreenViews();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, a hidden game panel gets showSlide and the bar returns to offset 0. In
            // portrait, a shown game panel gets hideSlide and the bar is lifted by
            // GameH5View.HEIGHT.
            applyFullScreenLayout();
            gameH5View.setLocalPortrait(false);
            if (userInfoPopup != null) {
                userInfoPopup.setLandscape();
            }
            if (chestView != null) {
                chestView.onLandscape();
            }
            // Punish, vote and lottery views are told about the new orientation. Vote gets
            // setLandscape(false) here and setLandscape(true) in the portrait branch.
            PunishManager.getInstance().setPortrait(false);
            if (gameH5View.isGameHidden()) {
                gameH5View.showSlide(keyboardLayout, false);
                setContentTranslationY(0);
            }
            if (votePlayView != null) {
                votePlayView.setLandscape(false);
            }
            if (lotteryPlayView != null) {
                lotteryPlayView.setCardExpanded(false);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
            gameH5View.setLocalPortrait(true);
            if (userInfoPopup != null) {
                userInfoPopup.setPortrait();
            }
            if (chestView != null) {
                chestView.onPortrait();
            }
            PunishManager.getInstance().setPortrait(true);
            if (gameH5View.isGameShown()) {
                gameH5View.hideSlide(keyboardLayout, false);
                setContentTranslationY(-GameH5View.HEIGHT);
            }
            if (votePlayView != null) {
                votePlayView.setLandscape(true);
            }
            if (lotteryPlayView != null) {
                lotteryPlayView.setCardExpanded(true);
            }
        }

    }

    /**
     * Portrait arrangement of the chat box, bottom bar, week-star entrance, gift views and player.
     * The chat box becomes 238 x 180 dp above a 65 dp margin, and the user centre dialog leaves
     * full-screen mode.
     */
    private void applyPortraitLayout() {
        closeFullScreenButton.setVisibility(View.VISIBLE);
        closeButtonPortrait.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)chatListView.getLayoutParams();
        layoutParams.height = AppUtil.dpToPx(currentActivity, 180);
        layoutParams.width = AppUtil.dpToPx(currentActivity, 238);
        layoutParams.setMargins(0, 0, 0, AppUtil.dpToPx(currentActivity, 65));
        chatListView.setVisibility(View.VISIBLE);
        bottomBar.applyPortrait();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)weekStarEntrance.getLayoutParams();
        layoutParams2.setMargins(AppUtil.dpToPx(currentActivity, 12), 0, 0, AppUtil.dpToPx(currentActivity, 20));
        // The last full-screen gift style is kept in the view's tag, so the gift view can be laid
        // out again for the new orientation.
        applyGiftLayout(screenGiftAnimView.getTag() != null ? (int)screenGiftAnimView.getTag() : 0);
        layoutParams2 = (RelativeLayout.LayoutParams)giftShowView.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, AppUtil.dpToPx(currentActivity, 24));
        // Orientation-2 feeds get a full-parent player in view mode 1 and disable the sensor
        // listener, so they never auto-rotate to landscape.
        if (feedModel != null && 2 == feedModel.getOrientation()) {
            if (orientationListener != null) {
                orientationListener.disable();
            }
            fullScreenButton.setVisibility(View.GONE);
            playerView.setViewMode(1);
            backgroundVideoView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
        } else {
            // The full-screen button appears only once playback has started.
            if (showFullScreenButton) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
            playerView.setViewMode(0);
            backgroundVideoView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            params.width = ScreenUtil.getScreenWidth(this.getContext());
            // Other feeds get a 16:9 box under an 82 dp top margin. On a 1080 px wide screen the
            // height is 1080 * 9 / 16 = 607 px after integer division.
            params.height = params.width * 9 / 16;
            params.setMargins(0, AppUtil.dpToPx(this.getContext(), 82), 0, 0);
        }
        if (userCentreDialog != null) {
            userCentreDialog.setFullScreen(false);
        }

    }

    /**
     * Landscape arrangement. The chat uses the landscape size with a 12 dp left and 20 dp bottom
     * margin, the player fills the parent, and the full-screen button is hidden.
     */
    private void applyFullScreenLayout() {
        closeFullScreenButton.setVisibility(View.GONE);
        closeButtonPortrait.setVisibility(View.VISIBLE);
        applyLandscapeLayout();
        bottomBar.applyLandscape();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)chatListView.getLayoutParams();
        layoutParams.setMargins(AppUtil.dpToPx(currentActivity, 12), 0, 0, AppUtil.dpToPx(currentActivity, 20));
        chatListView.setVisibility(View.VISIBLE);
        layoutParams = (RelativeLayout.LayoutParams)weekStarEntrance.getLayoutParams();
        layoutParams.setMargins(AppUtil.dpToPx(currentActivity, 12), 0, 0, AppUtil.dpToPx(currentActivity, 8));
        applyGiftLayout(screenGiftAnimView.getTag() != null ? (int)screenGiftAnimView.getTag() : 0);
        layoutParams = (RelativeLayout.LayoutParams)giftShowView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, -AppUtil.dpToPx(currentActivity, 10));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);
        fullScreenButton.setVisibility(View.GONE);
        // Orientation-1 feeds use view mode 1 in landscape; all other feeds use mode 0.
        if (feedModel != null && 1 == feedModel.getOrientation()) {
            playerView.setViewMode(1);
        } else {
            playerView.setViewMode(0);
        }
        if (userCentreDialog != null) {
            userCentreDialog.setFullScreen(true);
        }

    }

    /**
     * Connects the game managers to this screen. Punish and vote gifts go through queueGiftAnim,
     * combo and game wealth updates go to setWealth, and the end of a punish round hides the game
     * button.
     */
    private void initPunishAndVote() {
        PunishManager.getInstance().init(currentActivity, punishView, streamId, false);
        PunishManager.getInstance().setListener(new PunishListeners.Listener() {
            @Override
            public void onPunishGift(Gift gift) {
                queueGiftAnim(gift);
            }

            @Override
            public void onPunishCombo(PunishCombo punishCombo) {
                // The wealth shown is the anchor's total from the combo, not an increment.
                long wealth = punishCombo.getToAnchor().getWealth();
                setWealth(wealth);
            }

            @Override
            public void onPunishEnd() {
                doudizhuButton.setVisibility(View.GONE);
            }
        });
        loadPunishBitmaps();
        VoteManager.getInstance().setListener(new VoteManager.Listener() {
            @Override
            public void onVoteGift(Gift gift) {
                queueGiftAnim(gift);
            }

            @Override
            public void onVoteWealth(long wealth) {
                setWealth(wealth);
            }
        });
        LotteryManager.getInstance().setListener(new LotteryManager.Listener() {
            @Override
            public void onLotteryWealth(long wealth) {
                setWealth(wealth);
            }
        });
        // When vote and lottery are both active, whichever view becomes visible is brought to the
        // front. If the other game is marked paused, it then gets setVotePaused(false) or
        // setDataPanelVisible(false).
        GameManager.getInstance().setListener(new GameManager.Listener() {
            @Override
            public void onViewShown(String view, boolean visible) {
                if (LotteryPlayView.class.getSimpleName().equals(view)) {
                    if (visible && VoteManager.getInstance().isVoteActive()) {
                        lotteryPlayView.bringToFront();
                        if (VoteManager.getInstance().isVotePaused()) {
                            votePlayView.setVotePaused(false);
                        }
                    }
                } else if (VotePlayMainView.class.getSimpleName().equals(view)) {
                    if (visible && LotteryManager.getInstance().isLotteryActive()) {
                        votePlayView.bringToFront();
                        if (LotteryManager.getInstance().isLotteryPaused()) {
                            lotteryPlayView.setDataPanelVisible(false);
                        }
                    }
                }
            }
        });

    }

    /**
     * Decodes two punish icons and caches them in GiftManager under the PunishManager keys.
     */
    private void loadPunishBitmaps() {
        Resources res = getResources();
        Bitmap help = BitmapFactory.decodeResource(res, R.drawable.punish_ic_help);
        GiftManager.cacheBitmap(help, PunishManager.KEY_HELP);
        Bitmap knife = BitmapFactory.decodeResource(res, R.drawable.punish_ic_knife);
        GiftManager.cacheBitmap(knife, PunishManager.KEY_KNIFE);
    }

    /**
     * setIntent has to come first, because initData reads getIntent(). The whole setup then runs
     * again on this instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    /**
     * Binds views and listeners and assigns the base-class fields bottomBar, topLayout,
     * keyboardLayout, quickMoreList, rootView and overlayView, which initQuickTalk and the
     * clear-screen helper then use. It runs before any feed-based setup, so views that read
     * anchorId get the value taken from the intent.
     */
    private void initView() {
        danmakuView = (IDanmakuView)findViewById(R.id.pay_speak_danmaku);
        danmakuController = new DanmakuController(this, danmakuView);
        danmakuController.setListener(danmakuListener);
        videoBackgroundView = (ImageView)findViewById(R.id.img_video);
        backgroundVideoView = (ImageView)findViewById(R.id.img_background_video);
        chestView = (ChestView)findView(R.id.cv_liveplayer);
        playerView = (StreamViewPlayLive)findViewById(R.id.video_player_view);
        playerView.setIStreamViewPlayLive(this);
        bottomBar = (LivePlayerBottomBar)findViewById(R.id.live_play_bottom_bar);
        bottomBar.setOnActionClickListener(bottomBarListener);
        bottomBar.setVisibility(View.VISIBLE);
        // The task award holder comes from the bottom bar, and the input field is wired to the
        // keyboard height helper.
        taskAwardHolder = bottomBar.getTaskAwardView();
        bindEditText(bottomBar.getEditInput());
        initLikeAnimView();
        viewerListView = (ViewerListView)findViewById(R.id.viewer_list_view);
        viewerListView.setOnItemClickLitener(viewerItemListener);
        giftShowView = (GiftShowView)findViewById(R.id.gift_show_view);
        chatListView = ((ChatListView)findViewById(R.id.chat_list_view));
        // The chat list starts invisible; the layout methods and game callbacks make it visible.
        chatListView.setVisibility(View.INVISIBLE);
        chatListView.setOnItemClickListener(chatItemListener);
        chatListView.setOnTouchListener(touchListener);
        topLayout = findViewById(R.id.live_top_layout);
        viewerCountView = (TextView)findViewById(R.id.txt_viewer_count);
        ownerLogoView = (CircleImageView)findViewById(R.id.imgVideoOwnerLogo);
        closeButton = (ImageView)findViewById(R.id.live_play_close);
        closeButton.setOnClickListener(this);
        cleanScreenCloseButton = (ImageView)ViewUtils.findView(this,
                R.id.clean_screen_close_btn);
        cleanScreenCloseButton.setOnClickListener(this);
        cleanScreenCloseButton.setVisibility(View.GONE);
        weekStarEntrance = (AsyncImageView)ViewUtils.findView(this, R.id.iv_week_star_h5_entrance);
        weekStarEntrance.setOnClickListener(this);
        nickNameView = (TextView)findViewById(R.id.txtNickName);
        wealthCountView = (TextView)findViewById(R.id.wealth_count);
        wealthLayout = (LinearLayout)findViewById(R.id.wealth_layout);
        wealthLayout.setOnClickListener(this);
        charmLayout = (LinearLayout)ViewUtils.findView(this, R.id.charm_layout);
        charmCountView = (TextView)ViewUtils.findView(this, R.id.charm_count);
        charmLayout.setOnClickListener(this);
        doudizhuButton = (ImageView) ViewUtils.findView(this, R.id.doudizhu_iv);
        doudizhuButton.setOnClickListener(this);
        followButton = findViewById(R.id.btn_follow);
        followButton.setVisibility(View.GONE);
        followButton.setOnClickListener(this);
        anchorInfoLayout = (LinearLayout)findViewById(R.id.ll_anchor_information);
        anchorInfoLayout.setOnClickListener(this);
        screenGiftAnimView = (ScreenGiftAnimView)findViewById(R.id.screen_gift_anim_view);
        // Tag 0 records the normal gift style, so the orientation layouts always find an int in
        // the tag.
        screenGiftAnimView.setTag(0);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        quickMoreList = (RecyclerView)findViewById(R.id.live_play_speak_quick);
        rootView = chatListView;
        overlayView = giftShowView;
        initQuickTalk();
        taskAwardView = (WebpAnimView)findViewById(R.id.rlyt_task_award);
        taskAwardView.setOnClickListener(this);
        keyboardLayout.setOnClickListener(this);
        fullScreenButton = (ImageView)ViewUtils.findView(this, R.id.open_full_screen_btn);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterFullScreen();
            }
        });
        closeFullScreenButton = (ImageView)ViewUtils.findView(this, R.id.live_play_close_btn);
        closeFullScreenButton.setOnClickListener(this);
        closeButtonPortrait = (ImageView)ViewUtils.findView(this, R.id.live_play_close_full_screen);
        closeButtonPortrait.setOnClickListener(this);
        initGiftPanel();
        registerLayoutListener();
        setLandscapeMode(true);
        rootLayout2 = (RelativeRootView)findViewById(R.id.root_layout);
        // A tap on the root layout passes the view itself to the like listener, so it plays a like
        // unless closing a panel used up the tap.
        rootLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeClickListener.onClick(view);
                hideQuickPanels();
                dismissPopups();
            }
        });
        // Vertical flings slide the game panel. An up fling calls slideIn when the panel is not
        // hidden, a down fling calls slideOut when it is hidden, and nothing happens
        // mid-animation. The bar offset follows only while the game is shown.
        rootLayout2.setFlingListener(new RelativeRootView.FlingListener() {
            @Override
            public void onFlingUp() {
                if (!gameH5View.isAnimating() && !gameH5View.isGameHidden()) {
                    gameH5View.slideIn(keyboardLayout, true);
                    if (gameH5View.isGameShown()) {
                        setContentTranslationY(-GameH5View.HEIGHT);
                    }
                }
            }

            @Override
            public void onFlingDown() {
                if (!gameH5View.isAnimating() && gameH5View.isGameHidden()) {
                    gameH5View.slideOut(keyboardLayout, true);
                    if (gameH5View.isGameShown()) {
                        setContentTranslationY(0);
                    }
                }
            }
        });
        // Drops pending handler work from an earlier initData run, such as a scheduled follow
        // prompt.
        removeHandlerCallbacks();
        initPunishPlayView();
        initVotePlayView();
        initLotteryView();
        initGameH5View();
        initFollowAnchorView();
        // The clear-screen helper hides all these views together. Its listener adjusts the close
        // buttons, gift animations, popup and punish state.
        clearScreenHelper = new ClearScreenHelper(this, rootLayout2);
        clearScreenHelper.init(topLayout, taskAwardView,
                keyboardLayout, screenGiftAnimView,
                punishView, chestView,
                votePlayView, fullScreenButton,
                lotteryPlayView, bottomBar, gameH5View, transparentWebView,
                followAnchorView, doudizhuButton, danmakuView.getView());
        clearScreenHelper.setListener(new ClearScreenListener() {
            @Override
            public void onEnter() {
                closeButton.setVisibility(View.VISIBLE);
                clearScreenActive = true;
                GiftAnimController.getInstance().release();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    closeButton.setImageResource(R.drawable.btn_close_full_screen);
                    cleanScreenCloseButton.setVisibility(View.GONE);
                } else {
                    closeButton.setVisibility(View.GONE);
                    closeButton.setImageResource(R.drawable.live_bottombar_close);
                    cleanScreenCloseButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTap() {
                hideQuickPanels();
            }

            @Override
            public void onExit() {
                clearScreenActive = false;
                closeButton.setVisibility(View.GONE);
                cleanScreenCloseButton.setVisibility(View.GONE);
            }

            @Override
            public void onResume() {
                resumeClearScreenViews();
            }

            @Override
            public void onPause() {
                // Pausing for clear screen tells the popup and disables punish; onResume undoes
                // both through resumeClearScreenViews.
                if (userInfoPopup != null) {
                    userInfoPopup.onClearScreen();
                }
                PunishManager.getInstance().setEnabled(false);
            }
        });
        Logger.d("tealfox", "initView end");
    }
    private void removeHandlerCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    private void initFollowAnchorView() {
        followAnchorView = (AutoViewerInfoView)ViewUtils.findView(this, R.id.follow_anchor_view);
        followAnchorView.setOnHideListener(new AutoViewerInfoView.OnHideListener() {
            @Override
            public void onHide() {
                followAnchorView.setVisibility(View.GONE);
            }
        });

    }
    /**
     * The chat is 80 dp tall while the game panel is shown and 160 dp otherwise. It is made
     * visible either way.
     */
    private void setChatHeight(boolean b){
        ViewGroup.LayoutParams params = chatListView.getLayoutParams();
        if(b){
            params.height = AppUtil.dpToPx(App.getContext(), 80);
        }else{
            params.height = AppUtil.dpToPx(App.getContext(), 160);
        }
        chatListView.setLayoutParams(params);
        chatListView.setVisibility(View.VISIBLE);
    }

    /**
     * Button 1 opens the recharge dialog on page 1, creating it if needed; button 0 only closes
     * the prompt.
     */
    private void showNoCoinsDialog(){
        final ConfirmDialog dialog = new ConfirmDialog(currentActivity);
        dialog.setClickListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 1) {
                    if(rechargeDialog == null){
                        rechargeDialog = new RechargeDialog(getContext());
                    }
                    rechargeDialog.show();
                    rechargeDialog.showPage(1);
                    dialog.dismiss();
                }else if(index == 0) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContent(-1, null, currentActivity.getResources().getString(R.string.no_coins), "取消", "获取");
    }
    /**
     * Sets up the inline game panel at GameH5View.HEIGHT, starts it invisible and begins loading
     * the room's game.
     */
    private void initGameH5View() {
        transparentWebView = (TransparentWebView)findViewById(R.id.transparent_webview);
        gameH5View = (GameH5View)findViewById(R.id.game_h5_view);
        gameH5View.setTransWebView(transparentWebView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameH5View.getLayoutParams();
        params.height = GameH5View.HEIGHT;
        gameH5View.setChargeListener(new GameH5View.ChargeListener() {
            @Override
            public void onCharge(int errorCode) {
                // A charge error of 0 asks first through the no-coins prompt; any other code opens
                // recharge page 1 directly.
                if(errorCode == 0){
                    showNoCoinsDialog();
                }else{
                    if(rechargeDialog == null){
                        rechargeDialog = new RechargeDialog(getContext());
                    }
                    rechargeDialog.show();
                    rechargeDialog.showPage(1);
                }
            }
        });
        gameH5View.setIGameH5ViewAnimation(gameH5Animation);
        gameH5View.setVisibility(View.INVISIBLE);
        transparentWebView.setVisibility(View.GONE);
        gameBarPresenter = new GameBarPresenter(new GameBarContract.Listener() {
            @Override
            public void onGameList(GameListBean gameListBean) {
            }
            // A game whose getFullScreen is 2 only reveals the button that launches it in its own
            // activity. Any other game opens in the inline panel and then posts event 152.
            @Override
            public void onGameChanged(GameBean gameBean) {
                currentGameBean = gameBean;
                if (2 == gameBean.getFullScreen()) {
                    Log.e(logTag, "显示斗地主");
                    doudizhuButton.setVisibility(View.VISIBLE);
                    gameId = gameBean.getGameId();
                } else {
                    Log.e(logTag, "隐藏斗地主");
                    doudizhuButton.setVisibility(View.GONE);
                    gameH5View.setShowGameStatus(true);
                    gameH5View.setOrignalGameStatus(true);
                    gameH5View.setCurGameStatus(true);
                    gameH5View.setGameBean(gameBean);
                    gameId = gameBean.getGameId();
                    FloatWindowManager.FloatWindow floatWindow = FloatWindowManager.getInstance();
                    // The panel is shown, the chat shortened and the bar lifted. The exception is
                    // while the panel is animating with no float-window stream id or with full
                    // screen requested; then the panel and web view are hidden instead.
                    if(gameH5View.isAnimating()){
                        if(!TextUtils.isEmpty(floatWindow.getStreamId()) && !fullScreenRequested){
                            gameH5View.setVisibility(View.VISIBLE);
                            gameH5View.setTranslationY(0);
                            setChatHeight(true);
                            setContentTranslationY(-GameH5View.HEIGHT);
                        }else{
                            gameH5View.setVisibility(View.GONE);
                            transparentWebView.setVisibility(View.GONE);
                            setChatHeight(false);
                            setContentTranslationY(0);
                        }

                    }else{
                        gameH5View.setVisibility(View.VISIBLE);
                        gameH5View.setTranslationY(0);
                        setChatHeight(true);
                        setContentTranslationY(-GameH5View.HEIGHT);
                    }
                    EventBus.getDefault().post(new EventMessage<>(152, ""));
                }
            }
            // Clears all three game status flags, hides the panel and web view, restores chat
            // height and bar offset, then shows the server's message.
            @Override
            public void onGameError(int errorCode, String errorMessage) {
                gameH5View.setVisibility(View.GONE);
                transparentWebView.setVisibility(View.GONE);
                gameH5View.setShowGameStatus(false);
                gameH5View.setOrignalGameStatus(false);
                gameH5View.setCurGameStatus(false);
                setChatHeight(false);
                setContentTranslationY(0);
                ToastUtil.show(errorMessage);
            }
        });
        gameBarPresenter.loadGame(streamId, anchorId);
    }

    private void initPunishPlayView() {
        punishView = (PunishPlayView)findViewById(R.id.punish_play_view);
        punishView.setVisibility(View.GONE);
        // Both punish and vote views get the anchor id at setup, so they use whatever anchorId
        // held when initView ran.
        punishView.setAnchorId(anchorId);
        punishView.setIPunishPlaySendGift(new PunishPlayView.SendGiftListener() {
            @Override
            public void onSendGift(Gift gift) {
                queueGiftAnim(gift);
            }
        });

    }

    private void initVotePlayView() {
        votePlayView = (VotePlayMainView)findViewById(R.id.vote_play);
        votePlayView.setVisibility(View.GONE);
        votePlayView.setIVotePlayCallback(votePlayListener);
        votePlayView.setAnchorId(String.valueOf(anchorId));

    }
    private void initLotteryView() {
        lotteryPlayView = (LotteryPlayView)findViewById(R.id.lottery_mian_view);
        lotteryPlayView.setVisibility(View.GONE);
        LotteryManager.getInstance().setPresenterListener(lotteryListener);
        // The lottery manager receives the anchor id as both of its string arguments.
        LotteryManager.getInstance().init(String.valueOf(anchorId), String.valueOf(anchorId));

    }

    /**
     * Shares a saved lottery image, with empty title, text and link, to the platform the user
     * picks. The listener is set after show, and each call replaces the previous one.
     */
    private void shareImage(final String imagePath) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(currentActivity);
        }
        shareDialog.show();
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShare(String platform) {
                ShareUtils.shareLocalImage(
                        new ShareDataBean.Builder()//
                                .setPlatform(platform)//
                                .setTittle("")//
                                .setText("")//
                                .setImagePath(imagePath)//
                                .setUrl("")//
                                .build());
            }
        });

    }

    /**
     * Undoes clear-screen pausing: the popup restores itself and punish is re-enabled. Runs on
     * clear-screen resume and on every rotation.
     */
    private void resumeClearScreenViews() {
        if (userInfoPopup != null) {
            userInfoPopup.onRestoreScreen();
        }
        PunishManager.getInstance().setEnabled(true);
    }

    private void dismissPopups() {
        if (userInfoPopup != null && userInfoPopup.isShowing()) {
            userInfoPopup.dismiss();
        }

    }

    /**
     * Creates the popup once. If it is already showing, only its data is refreshed. Otherwise it
     * is filled and, when hide is true, dismissed after the presenter's popup delay.
     */
    private void showUserInfoPopup(boolean hide) {
        if (userInfoPopup == null) {
            userInfoPopup = new UserInfoPopup(this);
            userInfoPopup.setChestClickListener(new WebViewUserInfo.ChestClickListener() {
                @Override
                public void onChestClick() {
                    if(chestView != null){
                        // Opening the chest from the popup resets the chest icon to the
                        // presenter's icon with both flags false, then tells the presenter.
                        chestView.setChestIcon(livePresenter.getChestIcon(), false, false);
                        livePresenter.onChestOpened();
                    }
                }
            });
        }
        userInfoPopup.setAutoHide(false);
        userInfoPopup.setLiveModel(liveModel);
        if (userInfoPopup.isShowing()) {
            userInfoPopup.updateData(livePresenter.getInfoModel());
        } else {
            userInfoPopup.setData(livePresenter.getInfoModel());
            if(hide){
                App.postDelay(hideUserInfoTask, livePresenter.getPopupDelay());
            }
        }
    }

    @Override
    protected void sendQuickTalk(String content) {
        sendSpeak(content, true, 1);
    }

    /**
     * The gift panel reports sends and panel changes back to this activity. The share dialog is
     * also created here, ahead of use.
     */
    private void initGiftPanel() {
        giftPanel = new GiftPanel();
        giftPanel.setGiftSendListener(this);
        giftPanel.setListener(this);
        giftPanel.setAnchor(anchorId, streamId);
        shareDialog = new ShareDialog(currentActivity);

    }

    private void bindEditText(EditText editText) {
        new KeyboardHeightHelper(editText, new SoftKeyboardListener());
    }

    /**
     * When the gift sender is the logged-in user, their new level is saved to the session and to
     * user, so later chat lines use it.
     */
    private void updateUserLevel(IMGift.FromUserBean fromUser) {
        MKUser mkUser = UserSession.loadUserInfo();
        if (mkUser == null) {
            return;
        } else if(fromUser == null){
            return;
        } else if (mkUser.getUid() == fromUser.getUid()) {
            mkUser.setLevel(fromUser.getLevel());
            UserSession.saveUserInfo(mkUser);
            user = mkUser;
        }

    }

    /**
     * Turns an incoming gift message into one animation and one chat line per new combo step.
     * Example: comboStart 3 and addCombo 2 give steps 4 and 5. Combo 2 looks up the combo gift, 3
     * the max gift, and anything else the plain gift. A missing cache entry ends processing early.
     */
    @Override
    public void onGiftReceived(IMGift gift) {

        if(gift == null){
            return;
        }
        IMGift.FromUserBean fromUser = gift.getFromUser();
        IMGift.ToUserBean toUser = gift.getToUser();
        if(fromUser == null){
            Logger.i("tealfox","fromUser null");
            return;
        }
        updateUserLevel(fromUser);
        Logger.i(logTag, "gift id: " + gift.getGiftId());
        int startCombo = gift.getComboStart();
        int addCombo = gift.getAddCombo();
        int targetCombo = startCombo + addCombo;
        Gift latestGift = null;

        for (int i = startCombo + 1; i < targetCombo + 1; i++) {

            Gift from;
            if (gift.getCombo() == 2) {
                from = GiftCache.getInstance().getComboGift(gift.getGiftId());
            } else if (gift.getCombo() == 3) {
                from = GiftCache.getInstance().getMaxGift(gift.getGiftId());
            } else {
                from = GiftCache.getInstance().getGift(gift.getGiftId());
            }
            if (from == null) {
                return;
            }
            from.setCombo(gift.getCombo());
            from.setComboCount(i);
            from.setSeqId(gift.getSeqId());
            from.setBundleNum(gift.getBundleNum());
            from.setUserId(fromUser.getUid());
            from.setAvatar(fromUser.getPhotoUrl());
            from.setNickname(fromUser.getNick());
            if (showToUserName) {
                from.setToUserName(toUser.getNick());
            }
            // Gifts sent by the logged-in user are not queued here because onGiftSend already
            // queued them, but their chat lines still appear.
            if(user.getUid() != fromUser.getUid()){
                queueGiftAnim(from);
            }
            if (gift.getCombo() == 2) {
                latestGift = GiftCache.getInstance().getComboGift(gift.getGiftId());
            } else if (gift.getCombo() == 3) {
                latestGift = GiftCache.getInstance().getMaxGift(gift.getGiftId());
            } else {
                latestGift = GiftCache.getInstance().getGift(gift.getGiftId());
            }
            if (latestGift == null) {
                return;
            }
            sendGiftMessage(fromUser.getUid(), fromUser.getPhotoUrl(), fromUser.getNick(), toUser.getNick(), latestGift.getImgUrl(), latestGift.getCombo(), latestGift.getGiftName(), gift.getBundleNum(), fromUser.getLevel());
        }
        // The receiver's peach count replaces the wealth figure.
        if (gift.getToUser() != null) {
            setWealth(gift.getToUser().getPeachCount());
        }
        // For gifts whose combo is not 1, a notice banner also shows, unless clear-screen mode is
        // active.
        if (gift.getCombo() != 1) {
            Gift notify;
            notify = new Gift();
            notify.setAvatar(gift.getFromUser().getPhotoUrl());
            notify.setNickname(gift.getFromUser().getNick());
            notify.setGiftName(latestGift.getGiftName());
            if (showToUserName) {
                notify.setToUserName(gift.getToUser().getNick());
            }
            if (!clearScreenActive) {
                GiftAnimController.getInstance().show(currentActivity, notify);
            }
        }

        EventBus.getDefault().post(new EventMessage<>(127, ""));

    }

    /**
     * Combo 1 lines include the bundle count; other combos use the plain sender text. The
     * receiver's name appears only while showToUserName is set.
     */
    private void sendGiftMessage(int uid, String avatar, String nick, String toUser, String iconUrl, int combo, String giftName, int bundleNum, Level level) {
        BaseViewer viewer = new BaseViewer(uid, avatar, nick);
        viewer.setLevel(level);
        viewer.setIcon(iconUrl);
        if (1 == combo) {
            viewer.setContent(viewer.buildGiftAndbundleNumSenderText(giftName, bundleNum, showToUserName, toUser));
        } else {
            viewer.setContent(viewer.buildGiftSenderText(giftName, showToUserName, toUser));
        }
        addChatMessage(viewer);
    }

    /**
     * Routes gifts by combo. 0, 2 and 3 play in the full-screen animation view after it is resized
     * for that style, 1 goes to the side gift list, and any other value is dropped. The queue
     * state is set to 2 first.
     */
    private void queueGiftAnim(Gift gift) {
        gift.setQueueState(2);
        switch (gift.getCombo()) {
            case 0:
            case 2:
            case 3:
                int screenStyle = gift.getCombo();
                applyGiftLayout(screenStyle);
                if(screenGiftAnimView != null){
                    screenGiftAnimView.playGift(gift);
                }
                break;
            case 1:
                giftShowView.showGift(gift);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the full-screen gift view by style and orientation. Style 0 is a centred 600 x 800 dp
     * box in portrait and 800 x 600 dp in landscape, and style 2 fills the parent. Style 3 fills
     * the parent in landscape and in portrait matches the 16:9 player box under the 82 dp margin.
     * Other styles keep the size but are still stored in the tag.
     */
    private void applyGiftLayout(int screenStyle) {
        if (screenStyle == 0) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.i("tealfox","普通礼物 竖屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = AppUtil.dpToPx(App.getContext(), 600);
                params.height = AppUtil.dpToPx(App.getContext(), 800);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }else{
                Logger.i("tealfox","普通礼物 横屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = AppUtil.dpToPx(App.getContext(), 800);
                params.height = AppUtil.dpToPx(App.getContext(), 600);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }
        } else if(2 == screenStyle) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            screenGiftAnimView.setLayoutParams(params);
        } else if(3 == screenStyle) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Logger.i("tealfox","豪华礼物 竖屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width = ScreenUtil.getScreenWidth(this.getContext());
                params.height = params.width * 9 / 16;
                params.setMargins(0, AppUtil.dpToPx(this.getContext(), 82), 0, 0);
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }else{
                Logger.i("tealfox","豪华礼物 横屏");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenGiftAnimView.getLayoutParams();
                params.width =RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.setMargins(0, 0, 0, 0);
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                screenGiftAnimView.setLayoutParams(params);
            }

        }
        screenGiftAnimView.setTag(screenStyle);
    }

    @Override
    public void onGiftPanelChanged(boolean visible) {
        // Each time the panel opens, its gift selection resets and an existing recharge dialog
        // refreshes.
        if (visible) {
            giftPanel.resetGifts();
            if (rechargeDialog != null) {
                rechargeDialog.refresh();
            }
        }
    }

    /**
     * Forwards a panel send to the presenter with the anchor and chatroom ids; the panel's gifCach
     * value is passed as the bundle count.
     */
    @Override
    public void sendGiftHttp(Gift gift, int position, String seqId, int gifCach) {
        Logger.i("tealfox", "onGiftHttp "+" seqId="+seqId+" getComboCount="+gift.getComboCount()+" getStartCombo="+gift.getStartCombo()+" bundleNum="+gifCach);
        livePresenter.sendGift(gift, anchorId, seqId, gift.getGiftId(), gift.getComboCount(), gifCach, feedModel.getChatroomId(), gift.getStartCombo());
    }

    @Override
    public void sendGiftWithTag(Gift gift, int position, int tag, String seqId, int gifCach){
        livePresenter.sendGiftWithTag(gift, anchorId, streamId, position, seqId, gift.getGiftId(), gift.getComboCount(), gifCach, feedModel.getChatroomId(), gift.getStartCombo());
    }

    /**
     * Local echo of the user's own send. It fills in this user's identity, takes the combo step
     * from position and the bundle count from gifCach, names the receivers when any were picked,
     * and queues the animation at once.
     */
    @Override
    public void onGiftSend(Gift gift, int position, String seqId, int gifCach, String receiveNames) {
        gift.setUserId(user.getUid());
        gift.setNickname(user.getNick());
        gift.setAvatar(user.getPhoto_url());
        gift.setComboCount(position);
        gift.setSeqId(seqId);
        gift.setBundleNum(gifCach);
        Logger.w("tealfox","onGiftSend getCombo="+gift.getCombo());
        if (!TextUtils.isEmpty(receiveNames)) {
            gift.setToUserName(receiveNames);
        }
        queueGiftAnim(gift);
    }

    /**
     * The gift's item id picks the recharge prompt: 1 means diamonds and 2 means coins.
     */
    @Override
    public void onGiftInsufficient(Gift gift) {
        showRechargeChoice(gift.getItemId());
    }

    /**
     * Type 1 offers recharge page 0 with the no-diamond text, and type 2 offers page 1 with the
     * no-coins text. For any other type setContent is never called, and recharge opens without
     * picking a page.
     */
    private void showRechargeChoice(final int type) {
        final ConfirmDialog dialog = new ConfirmDialog(currentActivity);
        dialog.setClickListener(new BaseDialog.OnButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 1) {
                    if(rechargeDialog == null){
                        rechargeDialog = new RechargeDialog(currentActivity);
                    }
                    rechargeDialog.show();
                    if (1 == type) {
                        rechargeDialog.showPage(0);
                    } else if (2 == type) {
                        rechargeDialog.showPage(1);
                    }
                    dialog.dismiss();
                }else if(index == 0) {
                    dialog.dismiss();
                }
            }
        });

        if (1 == type) {
            dialog.setContent(-1, null, App.getContext().getResources().getString(R.string.no_diamond), "取消", "充值");
        } else if (2 == type) {
            dialog.setContent(-1, null, App.getContext().getResources().getString(R.string.no_coins), "取消", "获取");
        }

    }

    @Override
    public void onRechargeRequested(String type) {
        if(rechargeDialog == null){
            rechargeDialog = new RechargeDialog(getContext());
        }
        rechargeDialog.show();
    }

    /**
     * Activates the chest and sets its click action. An available chest opens the popup. An
     * unavailable chest the user has already won from shows a toast; otherwise the popup still
     * opens.
     */
    @Override
    public void showChestButton() {
        livePresenter.setChestActive(true);
        chestView.setVisibility(View.VISIBLE);
        chestView.setEnabled(true);
        chestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(livePresenter.isChestAvailable()){
                    onLotteryClick();
                }else if(userInfoPopup.hasWon()){
                    Toast.makeText(currentActivity,
                            "您已抽奖,期待下一轮吧~", Toast.LENGTH_SHORT).show();
                }else{
                    onLotteryClick();
                }
            }
        });
    }

    /**
     * A click that only closed a quick panel stops here. Otherwise the popup opens without auto
     * hide and the chest is marked inactive.
     */
    private void onLotteryClick() {
        if (!hideQuickPanels()) {
            showUserInfoPopup(false);
            livePresenter.setChestActive(false);
        }
    }

    @Override
    public void showLotteryLabel(String str, boolean visible, boolean available) {
        chestView.setChestIcon(str, visible, available);
    }

    /**
     * Joins the chat room and shows this user's own join line locally with type 2. Does nothing
     * until initPresenter has set chatRoomManager.
     */
    public void sendJoinMessage() {
        if(chatRoomManager != null){
            chatRoomManager.join();
            BaseViewer viewer = BaseViewer.createFrom(user);
            viewer.setContent(viewer.buildJoinText("来捧场了"));
            viewer.setType(2);
            addChatMessage(viewer);
        }
    }
    public void hideChestView() {
        chestView.setVisibility(View.GONE);
    }

    /**
     * Leaves the chest visible, but every click only shows a toast.
     */
    @Override
    public void onChestEmpty() {
        chestView.setVisibility(View.VISIBLE);
        chestView.setEnabled(true);
        chestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(currentActivity, "您已抽奖,期待下一轮吧~", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initLikeAnimView() {
        likeAnimView = (LikeAnimView)findViewById(R.id.like_anim_view);
        RelativeLayout.LayoutParams likeParams = (RelativeLayout.LayoutParams) likeAnimView.getLayoutParams();
        // The like view is one third of the screen width, and the animator is configured with that
        // same width.
        likeParams.width = ScreenUtil.getScreenWidth(currentActivity) / 3;
        LikeAnimator likeAnimator = new LikeAnimator(LikeAnimatorConfig.Builder.build(getContext(), likeParams.width));
        likeAnimView.setAnimator(likeAnimator);
        likeAnimView.setOnClickListener(likeClickListener);


    }

    /**
     * Routes game messages by type range: 200–209 vote, 220–229 lottery, 230–239 punish, 241–242
     * chest, 245–246 directional play. Other types, such as 210–219 or 240, are ignored.
     */
    @Override
    public void onMessageType(String data, int type) {
        if (type > 199 && type < 210) {
            VoteMessageHelper.getInstance().handle(data, type);
        } else if (type > 219 && type < 230) {
            LotteryMessageHelper.getInstance().handle(data, type);
        } else if (type > 229 && type < 240) {
            PunishMessageHelper.getInstance().handle(data, type);
        } else if (type >= 241 && type <= 242) {
            handleChestMessage(data, type);
        } else if (type >= 245 && type <= 246) {
            handleVoteLotteryMessage(data, type);
        }

    }

    /**
     * Both chest types parse the same payload and differ only in the type passed on to
     * onChestTreasure.
     */
    private void handleChestMessage(String data, int type) {
        switch (type) {
            case 241:
                onChestTreasure(MessageParser.parse(data, ChestTreasure.class).getData(), 241);
                break;
            case 242:
                onChestTreasure(MessageParser.parse(data, ChestTreasure.class).getData(), 242);
                break;
            default:
                break;
        }

    }

    /**
     * 245 turns receiver names on and hands the parsed list to the gift panel; 246 turns them off
     * and clears the list. The flag changes even when the payload does not parse.
     */
    private void handleVoteLotteryMessage(String data, int type) {
        switch (type) {
            case 245: {
                showToUserName = true;
                MessageParser parser = MessageParser.parseData(data);
                if (parser != null) {
                    showDirectionalPlay((List) parser.getData());
                }
                break;
            }
            case 246:
                showToUserName = false;
                if (MessageParser.parseData(data) != null) {
                    hideDirectionalPlay();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onTextMessage(IMText data) {

    }

    @Override
    public void setLikeIndex(int index) {
        // Likes from other viewers play locally with the icon index they carry.
        playLikeAnim(index);
    }

    @Override
    public void onHitMonster(IMH5HitMonster message) {
        // Type 2 posts the extra-bonus line. Any other type posts the monster-name line with chat
        // type 502.
        if(message.getData().getType() == 2){
            BaseViewer viewer = new BaseViewer(message.getData().getUid(), null, message.getData().getUserName());
            viewer.setLevel(message.getData().getLevel());
            viewer.setContent(viewer.buildExtraBonusHitMonsterText(String.valueOf(message.getData().getExtra_dsb())));
            addChatMessage(viewer);
        }else{
            BaseViewer viewer = new BaseViewer(message.getData().getUid(), null, message.getData().getUserName());
            viewer.setLevel(message.getData().getLevel());
            viewer.setContent(viewer.buildHitMonsterText(message.getData().getMonsterName()));
            viewer.setType(502);
            addChatMessage(viewer);
        }

    }

    @Override
    public void onStartGame(IMH5StartGame message) {
        // Reloads the game for the stream named in the message. A null message or a missing game
        // bar presenter is ignored.
        if(gameBarPresenter != null){
            if(message != null){
                gameBarPresenter.loadGame(message.getStreamId(), anchorId);
            }
        }
    }

    @Override
    public void onStopGame(IMH5StartGame message) {
         // Only a stop for the current gameId takes the inline panel down and restores the chat
         // and bar.
         if (message.getGameId().equals(gameId)) {
            gameH5View.setVisibility(View.GONE);
            transparentWebView.setVisibility(View.GONE);
            gameH5View.setShowGameStatus(false);
            gameH5View.setOrignalGameStatus(false);
            gameH5View.setCurGameStatus(false);
            setChatHeight(false);
            setContentTranslationY(0);
        }
    }

    @Override
    public void onGagChanged(IMGag data) {
        // A gag adds the uid and posts a notice line built from the logged-in user's identity. An
        // ungag removes one matching entry.
        if (data.isForbidden()) {
            blockedUserIds.add(data.getUid());
            BaseViewer viewer = BaseViewer.createFrom(user);
            viewer.setContent(viewer.bulidAddGagText(data.getText()));
            addChatMessage(viewer);
        } else {
            if (blockedUserIds.contains(data.getUid())) {
                // Boxing the uid as an Integer makes remove pick the remove(Object) overload
                // rather than removing by index.
                blockedUserIds.remove(new Integer(data.getUid()));
            }
        }

    }

    /**
     * Type 241 shows the chest, sets its icon when one is given and opens the treasure URL when
     * one is given. Any other type hides the chest. Null payloads are ignored.
     */
    public void onChestTreasure(ChestTreasure chestTreasure, int type) {
        if (chestTreasure != null) {
            if (type == 241) {
                showChestButton();
                if(!TextUtils.isEmpty(chestTreasure.getTreasureIcon())){
                    chestView.setChestIcon(chestTreasure.getTreasureIcon(), true, false);
                }
                if(!TextUtils.isEmpty(chestTreasure.getTreasureUrl())){
                    livePresenter.openChestUrl(chestTreasure.getTreasureUrl());
                }
            } else {
                hideChestView();
            }
        }

    }

    /**
     * The message text is overwritten before the lines are built. The entrant is added to the
     * viewer list, raising the count by one, shown in chat and passed to PlayManager as an enter
     * notice. Any exception is logged and swallowed.
     */
    @Override
    public void onEnterRoomMessage(IMText data) {
        try {
            data.setText("来捧场了");
            BaseViewer viewer = BaseViewer.createFrom(data);
            viewer.setLevel(data.getLevel());
            viewer.setContent(viewer.buildJoinText(data.getText()));
            viewer.setType(2);
            addViewerMessage(viewer);
            addChatMessage(viewer);
            Notice notice = new Notice();
            NoticeData noticeData = new NoticeData();
            noticeData.setLevel(data.getLevel());
            noticeData.setPhotoUrl(data.getPhoto_url());
            notice.setData(noticeData);
            notice.setNoticeStr(data.getNick() + "进入直播间");
            notice.buildSpan(data.getNick());
            PlayManager.getInstance().notifyEnterRoom(this, streamId, data.getUid(), data.getLevel(), notice);

        } catch (Exception e) {
            Logger.i(logTag, "userId:" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public View getChatListView() {
        return chatListView;
    }
    @Override
    public void onUserLeave(IMText text) {
        removeViewer(text.getUid());
    }

    /**
     * Every message is added to chat. Danmaku from other users also fly across the screen. The
     * user's own danmaku were drawn by sendDanmaku when sent, so their echo only updates wealth
     * and charm from the attached anchor info.
     */
    @Override
    public void onDanmakuMessage(IMText data) {
        if(data != null){
            try {
                BaseViewer viewer = BaseViewer.createFrom(data);
                viewer.setLevel(data.getLevel());
                addChatMessage(viewer);
                if (viewer.getIs_danmaku() == 1) {
                    if (viewer.getObjectId() != UserSession.loadUserInfo().getUid()) {
                        Bitmap bitmap = LevelIconHelper.getInstance().getBitmap(viewer.getLevel());
                        danmakuController.showDanmaku(viewer.getObjectId(), viewer.getAvatar(), viewer.getTextContent(), viewer.getNickname(), bitmap);
                    } else {
                        IMText.anchorInfo message = data.getAnchor_info();
                        if (message != null) {
                            setWealth(message.getWealth());
                            setPayToTextNum(String.valueOf(message.getCharm_value()));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.i(logTag, "userId:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFollowMessage(IMText data) {
        try {
            BaseViewer viewer = new BaseViewer(data.getUid(), data.getPhoto_url(), data.getNick());
            // The content has to be set before buildSpan, which builds the line from it.
            viewer.setContent(" 关注了主播");
            viewer.setLevel(data.getLevel());
            viewer.buildSpan();
            addChatMessage(viewer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the raw value and shows it divided by 100 using integer division. For example, 12345
     * is shown as the formatted 123.
     */
    public void setWealth(long count) {
        this.wealth = count;
        wealthCountView.setText(NumberUtil.formatNumber(count / 100L));
    }

    @Override
    public void setPayToTextNum(String count){
        CharmManager.getInstance().setChargeText(charmCountView, count);
    }

    @Override
    public void setViewerCount(int count) {
        // Negative counts are clamped to 0 before they are stored and shown.
        if (count < 0) {
            count = 0;
        }
        viewerCount = count;
        viewerCountView.setText(NumberUtil.formatDecimal((double) count));
    }

    /**
     * Ends this room: quick panels close, the stream and stats managers are released and event 129
     * is posted. The end screen opens only when isOwner is true, with cover and create time from
     * liveModel when it exists. The activity finishes in every case.
     */
    @Override
    public void finishLive(int viewNum, long wealth, long wealthAdded, boolean isOwner) {
        hideQuickPanels();
        String coverUrl = "";
        long createTime = 0;
        notifyLiveEnded();
        if (isOwner) {
            if (liveModel != null) {
                coverUrl = liveModel.getLiveInfo().getCover();
                createTime = liveModel.getLiveInfo().getCreateTime();
            }
            startActivity(LiveEndActivity.createIntent(currentActivity, streamId, false, viewNum, coverUrl, createTime, LiveEndActivity.SOURCE_LIVE, wealth, "-1", wealthAdded, String.valueOf(anchorId)));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
        finish();
    }

    private int randomLikeIndex() {
        // Returns an index from 0 to 4. playLikeAnim uses icon 0 if LIKE_ICONS holds fewer entries
        // than that.
        return new Random().nextInt(5);
    }

    private void playLikeAnim(int index) {
        // Out-of-range indexes, including ones received from other viewers, fall back to the first
        // icon.
        if (index < 0 || index >= LiveConfig.LIKE_ICONS.length) {
            likeAnimView.addLike(LiveConfig.LIKE_ICONS[0]);
        } else {
            likeAnimView.addLike(LiveConfig.LIKE_ICONS[index]);
        }

    }

    private void addViewerMessage(BaseViewer viewMessage) {
        viewerListView.addViewer(viewMessage);
        // Each added viewer raises the tally by one.
        setViewerCount(viewerCount + 1);
    }

    private void removeViewer(int uid) {
        viewerListView.removeViewer(uid);
        // The count drops only while it would stay at zero or above.
        if (viewerCount - 1 >= 0) {
            setViewerCount(viewerCount - 1);
        }
    }

    private void addChatMessage(BaseMessage chatMessage) {
        chatListView.addMessage(chatMessage);
    }

    /**
     * Shows a line the user has sent. isDanmaku 0 sends the text through the chat room and adds it
     * to chat. When the built viewer is a danmaku, it is drawn in the danmaku layer and not sent
     * through the chat room here. isPayFreeSpeak 0 closes the input, and empty text does nothing.
     */
    private void sendDanmaku(String text, int isDanmaku, boolean isTwoSend, int isPayFreeSpeak) {
        if (!TextUtils.isEmpty(text)) {
            BaseViewer viewer;
            viewer = BaseViewer.createFrom(user, text, isDanmaku);
            if (isDanmaku == 0) {
                chatRoomManager.sendMessage(text, isPayFreeSpeak, anchorId, isDanmaku);
                addChatMessage(viewer);
            }
            if (viewer.getIs_danmaku() == 1) {
                Bitmap bitmap = LevelIconHelper.getInstance().getBitmap(viewer.getLevel());
                danmakuController.showDanmaku(viewer.getObjectId(), viewer.getAvatar(), viewer.getTextContent(), viewer.getNickname(), bitmap);
            }
            if (isPayFreeSpeak == 0) {
                bottomBar.hideInput();
            }
        }
    }

    /**
     * Returns true when the send must be blocked. That happens when the user is muted in this room
     * or carries a non-empty forb_2, or, for isTwoSend sends only, when canSpeak reports flooding.
     * The user is reloaded from the session first, so a fresh mute takes effect.
     */
    private boolean checkSpeakAllowed(boolean isTwoSend){
        user = UserSession.loadUserInfo();
        boolean result = false;
        if (blockedUserIds.contains(user.getUid())) {
            ToastUtil.show("大圣给您下了封言咒，先歇一会儿吧！");
            result = true;
        } else if (!TextUtils.isEmpty(user.getForbidden().getForb_2())) {
            ToastUtil.show("大圣给您下了封言咒，先歇一会儿吧！");
            result = true;
        } else if (isTwoSend && canSpeak()) {
            result = true;
        }
        return result;
    }
    private void sendSpeak(String text, boolean isTwoSend, int isPayFreeSpeak) {
        boolean borrow = checkSpeakAllowed(isTwoSend);
        if(!borrow){
            // Preference 100 sends ordinary chat directly. Any other value sends through the
            // presenter as paid speech, which needs liveModel user info. Success returns through
            // onSpeakSent and failure through onSendFailed.
            if(AppPrefs.getLivePaySpeak() == 100){
                Analytics.logEvent("live_general_speak");
                Logger.d("mobclickAgent", "live_general_speak:直播间-普通发言");
                sendDanmaku(text, 0, isTwoSend, isPayFreeSpeak);
            }else{
                if(liveModel != null && liveModel.getUserInfo() != null){
                    if (isPayFreeSpeak == 0) {
                        bottomBar.hideInput();
                    }
                    livePresenter.sendMessage(streamId, anchorId, isPayFreeSpeak, text, 0, text, 1, isTwoSend, isPayFreeSpeak);
                }else{
                    ToastUtil.show("数据异常，无法发言！");
                }

            }
        }
    }

    /**
     * After a paid send, shows the line as the server classed it, then stores the remaining free
     * count and refreshes the hint. sendSpeak checked liveModel user info before sending.
     */
    @Override
    public void onSpeakSent(String text, int isDanmaku, boolean isTwoSend, int isPayFreeSpeak, int freeTimes){
        Analytics.logEvent("live_payspeak_num");
        sendDanmaku(text, isDanmaku, isTwoSend, isPayFreeSpeak);
        liveModel.getUserInfo().setFloatingScreenFreeTimes(freeTimes);
        bottomBar.setEditInputHint(livePresenter.getPayHint(freeTimes));
    }

    @Override
    public void onSendFailed(int errorCode, String errorMessage) {
        // Error 80003 hides the keyboard and offers diamond recharge. Other failures show the
        // message when there is one.
        if(80003 == errorCode){
            hideKeyboard();
            showRechargeChoice(1);
        }else if(!TextUtils.isEmpty(errorMessage)){
            ToastUtil.show(errorMessage);
        }

    }

    private void showUserCentreDialog() {
        // The like listener with a null view closes panels first. Each call builds a new dialog.
        likeClickListener.onClick(null);
        userCentreDialog = new UserCentreDialog(this);
        userCentreDialog.show();
    }

    /**
     * Counts sends within a 5 second window; returns true when the user is sending too often.
     */
    private boolean canSpeak() {
        boolean result = false;
        int click_time = PrefUtil.getInt(getContext(), "key_click_time",
                0);
        // At 3 or more the send is blocked and the 15 s reset is pushed back, so each blocked
        // attempt extends the block.
        if (click_time >= 3) {
            ToastUtil.show("刷屏的不是乖宝宝，歇会儿吧~");
            result = true;
            bottomBar.removeCallbacks(clickTimeResetTask);
            bottomBar.postDelayed(clickTimeResetTask, 15 * 1000L);
        } else {
            // On first use no time is stored, so the current time is saved, which makes the first
            // gap zero.
            if (PrefUtil.getLong(getContext(), "key_current_time", 0L) == 0L) {
                PrefUtil.putLong(getContext(), "key_current_time",
                        System.currentTimeMillis());
            }
            click_time = PrefUtil.getInt(getContext(), "key_click_time",
                    0);
            // The gap is measured from the previous allowed send, because the stored time is
            // rewritten on every allowed call. A gap over 5000 ms restarts the count at 1. Trace:
            // sends at 0, 2 and 4 s count 1, 2 and 3, so the third is allowed and schedules the
            // reset; a fourth at 5 s is blocked.
            if (System.currentTimeMillis()
                    - PrefUtil.getLong(getContext(), "key_current_time", 0L) <= 5000L) {
                click_time += 1;
            } else {
                click_time = 1;
            }
            PrefUtil.putInt(getContext(), "key_click_time",
                    click_time);
            if (click_time >= 3) {
                bottomBar.removeCallbacks(clickTimeResetTask);
                bottomBar.postDelayed(clickTimeResetTask, 15 * 1000L);
            }
            PrefUtil.putLong(getContext(), "key_current_time",
                    System.currentTimeMillis());

        }
        return result;
    }

    /**
     * Forces portrait and marks a button rotation as pending. Clearing portraitAllowed keeps a
     * sideways device from flipping back to landscape until the sensor has seen it upright.
     */
    private void exitFullScreen() {
        orientationChanging = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreenRequested = false;
        portraitAllowed = false;
    }
    /**
     * Forces landscape and marks a button rotation as pending. Clearing fullScreenNeedsLandscape
     * keeps an upright device from undoing it until the sensor has seen it sideways.
     */
    private void enterFullScreen() {
        Analytics.logEvent("live_click_full_screen");
        orientationChanging = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullScreenRequested = true;
        fullScreenNeedsLandscape = false;
    }

    /**
     * Sensor rotation that works with the full-screen buttons. Readings from 0 to 30 or from 330
     * up count as upright, and 230 to 310 as sideways. Everything else is ignored, including -1,
     * which the listener reports for a flat device. With no button rotation pending, turning
     * sideways enters full screen and turning upright leaves it.
     */
    private final void initOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // device held upright
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                    // While a button rotation is pending, an upright reading confirms it only if
                    // no full screen is wanted or the device has been seen sideways since.
                    // Example: tap full screen while upright; upright readings change nothing, a
                    // sideways reading confirms, and a later upright reading returns to portrait.
                    if (orientationChanging) {
                        if ((!fullScreenRequested || fullScreenNeedsLandscape)) {
                            portraitAllowed = true;
                            orientationChanging = false;
                            fullScreenRequested = false;
                        }
                    } else if (fullScreenRequested) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        fullScreenRequested = false;
                        orientationChanging = false;
                    }
                // device turned sideways
                } else if (orientation >= 230 && orientation <= 310) {
                    // While a rotation is pending, a sideways reading confirms it only if full
                    // screen is wanted or portrait is allowed. After exitFullScreen neither holds,
                    // so a sideways device stays in portrait until it has been upright once.
                    if (orientationChanging) {
                        if (fullScreenRequested || portraitAllowed) {
                            fullScreenNeedsLandscape = true;
                            orientationChanging = false;
                            fullScreenRequested = true;
                        }
                    } else if (!fullScreenRequested) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        fullScreenRequested = true;
                        orientationChanging = false;
                    }
                }

            }
        };
        orientationListener.enable();
    }

    private void showGiftPanel() {
        // Shows the panel only if its fragment is not already added, so repeated requests while it
        // is open do nothing.
        if (giftPanel != null && !giftPanel.isAdded()) {
            giftPanel.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Reuses one share dialog and shares the room through the presenter for the platform the user
     * picks.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(currentActivity);
        }
        shareDialog.show();
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShare(String platform) {
                livePresenter.share(platform);
            }
        });
    }

    /**
     * Broadcasts keyboard show and hide events. On hide, if the quick-talk list is gone, the like
     * listener closes any open panels.
     */
    private final class SoftKeyboardListener implements KeyboardHeightHelper.KeyboardCallback {
        public SoftKeyboardListener() {
        }

        @Override
        public void onSoftKeyboardShown(int height) {
            EventBus.getDefault().post(new EventMessage<>(EventCodes.LIVE_KEYBOARD_SHOWN, ""));
            Logger.w("tealfox","onSoftKeyboardShown");
        }

        @Override
        public void onSoftKeyboardHidden(int height) {
            EventBus.getDefault().post(new EventMessage<>(EventCodes.LIVE_KEYBOARD_HIDDEN, ""));
            Logger.w("tealfox","onSoftKeyboardHidden");
            if(quickMoreList.getVisibility() == View.GONE){
                likeClickListener.onClick(null);
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        return false;
    }

    /**
     * Starts the loads for the stream, the anchor and directional plays. Results return through
     * the contract callbacks, including onLiveInfoLoaded.
     */
    private void initPresenterData() {
        livePresenter.init();
        livePresenter.loadStream(streamId);
        livePresenter.loadAnchor(streamId, anchorId);
        giftPresenter.loadDirectionalPlay(anchorId, streamId);
    }

    /**
     * One-time room setup. It runs from initData when a feed came with the intent, or from
     * onLiveInfoLoaded otherwise. initPresenter comes first so the chat room and stream manager
     * exist before playback, games and modules start.
     */
    private void initLiveIfNeeded() {
        if (!liveInitialized) {
            liveInitialized = true;
            initPresenter();
            initOrientationListener();
            startPlayerFlow();
            initPunishAndVote();
            // Called by hand so the views are laid out for the orientation already in effect.
            onConfigurationChanged(getResources().getConfiguration());
            startTaskWatch();
            initModules();
            reportLiveType();
        }

    }

    /**
     * Replaces feedModel with the server's live info and copies the anchor into its user, leaving
     * an empty user when anchor info is missing. Then it runs setup if that has not happened yet.
     * Ignored when info is null or the activity is already destroyed.
     */
    @Override
    public void onLiveInfoLoaded(ViewLiveModel info) {
        if(info != null && !isDestroyed()){
            liveModel = info;
            feedModel = liveModel.getLiveInfo();
            if(feedModel.getHasActivity() == 1){
                weekStarEntrance.setVisibility(View.VISIBLE);
            }else{
                weekStarEntrance.setVisibility(View.GONE);
            }
            FeedModel.UserBean userBean = new FeedModel.UserBean();
            ViewLiveModel.AnchorInfoBean anchor = liveModel.getAnchorInfo();
            if(anchor != null){
                userBean.setUid(anchor.getUid());
                userBean.setNick(anchor.getNickName());
                userBean.setPhotoUrl(anchor.getPhotoUrl());
            }
            feedModel.setUser(userBean);
            initLiveIfNeeded();
            bottomBar.setVisibility(View.VISIBLE);
            List<ViewLiveModel.TopUserListBean> topUserList = info.getTopUserList();
            WatcherList watcherList = new WatcherList();
            if(topUserList != null){
                // Top users are shown with photo and level only; their nickname is left empty.
                for (ViewLiveModel.TopUserListBean topUser:topUserList){
                    BaseViewer viewer = BaseViewer.createFrom(topUser.getUid(),topUser.getPhotoUrl(), "");
                    viewer.setLevel(topUser.getLevel());
                    watcherList.add(viewer);
                }
            }
            viewerListView.setViewerList(watcherList);
            // Adding the user raises the count by one, but the realtime count from the live info
            // replaces it right after when present.
            addViewerMessage(BaseViewer.createFrom(user));
            final Notice notice = new Notice();
            NoticeData noticeData = new NoticeData();
            noticeData.setLevel(user.getLevel());
            noticeData.setPhotoUrl(user.getPhoto_url());
            notice.setData(noticeData);
            notice.setNoticeStr(user.getNick() + "进入直播间");
            notice.buildSpan(user.getNick());
            if (!enterMessageSent) {
                enterMessageSent = true;
                PlayManager.getInstance().notifyEnterRoom(this, streamId, user.getUid(), user.getLevel(), notice);
                sendJoinMessage();
            }
            FeedModel model = liveModel.getLiveInfo();
            if(model != null){
                setViewerCount(model.getRealtimeViewerNum());
            }
            if(anchor != null){
                setWealth(anchor.getPeachNumber());
                setPayToTextNum(anchor.getCharmValue());
                nickNameView.setText(anchor.getNickName());
                Glide.with(this).load(Uri.parse(anchor.getPhotoUrl())).into(ownerLogoView);
                ownerLogoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissPopups();
                        showUserInfo(anchorId);
                    }
                });

                // Attention status 1 hides the follow button. Otherwise the button shows and the
                // follow prompt is scheduled, unless the user is the anchor.
                if (anchor.getAttetionStatus() == 1) {
                    followButton.setVisibility(View.GONE);
                } else {
                    if (anchor.getUid() != user.getUid()){
                        followButton.setVisibility(View.VISIBLE);
                        scheduleFollowPrompt();
                    } else {
                        followButton.setVisibility(View.GONE);
                    }
                }
            }
        }else{
            Logger.i("tealfox","viewLiveModel == null");
        }
    }

    private void scheduleFollowPrompt() {
        // The follow prompt runs one minute after live info loads.
        handler.postDelayed(followPromptTask, 60000L);
    }

    private void showFollowAnchor(int uid) {
        // Hides the keyboard, then shows the follow card for the given anchor.
        hideKeyboard();
        followAnchorView.setAnchorId(uid);
        followAnchorView.setVisibility(View.VISIBLE);
    }

    public void startFollowCheck(int userId) {
        // Skips the check for the user's own id. The answer arrives in onFollowStatus.
        if(user.getUid() == userId){
            Logger.w("tealfox", "不能看自己的");
        }else{
            if (livePresenter != null) {
                livePresenter.checkFollow(userId);
            }
        }
    }

    @Override
    public void onFollowStatus(int status) {
        // Statuses 1 and 3 count as following and hide the button. Any other status shows it, and
        // a pending prompt flag turns into one follow card.
        if (status != 1 && status != 3) {
            followButton.setVisibility(View.VISIBLE);
            if (followPromptShown) {
                showFollowAnchor(anchorId);
                followPromptShown = false;
            }
        } else {
            followButton.setVisibility(View.GONE);
            followPromptShown = false;
        }

    }

    /**
     * Shows the placeholder image and the background behind the player; used when the stream
     * manager is stopped.
     */
    private void showVideoBackground() {
        videoBackgroundView.setVisibility(View.VISIBLE);
        videoBackgroundView.setImageResource(R.drawable.live_video_background_player);
        showBackground();
    }

    private void showBackground() {
        backgroundVideoView.setVisibility(View.VISIBLE);
    }

    private void hideBackground() {
        backgroundVideoView.setVisibility(View.GONE);
    }

    /**
     * Called when playback starts. It hides both backgrounds, enables the full-screen button for
     * later portrait layouts, and shows it now for orientation-1 feeds not already in full screen.
     */
    private void hideVideoBackground() {
        videoBackgroundView.setVisibility(View.GONE);
        hideBackground();
        showFullScreenButton = true;
        if (feedModel != null && 1 == feedModel.getOrientation() && !fullScreenRequested) {
            fullScreenButton.setVisibility(View.VISIBLE);
        }


    }
    /**
     * If the stream manager is stopped, the placeholder background shows. Otherwise a
     * floating-window feed of orientation 1 reveals the full-screen button.
     */
    private void startPlayerFlow() {
        if (LiveStreamManager.getInstance().isStopped()) {
            showVideoBackground();
        } else {
            FloatWindowManager.FloatWindow floatWindow = FloatWindowManager.getInstance();
            FeedModel model = floatWindow.getFeed();
            if (model != null && 1 == model.getOrientation() && !fullScreenRequested) {
                fullScreenButton.setVisibility(View.VISIBLE);
            }
        }
        DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
            @Override
            public void accept(SettingBean data){
                // Null settings show a toast and finish the activity. Otherwise pull type "hls" or
                // "flv" picks that URL and anything else keeps the RTMP URL.
                if(data == null){
                    ToastUtil.show("您已经变成了妖怪，大圣只能把您堵在门外！");
                    finish();
                }else{
                    String pullType = data.getPullType();
                    String rtmp_url = feedModel.getRtmpPlayUrl();
                    if("hls".equals(pullType)){
                        rtmp_url = feedModel.getHlsPlayUrl();
                    }else if("flv".equals(pullType)){
                        rtmp_url = feedModel.getFlvPlayUrl();
                    }
                    playUrl = rtmp_url;
                    startPlay();
                }
            }
        });
    }

    /**
     * Uses the stream id as both the room id and the stream id on the player. A URL containing
     * "pili" only shows a warning; playback still starts.
     */
    @Override
    public void startPlay() {
        Logger.w("tealfox","startPlay mPlayUrl="+playUrl);
        if(!TextUtils.isEmpty(playUrl) && playUrl.contains("pili")){
            ToastUtil.showWarning("视频流是七牛的流，无法正常播放！");
        }
        playerView.setRoomId(streamId);
        playerView.setmStreamID(streamId);
        playerView.startAction();
    }
    /**
     * Builds a new dialog per call and passes the mute list. Closing the dialog checks the
     * anchor's follow state again.
     */
    private void showUserInfo(int uid) {
        hideKeyboard();
        viewerInfoDialog = new ViewerInfoDialog(currentActivity, uid, feedModel, blockedUserIds, true);
        viewerInfoDialog.show();
        viewerInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startFollowCheck(anchorId);
            }
        });

    }

    /**
     * Feed-based intent: the room starts as soon as the activity is created.
     */
    public static Intent createIntent(Context context, FeedModel videoEntity) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("feedmodel", videoEntity);
        return intent;

    }
    public static Intent createIntent(Context context, FeedModel videoEntity, String fromTvPageType) {
        Intent intent = createIntent(context, videoEntity);
        intent.putExtra("isFromTvPageType", fromTvPageType);
        return intent;
    }
    /**
     * Id-based intent: the feed loads later, and an anchorId of 0 closes the room.
     */
    public static Intent createIntent(Context context, String streamId, int anchorId) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("streamId", streamId);
        intent.putExtra("anchorId", anchorId);
        return intent;

    }
    /**
     * Handles this activity's own clickable views. The user popup is dismissed after any click,
     * except a game-button click while feedModel is null, which returns early.
     */
    @Override
    public void onClick(View view) {
        if (view == followButton) {
            followAnchor(anchorId);
        } else if (view.getId() == R.id.wealth_layout) {
            if(feedModel != null){
                Analytics.logEvent("live_fans_devote");
                CharmManager.getInstance().openRankPage(getContext(), String.valueOf(anchorId), 2, 4);
            }
        } else if (view.getId() == R.id.rlyt_task_award) {
            likeClickListener.onClick(null);
            userCentreDialog = new UserCentreDialog(this);
            userCentreDialog.show();
        } else if (view.getId() == R.id.live_play_close) {
            // The top close button leaves full screen in landscape; in portrait it posts event 103
            // and closes the room.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                exitFullScreen();
            } else {
                EventBus.getDefault().post(new EventMessage<>(103, ""));
                closeWindow();

            }
        } else if (view.getId() == R.id.ll_anchor_information) {
            showUserInfo(anchorId);
        } else if(view.getId() == R.id.live_play_close_btn || view.getId() == R.id.clean_screen_close_btn){
            EventBus.getDefault().post(new EventMessage<>(103, ""));
            closeWindow();
        } else if (view.getId() == R.id.live_play_close_full_screen) {
            exitFullScreen();
        } else if (view.getId() == R.id.iv_week_star_h5_entrance) {
            Analytics.logEvent("live_weekstar_click");
            CharmManager.getInstance().openWeekStar(getContext(), String.valueOf(anchorId));
        } else if (view.getId() == R.id.charm_layout){
            Analytics.logEvent("live_charm_click");
            CharmManager.getInstance().openRankPage(getContext(), String.valueOf(anchorId), 1, 2);
        } else if (view.getId() == R.id.doudizhu_iv){
            if(feedModel == null){
                return;
            }
            // Stores the room in the float window before opening the game activity. The last
            // argument is true only for orientation-2 feeds, because !(2 != x) equals 2 == x.
            // currentGameBean is set by onGameChanged, which also makes this button visible.
            FloatWindowManager.FloatWindow floatWindow = FloatWindowManager.getInstance();
            floatWindow.setGameMode(false);
            floatWindow.setAnchorId(anchorId);
            floatWindow.setStreamId(streamId);
            floatWindow.setFeed(feedModel);
            floatWindow.setLiveModel(liveModel);
            Analytics.logEvent("live_doudizhu_click");
            startActivity(H5GameActivity.createIntent(this, streamId, currentGameBean.getLink(), !(2 != feedModel.getOrientation())));
        }
        dismissPopups();
    }

    private void followAnchor(int uid) {
        // The result arrives in onFollowResult.
        livePresenter.followAnchor(uid, feedModel.getChatroomId());
    }

    @Override
    public void onFollowResult(boolean success) {
        // Success hides the follow button, logs the click and posts event 133 before the toast.
        if (success) {
            followButton.setVisibility(View.GONE);
            Analytics.logEvent("live_click_follow");
            EventBus.getDefault().post(new EventMessage<>(133, ""));
            showToast("关注成功");
        } else {
            showToast("关注失败");
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(logTag, "onStart");
        // Danmaku start and stop follow onStart and onStop, while pause and resume follow onPause
        // and onResume.
        danmakuController.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(logTag, "onStop");
        danmakuController.stop();
    }

    /**
     * Stops the vote, lottery and punish message handlers, dismisses the popup and releases the
     * game panel.
     */
    private void stopGameModules() {
        VoteMessageHelper.getInstance().stop();
        LotteryMessageHelper.getInstance().stop();
        PunishMessageHelper.getInstance().stop();
        dismissPopups();
        if(gameH5View != null){
            gameH5View.release();
        }
    }

    private void stopAll() {
        stopGameModules();
    }

    /**
     * Cancels the dialogs and drops their references, so a new one is built on next use. Also
     * releases the gift queue and the clear-screen helper.
     */
    private void releaseViews() {
        if (giftPanel != null) {
            giftPanel.destroyPanel();
        }
        if (userCentreDialog != null) {
            userCentreDialog.cancel();
            userCentreDialog = null;
        }
        if (rechargeDialog != null) {
            rechargeDialog.cancel();
            rechargeDialog = null;
        }
        if (giftQueueManager != null) {
            giftQueueManager.release();
        }
        if (clearScreenHelper != null) {
            clearScreenHelper.release();
            clearScreenHelper = null;
        }
        hideKeyboard();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(logTag, "onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(logTag, "onDestroy");
        if (danmakuController == null) {
            // A gate finished onCreate before the room was set up: nothing to release.
            return;
        }
        // Release order: danmaku and gift animation first. EventBus is unregistered before event
        // 114 "1" is posted. Then come the games, views, presenter, player and sensor, and last
        // the watch-duration report and remaining handlers.
        danmakuController.release();
        GiftAnimController.getInstance().release();
        GiftEffectManager.getInstance().release();
        unregisterEventBus();
        DataManager.getInstance().setCurrentFeed((FeedModel)null);
        EventBus.getDefault().post(new EventMessage<>(114, "1"));
        stopAll();
        releaseViews();
        runGarbageCollection();
        if (livePresenter != null) {
            livePresenter.pause();
            livePresenter = null;
        }
        playerView.clearView();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        reportWatchDuration();
        releaseGiftAndHandlers();
    }

    /**
     * Removes any pending playback retry from the App handler and releases the game manager and
     * watch-time helper.
     */
    private void releaseGiftAndHandlers() {
        GameManager.getInstance().release();
        if (giftManager != null) {
            giftManager.removeCallback(this);
        }
        App.removiewHandler(retryPlayTask);
        if(watchTimePresenter != null){
            watchTimePresenter.release();
        }

    }

    /**
     * Only the chess, poker and beauty page types are reported; any other source records nothing.
     */
    private void reportWatchDuration() {
        long duration = System.currentTimeMillis() - createdTime;
        if("chess".equals(fromTvPageType)){
            Analytics.logDuration("tv_chess", duration);
        }else if("poker".equals(fromTvPageType)){
            Analytics.logDuration("tv_poker", duration);
        }else if("beauty".equals(fromTvPageType)){
            Analytics.logDuration("tv_beauty", duration);
        }
    }

    @Override
    public void closeWindow() {
        // Closes as a viewer: no end screen opens; the stream is released and the activity
        // finishes.
        Logger.w(logTag, "closeWindow");
        finishLive(0, 0L, 0L, false);
    }

    @Override
    public ViewLiveModel getLiveModel() {
        return liveModel;
    }

    private void runGarbageCollection() {
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and never reaches super.onKeyDown. It closes a quick
        // panel first, then the user popup, then full screen, and only then leaves the room with
        // event 103.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hideQuickPanels()) {
                if (userInfoPopup != null && userInfoPopup.isShowing()) {
                    userInfoPopup.dismiss();
                } else if (fullScreenRequested) {
                    exitFullScreen();
                } else {
                    exitLive();
                    EventBus.getDefault().post(new EventMessage<>(103, ""));
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    private void notifyLiveEnded() {
        // Releases the stream and stats singletons and broadcasts event 129.
        LiveStreamManager.getInstance().release();
        PlayStatsManager.getInstance().stop();
        EventBus.getDefault().post(new EventMessage<>(129, ""));
    }

    private void exitLive() {
        closeWindow();
        // Task watching stops after the window has been asked to close.
        stopTaskWatch();
    }
    @Override
    public void showLiveEnd() {
        if(feedModel != null){
            // Passes -1 for the wealth values and 0 for the create time.
            startActivity(LiveEndActivity.createIntent(currentActivity, feedModel.getStreamId(), false, feedModel.getTotalViewerNum(), feedModel.getCover(), 0L, LiveEndActivity.SOURCE_LIVE, -1L, "-1", -1L, String.valueOf(anchorId)));
            overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
    }
    @Override
    public void onLoginFailed(int code) {
    }

    @Override
    public void onPlayStarted() {
        // A successful start clears the retry count, so the next error retries at once.
        retryPlayCount = 0;
        hideVideoBackground();
    }
    @Override
    public void onPlayError(int errorCode,String msg) {
        Logger.i(logTag, "livePlayerError stateCode="+errorCode);
        // Each player error schedules a retry with a growing delay.
        retryPlay();
    }
    @Override
    public void onKickOut(int code,String roomid) {
        Logger.i(logTag,
                "zegoRoomOnKickOut reason=" + code);
        // Kicks and disconnects both close the room after the same delay.
        showToastAndExit("您已经被踢出房间，即将关闭直播间", kickDelayMs);
    }
    @Override
    public void onDisconnected(int code,String roomid) {
        Logger.i(logTag, "zegoRoomonDisconnect errorCode="+code);
        showToastAndExit("断开连接了，即将关闭直播间", kickDelayMs);
    }

    @Override
    public void onStreamUpdated(int code, ZegoStreamInfo[] streamList,String roomid) {
    }

    @Override
    public void onQualityUpdated(String streamID, int quality,double videoFPS, double videoBitrate){

    }
    private void retryPlay(){
        // The delay is retryPlayCount seconds: 0 ms on the first error after a reset, 1000 ms on
        // the second, up to 9000 ms.
        App.postDelay(retryPlayTask, retryPlayCount * 1000);
    }
    private void showToastAndExit(String message, int delayMillis) {
        // Uses the application context for the toast. After the delay, the close is handed to the
        // main thread.
        Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        closeWindow();
                    }
                });
            }
        }, delayMillis);
    }

    @Override
    public void onGiftListLoaded(GiftList gifts) {
    }

    @Override
    public void onGiftListUpdated(GiftList gifts) {
    }

    @Override
    public void onGiftListChanged(GiftList gifts) {
    }

    @Override
    public void onPanelReady() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Moves only the task award view and the bottom bar. Negative values lift them; for example,
     * -GameH5View.HEIGHT lifts them above the game panel.
     */
    private void setContentTranslationY(int y) {
        taskAwardView.setTranslationY(y);
        bottomBar.setTranslationY(y);
    }

    @Override
    protected void setBottomOffset(int y) {
        // The base class's bottom offset moves the same two views.
        setContentTranslationY(y);
    }

    @Override
    protected void onKeyboardHidden() {
        // Hiding the keyboard returns both views to their resting position.
        setContentTranslationY(0);
    }

    @Override
    public void onHongbaoConfig(HongbaoConfigBean hongbaoConfigBean) {
        // Dropped while finishing or paused. Otherwise the config is stored and the hongbao
        // display is tried again.
        if(isFinishing() || !resumed){
            return;
        }
        hongbaoConfig = hongbaoConfigBean;
        showHongbaoIfReady();
    }

    @Override
    public void onHongbaoSend(HongbaoSendBean hongbaoOrder) {
        // Acts only in portrait while resumed. Switch value 1 lets the manager show the order with
        // the stored config; otherwise the presenter is asked to show it by order id.
        if(isFinishing() || !resumed || !isPortrait()){
            return;
        }
        if(1 == hongbaoConfig.getRed_package_switch()){
            hongbaoManager.showHongbao(this, hongbaoPresenter, hongbaoOrder, hongbaoConfig);
        }else{
            hongbaoPresenter.showHongbao(hongbaoOrder.getId());
        }
    }
    @Override
    public void onHongbaoOpen(HongbaoOpenBean data) {
        // Open and pound results are shown only while the activity is resumed and not finishing.
        if(isFinishing() || !resumed){
            return;
        }
        hongbaoManager.showHongbao(this, hongbaoPresenter, data, hongbaoConfig);
    }
    @Override
    public void onHongbaoPound(HongbaoPoundBean data) {
        if(isFinishing() || !resumed){
            return;
        }
        hongbaoManager.showHongbao(this, hongbaoPresenter, data);
    }
    @Override
    public void onHongbaoError(int errorCode, String errorMessage) {
        showToast(errorMessage);
    }
    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    /**
     * Runs only if the manager is enabled and this anchor's hongbao is not opened. With a stored
     * config, a countdown starts, and when it shows in portrait the presenter hides and then shows
     * KEY_TYPE. Without a config, the presenter is asked to show KEY_TYPE directly.
     */
    private void showHongbaoIfReady() {
        if (hongbaoManager.isEnabled() && !hasHongbao()) {
            if(hongbaoConfig != null){
                hongbaoManager.showCountdown(hongbaoConfig, HongbaoManager.KEY_TYPE, new HongbaoManager.Callback() {
                    @Override
                    public void onShown() {
                        if(isPortrait()){
                            hongbaoPresenter.hideHongbao(HongbaoManager.KEY_TYPE);
                            hongbaoPresenter.showHongbao(HongbaoManager.KEY_TYPE);
                        }
                    }
                });
            }else{
                hongbaoPresenter.showHongbao(HongbaoManager.KEY_TYPE);
            }
        }
    }
    private boolean hasHongbao() {
        // Looks the anchor up by its id as a string, for example "1234".
        return hongbaoManager.isOpened("" + anchorId);
    }
    private void stopHongbao() {
        // Called from onPause, so hongbao state is released each time the screen leaves the
        // foreground.
        if(hongbaoManager != null){
            hongbaoManager.release();
        }
    }
    @Override
    public void onWatchTimeSubmit() {
        Logger.i(logTag, "onWatchTimeSubmit, Submit Success");
    }

    @Override
    public void onWatchTimeResult(boolean success, int errorCode, String errorMessage) {
        // Shows the message only on success; failures stay silent.
        if (success) {
            showToast(errorMessage);
        }
    }
}
