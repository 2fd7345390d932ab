/*
 * Plays back a recorded stream and replays its chat alongside it. requestVideoInfo fetches the
 * video record, then playback starts on its HLS URL, and the layout is reapplied once the record's
 * orientation value is known. The media controller reports playback positions to the main-thread
 * handler. The handler loads five-minute sections of replay messages through ReplayManager and
 * shows the messages for each position in the chat list. The same default Realm database is wiped
 * in initData and again in onDestroy, so cached messages do not carry over between visits. The
 * screen also handles sensor and button rotation, sharing, report or delete, following the anchor,
 * hongbao callbacks and watch-time analytics; everything that touches playbackVideo assumes
 * requestVideoInfo has already succeeded.
 */
package com.soltarix.mktv.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ShareText;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoSender;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenHelper;
import com.soltarix.mktv.common.util.clearscreenhelper.ClearScreenListener;
import com.soltarix.mktv.common.util.clearscreenhelper.View.RelativeRootView;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.helper.contract.WatchTimeContract;
import com.soltarix.mktv.helper.LevelIconHelper;
import com.soltarix.mktv.live.LiveEndActivity;
import com.soltarix.mktv.live.model.BaseMessage;
import com.soltarix.mktv.live.model.BaseViewer;
import com.soltarix.mktv.live.view.ChatListView;
import com.soltarix.mktv.live.view.LikeAnimView;
import com.soltarix.mktv.live.view.UserProfileDialog;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.replay.ReplayManager;
import com.soltarix.mktv.play.model.MessageContent;
import com.soltarix.mktv.play.model.NewReplayMessage;
import com.soltarix.mktv.play.model.PlaybackVideo;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.play.view.ZegoMediaControllerView;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.ShareDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that hosts the player view and the replay chat. It acts as the click listener for its own
 * buttons, receives hongbao and watch-time results from its helpers, and gets play state (first
 * frame, progress, network error, end) from the player view.
 */
public class PlayBackActivity extends BaseCompatActivity implements View.OnClickListener,
        HongbaoContract.Callback, WatchTimeContract.Callback, TXVideoPlayView.PlayCallback {

    private ImageView backgroundVideo;
    private RelativeRootView rootLayout;
    private ImageView reportButton, closeButton, openScreenButton = null, mediaHideButton;
    private ShareDialog shareDialog;
    private TextView viewerCountText, nickNameText;
    private ImageView videoBackground;
    private TXVideoPlayView videoPlayView;
    private RelativeLayout videoParent, topLayout;
    private ImageView fullScreenButton;

    /**
     * paused is true until onResume and again after onPause; the retry handler restarts playback
     * only while it is false. isLandscape records the orientation this screen last requested, not
     * the configuration actually in effect.
     */
    private boolean paused = true, isLandscape = false;

    private View waitingLayout;
    private ReportDialog reportDialog;
    private ConfirmDialog deleteDialog;

    /**
     * Set by switchToPortrait and switchToLandscape so the orientation listener ignores sensor
     * readings until the device physically reaches the requested orientation.
     */
    private boolean isRotating = false;
    /**
     * The ready flags start true and are cleared by a button-driven rotation; the orientation
     * listener sets them true again. isAnchor is true when the logged-in uid equals the anchorId
     * extra. It turns the report action into delete and suppresses hongbao.
     */
    private boolean landscapeReady = true, portraitReady = true, isAnchor = false;
    private OrientationEventListener orientationListener;
    private LikeAnimView likeAnimView;

    private ChatListView chatListView;
    private PlaybackVideo playbackVideo;
    private FeedModel feedModel;

    /**
     * videoId and anchorIdText come from the intent and are sent with every request. fromPageType
     * stays empty unless the page-type extra is present, and it picks the analytics key in
     * reportWatchTime.
     */
    private String videoId, anchorIdText, fromPageType = "";

    private ImageView ownerLogo, watermark;
    private ImageView followButton;

    private ZegoMediaControllerView mediaController;
    private ClearScreenHelper clearScreenHelper;

    /**
     * Position the retry handler seeks to after it restarts playback; onNetError copies
     * currentPosition into it when the network is lost.
     */
    private long seekTarget;
    /**
     * Last position accepted by the handler, in the controller's units; the section math treats it
     * as seconds. The handler compares against it so a repeated or older position does not reload
     * messages. It is reset to 0 on a new intent.
     */
    private long currentPosition;
    private ReplayManager replayManager;
    private Context context;

    /**
     * Default Realm instance. It is opened in initData, reopened in dispatchReplayMessage if it
     * was closed, and emptied and closed in onDestroy.
     */
    private Realm realm;

    /**
     * enterTime is set once per onCreate and feeds the duration sent in onPause. viewStartTime is
     * reset in initData and onResume, so reportWatchTime measures only the latest visible span.
     */
    private long enterTime, viewStartTime = System.currentTimeMillis();
    private HongbaoManager hongbaoManager = null;
    private HongbaoSender hongbaoHelper = null;
    /**
     * Stays null until onHongbaoConfig delivers a config; while it is null, showHongbao asks the
     * sender for the default scene instead of preparing.
     */
    private HongbaoConfigBean hongbaoConfig = null;
    private LevelIconHelper watchTimeReporter = null;
    /**
     * Gates every hongbao callback. It is cleared in onPause and set in onResume, so results that
     * arrive in the background are dropped.
     */
    private boolean resumed = true;

    /**
     * Main-looper handler with three message kinds. Retry restarts playback; position change loads
     * messages for one position; position range reloads a window after the playhead jumps back.
     * Because the listener posts through it, all of this state is touched on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REPLAY_MESSAGE_RETRY:
                    Logger.error(simpleName, "重连");
                    if (msg.what == REPLAY_MESSAGE_RETRY) {
                        // A retry does nothing while paused. If the device is still offline it
                        // requeues itself for 500 ms later; otherwise it restarts the URL and
                        // seeks back to seekTarget.
                        if (!paused) {
                            if (!AppUtil.isNetworkConnected()) {
                                scheduleRetry();
                            } else {
                                Logger.debug(simpleName, "mHandler seekto: " + seekTarget);
                                playPlaybackUrl();
                                videoPlayView.seekTo((int) seekTarget);
                            }
                        }
                    }
                    break;
                case REPLAY_MESSAGE_POSITION_CHANGE:
                    // Each new position loads its section and messages once. The same value
                    // arriving twice in a row is ignored, so progress ticks within the same second
                    // do not add duplicate chat lines.
                    final int currentPosition = msg.arg1;
                    Logger.debug(simpleName, "REPLAY_MESSAGE_POSITION_CHANGE: " + currentPosition);
                    if (PlayBackActivity.this.currentPosition != currentPosition) {
                        PlayBackActivity.this.currentPosition = currentPosition;
                        loadSectionForPosition(currentPosition);
                    }
                    break;
                case REPLAY_MESSAGE_POSITION_RANGE:
                    Logger.debug(simpleName, "REPLAY_MESSAGE_POSITION_CHANGE: " + seekTarget);
                    final int currentPosition1 = msg.arg1;
                    // The window starts 60 units before the reported position and is clamped at 0.
                    // For example, 300 gives 240 to 300, and 40 gives 0 to 40.
                    int start = currentPosition1 - 60;
                    // A range message is handled only when the stored position is ahead of the
                    // reported one. For example, stored 400 with a report of 300 reloads 240 to
                    // 300; stored 200 with a report of 300 is ignored.
                    if (PlayBackActivity.this.currentPosition < currentPosition1) {
                        break;
                    }
                    if (PlayBackActivity.this.currentPosition != currentPosition1) {
                        PlayBackActivity.this.currentPosition = currentPosition1;
                        loadSectionRange(start > 0 ? start : 0, currentPosition1);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Forwards controller callbacks into the handler as messages, so loading happens in arrival
     * order on the main thread no matter where the controller calls from.
     */
    private ZegoMediaControllerView.PositionChangeListener positionListener = new ZegoMediaControllerView.PositionChangeListener() {
        @Override
        public void onPositionChanged(int currentPosition) {
            Message msg = new Message();
            msg.arg1 = currentPosition;
            msg.what = REPLAY_MESSAGE_POSITION_CHANGE;
            handler.sendMessage(msg);
        }

        @Override
        public void onRangeChanged(int start) {
            Message msg = new Message();
            msg.arg1 = start;
            msg.what = REPLAY_MESSAGE_POSITION_RANGE;
            handler.sendMessage(msg);

        }
    };

    /**
     * Starting playback hides the hongbao UI and pausing the controller shows it again.
     */
    private ZegoMediaControllerView.MediaPlayListener mediaPlayListener = new ZegoMediaControllerView.MediaPlayListener() {
        @Override
        public void onPlay() {
            hideHongbao();
        }

        @Override
        public void onPause() {
            showHongbao();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so the base activity sees the status bar choice while it
        // sets up the window.
        setTransparentStatusBar(false);
        super.onCreate(savedInstanceState);
        context = this;
        this.enterTime = System.currentTimeMillis();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.playback_activity);
        // initData must run first: bindViews reads isAnchor, and the hongbao send below needs
        // hongbaoHelper. onConfigurationChanged needs the views bound.
        initData();
        bindViews();
        setupOrientationListener();
        // Applies the layout for the starting orientation. playbackVideo is still null here, so
        // portrait takes the 16:9 branch until the video info arrives and this runs again.
        onConfigurationChanged(getResources().getConfiguration());
        requestVideoInfo();
        registerEventBus();
        hongbaoHelper.send(HongbaoManager.DEFAULT_SCENE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent reuses this activity for another video. Clearing the loaded sections and
        // the stored position makes messages load again from scratch. initData also wipes Realm,
        // and the rest of the setup runs again with the new extras.
        sectionIndexes = new ArrayList<>();
        currentPosition = 0;
        initData();
        bindViews();
        setupOrientationListener();
        onConfigurationChanged(getResources().getConfiguration());
        requestVideoInfo();
        registerEventBus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shareDialog != null) {
            shareDialog.setupWindow();
        }
        // Hidden on every change; the clear-screen onEnter callback shows it again only in
        // landscape.
        openScreenButton.setVisibility(View.GONE);
        rootLayout.bindClearScreenHelper(clearScreenHelper);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout(newConfig);
            EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.SCREEN_ORIENTATION, "0"));

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout(newConfig);
            EventBus.getDefault().post(new EventCodes.EventMessage<>(EventCodes.SCREEN_ORIENTATION, "1"));
        }
    }

    /**
     * Portrait layout. Unless the record's orientation value is 2, the video box is the screen
     * width at 16:9, 82dp from the top. For example, 1080 px wide gives 1080*9/16 = 607 px after
     * integer division. With value 2 the sensor listener is disabled, the full-screen button is
     * hidden and the video fills the parent.
     */
    private void applyPortraitLayout(Configuration newConfig) {
        closeButton.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) watermark.getLayoutParams()).setMargins(0, (AppUtil.dpToPx(getContext(), 65.0F)), (AppUtil.dpToPx(getContext(), 10.0F)), 0);
        mediaController.setPadding(0, 0, 0, (AppUtil.dpToPx(context, 12.0F)));
        mediaController.setPortraitMode();
        // The null check short-circuits, so before the info loads this always takes the 16:9
        // branch; getLiveInfo must be non-null once the record is set.
        if (playbackVideo == null || 2 != playbackVideo.getLiveInfo().getOrientation()) {
            showFullScreenButton();
            backgroundVideo.setVisibility(View.VISIBLE);
            // The layout params object is changed in place rather than replaced.
            RelativeLayout.LayoutParams videoParentParams = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
            videoParentParams.width = ScreenUtil.getScreenWidth(getContext());
            videoParentParams.height = (videoParentParams.width * 9 / 16);
            videoParentParams.setMargins(0, (AppUtil.dpToPx(getContext(), 82.0F)), 0, 0);

        } else {

            if (orientationListener != null) {
                orientationListener.disable();
            }
            hideFullScreenButton();
            backgroundVideo.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams videoParentParams = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
            videoParentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoParentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            videoParentParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Landscape always fills the parent with no margins. The close button becomes INVISIBLE, so it
     * keeps its space, and the watermark and controller padding shrink.
     */
    private void applyLandscapeLayout(Configuration newConfig) {
        closeButton.setVisibility(View.INVISIBLE);
        ((RelativeLayout.LayoutParams) watermark.getLayoutParams()).setMargins(0, (AppUtil.dpToPx(getContext(), 23.0F)), (AppUtil.dpToPx(getContext(), 10.0F)), 0);
        mediaController.setPadding(0, 0, 0, (AppUtil.dpToPx(context, 4.0F)));
        mediaController.setLandscapeMode();
        hideFullScreenButton();
        RelativeLayout.LayoutParams videoParentParams = (RelativeLayout.LayoutParams) videoParent.getLayoutParams();
        videoParentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoParentParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoParentParams.setMargins(0, 0, 0, 0);
    }


    public void hideFullScreenButton() {
        fullScreenButton.setVisibility(View.GONE);
    }

    public void showFullScreenButton() {
        fullScreenButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the intent extras and resets the per-video state. A missing anchorId extra defaults to
     * 0, which also decides isAnchor. Event 113 is posted with "0" here; onDestroy posts it with
     * "1".
     */
    private void initData() {
        hongbaoManager = HongbaoManager.getInstance();
        hongbaoHelper = new HongbaoSender(this);
        watchTimeReporter = LevelIconHelper.getInstance();
        watchTimeReporter.setListener(this);
        videoId = getIntent().getStringExtra("videoId");
        int anchorId = getIntent().getIntExtra("anchorId", 0);
        anchorIdText = String.valueOf(anchorId);

        // With no saved user, isAnchor is false; otherwise it is true only when the saved uid
        // equals the extra.
        isAnchor = UserSession.loadUserInfo() == null ? false : UserSession.loadUserInfo().getUid() == anchorId;
        if (getIntent().hasExtra("isFromTvPageType")) {
            fromPageType = getIntent().getStringExtra("isFromTvPageType");
        }
        viewStartTime = System.currentTimeMillis();
        // Opens Realm only if it has never been opened or was closed, so a new intent reuses the
        // open instance before it is wiped.
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        clearRealm();
        EventBus.getDefault().post(new EventCodes.EventMessage<>(113, "0"));
    }

    /**
     * Finds every view and wires its listeners. The media controller stays hidden until
     * requestVideoInfo succeeds. The report and close buttons use this activity's onClick, and the
     * controller's share and exit-full-screen actions are routed to showShareDialog and
     * switchToPortrait.
     */
    private void bindViews() {
        videoParent = (RelativeLayout) findViewById(R.id.video_rl_parent);
        fullScreenButton = (ImageView) findViewById(R.id.open_full_screen);
        fullScreenButton.setOnClickListener(this);
        videoPlayView = (TXVideoPlayView) findViewById(R.id.video_player_view);
        videoPlayView.setLisener(this); //用于监听播放状态
        mediaController = (ZegoMediaControllerView) findViewById(R.id.media_controller_view);
        mediaController.setPositionChangerListener(positionListener);
        mediaController.setOnMediaPlayListener(mediaPlayListener);
        mediaController.setVisibility(View.GONE);
        likeAnimView = (LikeAnimView) findViewById(R.id.like_anim_view);
        chatListView = (ChatListView) findViewById(R.id.chat_list_view);
        chatListView.setOnItemClickListener(chatItemClickListener);
        chatListView.setup();
        rootLayout = (RelativeRootView) findViewById(R.id.root_layout);
        rootLayout.setDoubleTapListener(new RelativeRootView.DoubleTapListener() {
            @Override
            public void onDoubleTap() {
                Log.e(simpleName, "on Double Tap");
            }
        });
        topLayout = (RelativeLayout) findViewById(R.id.play_back_top_layout);
        viewerCountText = (TextView) findViewById(R.id.txt_viewer_count);
        ownerLogo = (ImageView) findViewById(R.id.imgVideoOwnerLogo);
        ImageLoader2.loadResource(this, R.drawable.main_default_header, R.drawable.main_default_header, ownerLogo);
        backgroundVideo = (ImageView) findViewById(R.id.img_background_video);
        followButton = (ImageView) findViewById(R.id.btn_follow);
        followButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.play_back_close);
        watermark = (ImageView) ViewUtils.findViewOf(this, R.id.water_mark);
        openScreenButton = (ImageView) findViewById(R.id.play_back_open_screen);
        mediaHideButton = (ImageView) findViewById(R.id.mediacontroller_play_hide_imgbtn);
        reportButton = (ImageView) findView(R.id.ib_report);
        reportButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        mediaHideButton.setOnClickListener(this);
        openScreenButton.setOnClickListener(this);
        nickNameText = (TextView) findViewById(R.id.txtNickName);
        waitingLayout = findViewById(R.id.waiting_layout);
        videoBackground = (ImageView) findViewById(R.id.img_video);
        mediaController.setOnClickShareButtom(new ZegoMediaControllerView.ShareClickListener() {
            @Override
            public void onShareClick() {
                showShareDialog();
            }
        });
        mediaController.setOnClickHideButtom(new ZegoMediaControllerView.HideButtonListener() {
        });

        mediaController.setOnCloseFullScreen(new ZegoMediaControllerView.CloseFullScreenListener() {
            @Override
            public void onCloseFullScreen() {
                switchToPortrait();
            }
        });
        // The clear-screen helper hides and restores the top bar, chat, controller and report
        // button together as one group.
        clearScreenHelper = new ClearScreenHelper(this, rootLayout);
        clearScreenHelper.setViews(topLayout, chatListView, mediaController, reportButton);
        clearScreenHelper.setListener(new ClearScreenListener() {
            @Override
            public void onEnter() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    openScreenButton.setVisibility(View.VISIBLE);
                    openScreenButton.setImageResource(R.drawable.btn_close_full_screen);
                }
                hideFullScreenButton();
            }

            @Override
            public void onPause() {
            }

            // Leaving clear-screen brings the full-screen button back only when the record's
            // orientation value is 1 and the device is in portrait.
            @Override
            public void onExit() {
                openScreenButton.setVisibility(View.GONE);
                if (playbackVideo != null && (1 == playbackVideo.getLiveInfo().getOrientation())) {
                    if (getContext().getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        showFullScreenButton();
                    }
                }
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onTap() {
            }

        });
        // The anchor sees the delete background on the same button; onClick then opens the delete
        // confirmation instead of the report dialog.
        if (isAnchor)
            reportButton.setBackgroundResource(R.drawable.bg_shortvideo_delete_selector);
        initDialogs();
    }

    /**
     * Creates the share, report and delete dialogs. In both click listeners, position 1 is the
     * confirm button and 0 is cancel.
     */
    private void initDialogs() {
        shareDialog = new ShareDialog(context);
        reportDialog = new ReportDialog(context);
        reportDialog.setClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int position) {
                if (position == 1) {
                    String reportString = reportDialog.getInputText();
                    // Null, empty and whitespace-only text such as "   " keep the dialog open and
                    // show a toast; only non-blank text is sent.
                    if (TextUtils.isEmpty(reportString) || reportString.trim().length() == 0) {
                        ToastUtil.show("请输入举报内容");
                    } else {
                        reportDialog.dismiss();
                        reportVideo(reportDialog.getInputText());
                    }
                } else if (position == 0) {
                    reportDialog.dismiss();
                }
            }
        });
        deleteDialog = new ConfirmDialog(context);
        deleteDialog.setClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int position) {
                // 确定删除
                if (position == 1) {
                    deleteDialog.dismiss();
                    deleteVideo();
                } else if (position == 0) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

    // 举报直播
    private void reportVideo(String content) {
        // Posts the stream id, the anchor id and the typed reason. Code 0 shows the success toast;
        // any other code or a transport failure shows the failure toast.
        new ApiClient.RequestBuilder()
                .addParam("stream_id", videoId).addParam("report_uid", anchorIdText).addParam("reason", content)
                .setFullBody(false).setUrl(ApiUrls.REPORT).build()
                .post(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> data, String responseString, int statusCode) {
                        handleResponse(((ResultData) data), responseString, statusCode);
                    }

                    public void handleResponse(ResultData<Object> response, String responseString, int statusCode) {
                        if (response.getCode() == 0) {
                            ToastUtil.show("举报成功");
                        } else {
                            ToastUtil.show("举报失败！");
                        }

                    }

                    @Override
                    public void onFail(int statusCode, String responseString) {
                        ToastUtil.show("举报失败！");
                    }
                });
    }

    private void deleteVideo() {
        // PATCHes the delete URL with the video id appended as a path segment. On code 0 it tracks
        // the event, posts event 115, shows a toast and closes the screen; other codes show the
        // server's message.
        new ApiClient.RequestBuilder().setUrl(ApiUrls.PLAYBACK_DELETE + "/" + videoId).setFullBody(false)
                .build().patch(new ResponseCallback<ResultData<PlaybackVideo>>() {
            @Override
            public void onSuccess(ResultData<PlaybackVideo> data, String responseString, int statusCode) {
                handleResponse(((ResultData) data), responseString, statusCode);
            }

            public void handleResponse(ResultData<PlaybackVideo> response, String responseString, int statusCode) {
                if (response.getCode() == 0) {
                    Analytics.track("mv_play_delete");
                    EventBus.getDefault().post(new EventCodes.EventMessage<>(115, "0"));
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onFail(int code, String s) {
                ToastUtil.show("删除失败！");
            }
        });
    }

    /**
     * Shows the waiting layout over a placeholder image; onFirstFrame hides it.
     */
    private void showWaiting() {
        waitingLayout.setVisibility(View.VISIBLE);
        videoBackground.setImageResource(R.drawable.live_video_background_player);
    }

    private void hideWaiting() {
        waitingLayout.setVisibility(View.GONE);
    }

    private void switchToPortrait() {
        // Marks a rotation as in progress before requesting portrait and clears portraitReady.
        // Until the sensor reports a portrait angle, the listener ignores landscape readings
        // instead of flipping the screen back.
        isRotating = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isLandscape = false;
        portraitReady = false;
    }

    private void switchToLandscape() {
        // The mirror of switchToPortrait: a landscape reading from the sensor completes the
        // rotation, and portrait readings are ignored until then.
        isRotating = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isLandscape = true;
        landscapeReady = false;
    }

    private void requestVideoInfo() {
        // The loading dialog and waiting layout stay up until the first frame, or until this
        // request fails, which also closes the screen.
        LoadingDialog.show(context);
        showWaiting();
        Logger.debug("MyCustomReceiver", "mVideoId=" + videoId);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.PLAYBACK_INFO)
                .addParam("stream_id", videoId)
                .addParam("anchor_id", anchorIdText)
                .setFullBody(true).build().post(new ResponseCallback<ResultData<PlaybackVideo>>() {
            @Override
            public void onSuccess(ResultData<PlaybackVideo> data, String responseString, int statusCode) {
                handleResponse((ResultData) data, responseString, statusCode);
            }

            public void handleResponse(ResultData<PlaybackVideo> response, String responseString, int statusCode) {
                Logger.info(simpleName, "requestVideo success");
                if (response == null)
                    return;

                if (response.getCode() == 0) {
                    // On code 0 the record is stored and a FeedModel carrying the stream id and
                    // anchor uid is built for the profile dialog. Integer.parseInt requires the
                    // anchor uid string to be numeric.
                    playbackVideo = response.getData();

                    feedModel = new FeedModel();
                    feedModel.setStreamId(videoId);
                    FeedModel.UserBean userBean = new FeedModel.UserBean();
                    if (null != userBean) {
                        userBean.setUid(Integer.parseInt(playbackVideo.getAnchorInfo().getUid()));
                        feedModel.setUser(userBean);
                    }

                    // The order matters: the controller becomes visible, the anchor header is
                    // filled, playback starts, and the layout is reapplied now that the
                    // orientation value is known.
                    mediaController.setVisibility(View.VISIBLE);
                    bindAnchorInfo();
                    playPlaybackUrl();
                    onConfigurationChanged(getResources().getConfiguration());
                } else {
                    // On a nonzero code the server message is shown if there is one, and the
                    // screen closes.
                    String msg = response.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    LoadingDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onFail(int code, String responseString) {
                // A transport failure shows a retry toast and closes the screen.
                ToastUtil.showLong("获取视频数据失败，请重试");
                LoadingDialog.dismiss();
                finish();
                Logger.error(simpleName, "responseString:" + responseString + " | throwable:" + responseString);
            }
        });
    }

    /**
     * Fills the header with the formatted total viewer count, the nickname and the avatar. It
     * makes the avatar open the anchor's profile and sets the follow button from the stored
     * attention status. Everything but the viewer count is skipped when there is no anchor info.
     */
    private void bindAnchorInfo() {
        viewerCountText.setText(NumberUtil.format((double) playbackVideo.getLiveInfo().getTotalViewerNum()));
        if (playbackVideo.getAnchorInfo() != null) {
            nickNameText.setText(playbackVideo.getAnchorInfo().getNickname());
            ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, playbackVideo.getAnchorInfo().getPhotoUrl(), ownerLogo);
            ownerLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUserProfile(Integer.parseInt(playbackVideo.getAnchorInfo().getUid()));
                }
            });
            updateFollowState(playbackVideo.getAnchorInfo().getUid(), playbackVideo.getAnchorInfo().isAttetionStatus());
        }
    }

    private void showUserProfile(int targetUid) {
        // On dismiss, the follow button is refreshed from the anchor's stored attention status.
        UserProfileDialog profileDialog = new UserProfileDialog(context, targetUid, feedModel, new ArrayList(), true);
        profileDialog.show();
        profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateFollowState(playbackVideo.getAnchorInfo().getUid(), playbackVideo.getAnchorInfo().isAttetionStatus());
            }
        });
    }

    //点播
    private void playPlaybackUrl() {
        // Only the HLS URL is played; the MP4 URL appears only in the log. The retry handler also
        // calls this to restart after a network loss.
        Logger.debug("haover", "---- path=" + playbackVideo.getLiveInfo().getHlsPlaybackUrl() + " pathMp4=" + playbackVideo.getLiveInfo().getHlsPlaybackUrlMp4());

        String path = playbackVideo.getLiveInfo().getHlsPlaybackUrl();
        videoPlayView.playWithRenderMode(path, false, true);
        // An orientation value of 2 forces portrait, matching the full-screen branch of
        // applyPortraitLayout.
        if (2 == playbackVideo.getLiveInfo().getOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void showShareDialog() {
        // Creates the dialog if needed and sets the share listener each time the dialog is shown;
        // the chosen platform name goes to shareToPlatform.
        if (shareDialog == null)
            shareDialog = new ShareDialog(context);
        shareDialog.show();
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void onShare(String platformName) {
                shareToPlatform(platformName);
            }
        });
    }

    public void shareToPlatform(final String platform) {
        // Returns without a request when the video info, the anchor info, the video id or the
        // anchor uid is missing.
        if (playbackVideo == null || playbackVideo.getAnchorInfo() == null)
            return;

        final String anchorId = playbackVideo.getAnchorInfo().getUid();
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(anchorId))
            return;

        int platformType = platformType(platform);

        // Fetches share text for this stream and platform code. On code 0 it converts the text
        // into a ShareDataBean of type "playback" and hands it to ShareUtils; other codes do
        // nothing, and a transport failure shows a toast.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHARE_INFO)
                .addParam("stream_id", videoId)
                .addParam("anchor_id", anchorId)
                .addParam("platfrom", platformType)
                .build()
                .get(new ResponseCallback<ResultData<ShareInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ShareInfoBean> data, String responseString, int statusCode) {
                        handleResponse(((ResultData) data), responseString, statusCode);
                    }

                    public void handleResponse(ResultData<ShareInfoBean> response, String responseString, int statusCode) {
                        if (response.getCode() == 0) {
                            ShareText shareText = ShareText.convertShareInfoToShareText(response.getData());
                            ShareDataBean shareValue = (new ShareDataBean.Builder())
                                    .setPlatform(platform)
                                    .setTittle(shareText.getTitle())
                                    .setText(shareText.getContent())
                                    .setImageUrl(shareText.getCoverUrl())
                                    .setUrl(shareText.getCallbackUrl())
                                    .setItem_id(videoId)
                                    .setType("playback")
                                    .setShare(true)
                                    .build();
                            ShareUtils.share(shareValue);
                        }
                    }

                    @Override
                    public void onFail(int code, String responseString) {
                        ToastUtil.showLong("获取分享文案失败");

                    }
                });


    }

    /**
     * Maps a platform name to the server's numeric code. For example, "QQ" gives 4 and "SinaWeibo"
     * gives 1; any other name gives 0. A null name throws NullPointerException from the string
     * switch.
     */
    public static int platformType(String platform) {
        switch (platform) {
            case "Wechat":
                return 2;
            case "WechatMoments":
                return 3;
            case "QQ":
                return 4;
            case "QZone":
                return 5;
            case "SinaWeibo":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Builds the intent whose "videoId" and "anchorId" extras initData reads.
     */
    public static Intent createIntent(Context context, String videoId, int anchorId) {
        Intent intent = new Intent(context, PlayBackActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("anchorId", anchorId);
        return intent;
    }

    /**
     * Adds the page type that reportWatchTime matches against "chess", "poker" and "beauty"; any
     * other value is never tracked.
     */
    public static Intent createIntentWithPageType(Context context, String videoId, int anchorId, String pageType) {
        Intent intent = createIntent(context, videoId, anchorId);
        intent.putExtra("isFromTvPageType", pageType);
        return intent;
    }

    @Override
    public void onFirstFrame() {
        // The controller gets the underlying player only once frames are rendering, and the
        // loading overlays are dismissed at the same point.
        mediaController.setMediaPlayer(videoPlayView.getmLivePlayer());
        LoadingDialog.dismiss();
        hideWaiting();
    }

    @Override
    public void onProgress(int position, int duration) {
        // Passes position and duration through to the controller, which reports positions back
        // through positionListener.
        mediaController.updateProgress(position, duration);
    }

    @Override
    public void onNetError() {
        // Offline, the retry waits for the network and restarts at the last position.
        if (!AppUtil.isNetworkConnected()) {
            seekTarget = currentPosition;
            scheduleRetry();
        } else {
            // While the network is still up, the error is treated as final and the end page opens.
            openEndPage();
        }
    }

    @Override
    public void onPlayEnd() {
        closeAndShowEnd();
    }

    @Override
    public void onResult(int errorCode) {

    }

    public void closeAndShowEnd() {
        // Both dialogs must already exist; initDialogs creates them during setup.
        if (shareDialog.isShowing()) {
            shareDialog.cancel();
        }
        if (reportDialog.isShowing()) {
            reportDialog.cancel();
        }
        // Reports the finish without waiting and ignores the result; the end page opens right
        // away.
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.PLAYBACK_FINISH)
                .addParam("stream_id", videoId)
                .addParam("anchor_id", anchorIdText)
                .setFullBody(false).build()
                .get(new ResponseCallback<ResultData<MKUser>>() {
                    @Override
                    public void onSuccess(ResultData<MKUser> data, String responseString, int statusCode) {
                        handleResponse((ResultData) data, responseString, statusCode);
                    }

                    public void handleResponse(ResultData<MKUser> response, String responseString, int statusCode) {
                    }

                    @Override
                    public void onFail(int code, String responseString) {
                    }
                });

        // The end page gets the stream id, total viewers, cover, playback type and anchor uid.
        // This screen finishes only if startActivity succeeds; on an exception it is logged and
        // the screen stays open.
        Intent intent = LiveEndActivity
                .createIntent(context,
                        playbackVideo.getLiveInfo().getStreamId(),
                        false,
                        playbackVideo.getLiveInfo().getTotalViewerNum(),
                        playbackVideo.getLiveInfo().getCover(),
                        0L,
                        LiveEndActivity.TYPE_PLAYBACK, -1L, "0", -1L,
                        playbackVideo.getAnchorInfo().getUid());
        try {
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles each button by its view id. Close finishes, follow follows the anchor, the
        // open-screen button returns to portrait, and the full-screen button switches to
        // landscape.
        int id = view.getId();
        if (id == R.id.play_back_close) {
            finish();
        } else if (id == R.id.btn_close) {
            finish();
        } else if (id == R.id.btn_follow) {
            followUser(playbackVideo.getAnchorInfo().getUid());
        } else if (id == R.id.play_back_open_screen) {
            switchToPortrait();
        } else if (id == R.id.mediacontroller_play_hide_imgbtn) {
            // The hide button toggles only the report button's visibility.
            if (reportButton.getVisibility() == View.VISIBLE) {
                reportButton.setVisibility(View.GONE);
            } else {
                reportButton.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ib_report) {
            // The report button is hidden before its dialog opens. The anchor gets the delete
            // confirmation and everyone else gets the report dialog.
            reportButton.setVisibility(View.GONE);
            if (isAnchor) {
                deleteDialog.showConfirm(-1, "提示", "确定删除本段视频吗?", "取消", "确定");
            } else {

                reportDialog.show();
            }
        } else if (id == R.id.open_full_screen) {
            switchToLandscape();
        }

    }

    private void followUser(String targetUserId) {
        // Posts the anchor uid. On code 0 any nonzero attention status is stored as followed, the
        // button is hidden, event 133 is posted, the click is tracked and a toast is shown. Other
        // codes change nothing.
        new ApiClient.RequestBuilder()
                .addParam("f_uid", targetUserId).setUrl(ApiUrls.FOLLOW)
                .build()
                .post(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String responseString, int statusCode) {
                        handleResponse((ResultData) data, responseString, statusCode);
                    }

                    public void handleResponse(ResultData<SimpleUser> response, String responseString, int statusCode) {
                        if (response.getCode() == 0) {
                            int isFollow = response.getData().getAttetion_status();
                            playbackVideo.getAnchorInfo().setAttetionStatus(isFollow != 0);
                            followButton.setVisibility(View.GONE);
                            EventBus.getDefault().post(new EventCodes.EventMessage<>(133, ""));
                            Analytics.track("live_click_follow");
                            showToast("关注成功");
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String responseString) {
                        showToast("关注失败");
                    }
                });
    }

    @Override
    protected void onPause() {
        // enterTime is not reset on resume, so each pause reports the time since onCreate, not
        // since the last resume.
        Analytics.trackDuration("home_replay_room", System.currentTimeMillis() - enterTime);
        super.onPause();
        // Setting paused stops a pending retry from restarting playback. Clearing resumed makes
        // the hongbao callbacks ignore late results.
        paused = true;
        mediaController.onPause();
        reportWatchTime();
        resumed = false;
        hideHongbao();
        watchTimeReporter.pauseWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the span that reportWatchTime measures, then reverses what onPause did.
        viewStartTime = System.currentTimeMillis();
        paused = false;
        mediaController.onResume();
        NetStateReceiver.report(App.getContext(), "preWatchLiveVideo");
        resumed = true;
        showHongbao();
        watchTimeReporter.startWatch(2, videoId);
    }

    private void updateFollowState(String attentionUid, boolean followStatus) {
        // A followed anchor hides the button. Otherwise the button is shown unless the anchor is
        // the logged-in user; for example, uid "42" with session uid 42 hides it.
        if (followStatus) {
            followButton.setVisibility(View.GONE);
        } else {
            // Integer.valueOf throws on a non-numeric uid; with no user session the button is
            // shown.
            final int anchorId = Integer.valueOf(attentionUid).intValue();
            if (UserSession.loadUserInfo() == null || anchorId != UserSession.loadUserInfo().getUid())
                followButton.setVisibility(View.VISIBLE);
            else
                followButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: the clear-screen helper, event 113 with "1", wiping and closing
        // Realm, the sensor listener, stopping the player, then dropping event and handler
        // registrations.
        if (clearScreenHelper != null) {
            clearScreenHelper.release();
            clearScreenHelper = null;
        }
        EventBus.getDefault().post(new EventCodes.EventMessage<>(113, "1"));
        closeRealm();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
        Logger.error(simpleName, "onDestroy");
        videoPlayView.stop(false);
        releaseResources();
    }

    /**
     * Unregisters from the event bus, drops every queued handler message so no retry or position
     * message runs after destroy, and releases the watch-time helper.
     */
    private void releaseResources() {
        unregisterEventBus();
        handler.removeCallbacksAndMessages(null);
        watchTimeReporter.release();
    }

    private void reportWatchTime() {
        // For example, a resume followed by a pause 90000 ms later with page type "poker" tracks
        // 90000 under "tv_poker". An empty or unknown page type tracks nothing.
        long usageTime = System.currentTimeMillis() - viewStartTime;
        if ("chess".equals(fromPageType)) {
            Analytics.trackDuration("tv_chess", usageTime);
        } else if ("poker".equals(fromPageType)) {
            Analytics.trackDuration("tv_poker", usageTime);
        } else if ("beauty".equals(fromPageType)) {
            Analytics.trackDuration("tv_beauty", usageTime);
        }
    }

    private void openEndPage() {
        // The isFinishing guard keeps a second error after finish() from starting another end
        // page.
        if (!isFinishing()) {
            Intent intent = LiveEndActivity.createIntent(context, playbackVideo.getLiveInfo().getStreamId(), false,
                    playbackVideo.getLiveInfo().getTotalViewerNum(), playbackVideo.getLiveInfo().getCover(), 0L,
                    LiveEndActivity.TYPE_PLAYBACK, -1L, "0", -1L, playbackVideo.getAnchorInfo().getUid());
            try {
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void scheduleRetry() {
        // Clears every pending message first, so at most one retry is queued. Any queued position
        // messages are dropped along with it.
        handler.removeCallbacksAndMessages(null);
        // The retry fires 500 ms later; if the device is still offline, the handler queues another
        // one.
        handler.sendMessageDelayed(handler.obtainMessage(REPLAY_MESSAGE_RETRY), 500L);
    }

    private void loadSectionForPosition(final long position) {
        // Loads the section that holds this position. Once the section is ready, the messages at
        // this position are shown again, because the immediate attempt in loadSectionsFor may run
        // before the data is in Realm.
        loadSectionsFor(position, new SectionCallback() {
            @Override
            public void onSectionReady() {
                loadMessagesAt(position);
            }
        });
    }

    private void loadSectionsFor(long position, SectionCallback callback) {
        // each section covers five minutes
        int secIndex = (int) ((position / 5) / 60);
        // A section missing from sectionIndexes is requested; one already recorded is not
        // requested again here.
        if (!sectionIndexes.contains(secIndex)) {
            loadSection(secIndex, callback);
        }
        // The next section is fetched one minute before the current one ends. Section 0 does this
        // at 240 and section 1 at 2*300-60 = 540. Only that exact position triggers it, so a jump
        // past it skips the prefetch.
        if (secIndex == 0 && position == 240) {
            loadSection(secIndex + 1, callback);
        }
        if (secIndex > 0 && position == (secIndex + 1) * 5 * 60 - 60) {
            loadSection(secIndex + 1, callback);
        }

        // Messages are shown at once from what Realm already holds, whether or not a fetch was
        // started.
        loadMessagesAt(position);
    }

    private void loadSectionRange(final long start, final long end) {
        // Checked before any fetch starts. When both ends' sections are already loaded the range
        // is shown immediately; otherwise the section callbacks show it once the data is ready.
        // For example, 240 to 300 needs sections 0 and 1.
        final boolean fetched = sectionIndexes.contains((int) ((start / 5) / 60)) && sectionIndexes.contains((int) ((end / 5) / 60));
        loadSectionsFor(start, new SectionCallback() {
            @Override
            public void onSectionReady() {
                onPositionRange(start, end);
            }
        });
        loadSectionsFor(end, new SectionCallback() {
            @Override
            public void onSectionReady() {
                onPositionRange(start, end);
            }
        });
        if (fetched) {
            onPositionRange(start, end);
        }

    }

    public void onPositionRange(long start, long end) {
        // Shows every message between start and end, then toggles seekFlag.
        loadRangeMessages(start, end);
        seekFlag = !seekFlag;
    }

    /**
     * Passed through loadSection to ReplayManager.fetchSection; each implementation here re-reads
     * messages when it is called.
     */
    public interface SectionCallback {
        void onSectionReady();
    }

    /**
     * Indexes of sections already requested. The list is replaced by the one fetchSection returns
     * and is reset on a new intent.
     */
    private List<Integer> sectionIndexes = new ArrayList<>();

    private void loadSection(final int index, final SectionCallback callback) {
        Logger.debug("aaaaaa", "getSectionMsgFromServer: " + index);
        List<PlaybackVideo.SubtitleInfoBean> subtitleInfo = playbackVideo.getSubtitleInfo();
        // replayManager is assigned before the subtitle check. Because sectionIndexes starts
        // empty, the first position always reaches here, so replayManager is set before
        // loadMessagesAt uses it.
        replayManager = ReplayManager.getInstance();
        if (subtitleInfo != null) {
            PlaybackVideo.SubtitleInfoBean sectionInfo = findSubtitleBean(index, subtitleInfo);
            // Does nothing when the record has no subtitle list or no entry matches the index.
            if (sectionInfo != null) {
                sectionIndexes = replayManager.fetchSection(sectionIndexes, sectionInfo.getFileUrl(), index, callback);
            }
        }
    }

    /**
     * Linear scan that skips null entries. If two entries share the index the later one wins, and
     * it returns null when none match.
     */
    private PlaybackVideo.SubtitleInfoBean findSubtitleBean(final int index, List<PlaybackVideo.SubtitleInfoBean> infos) {
        PlaybackVideo.SubtitleInfoBean infoBean = null;
        for (PlaybackVideo.SubtitleInfoBean item : infos) {
            if (item != null && index == item.getIndex()) {
                infoBean = item;
            }
        }
        return infoBean;
    }

    boolean seekFlag = false;

    private void loadMessagesAt(final long position) {
        // The Realm query runs inside runOnUiThread. Realm results belong to the thread that
        // created them, and the call runs at once when already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RealmResults<NewReplayMessage> msgs = replayManager.getMessagesAt(position);
                if (msgs != null) {
                    showReplayMessages(msgs);
                }
            }
        });
    }

    ChatListView.ChatItemClickListener chatItemClickListener = new ChatListView.ChatItemClickListener() {
        @Override
        public void onItemClick(BaseMessage baseMessage, int position) {
            // Only viewer items react. A viewer opens a profile unless it is the logged-in user or
            // its id is below 100.
            if (baseMessage instanceof BaseViewer) {
                BaseViewer baseViewer = ((BaseViewer) baseMessage);
                final int uid = baseViewer.getObjectId();
                if ((UserSession.loadUserInfo() == null || uid != UserSession.loadUserInfo().getUid()) && uid >= 100)
                    showUserProfile(uid);
            }
        }

        @Override
        public void onRefresh() {
        }
    };

    private void loadRangeMessages(final long start, final long end) {
        // Reads every message between start and end from ReplayManager and shows them.
        showReplayMessages(replayManager.getMessages(start, end));
    }

    private void clearRealm() {
        // Opens a write transaction only if none is open, deletes all objects in the default Realm
        // and commits, so messages cached for a previous video are gone before loading starts.
        if (realm != null) {
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            realm.deleteAll();
            realm.commitTransaction();

        }
    }

    private void closeRealm() {
        // Wipes Realm the same way as clearRealm, then closes it. If anything throws, an open
        // transaction is cancelled so the database is not left mid-write.
        try {
            if (realm != null) {
                if (!realm.isInTransaction()) {
                    realm.beginTransaction();
                }
                realm.deleteAll();
                realm.commitTransaction();
                realm.close();
            }
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        }
    }

    private void showReplayMessages(List<NewReplayMessage> msgs) {
        // A null or empty list is ignored; otherwise the messages are dispatched in list order.
        if (msgs == null || msgs.size() <= 0) {
            return;
        }

        for (int i = 0; i < msgs.size(); i++) {
            // 显示消息
            dispatchReplayMessage(msgs.get(i));
        }
    }

    public BaseViewer toViewer(NewReplayMessage message){
        // Builds a chat viewer from the message's user id, photo, nick and level, with comment
        // text made from the message text. The content data must be non-null;
        // dispatchReplayMessage catches the exceptions.
        BaseViewer baseMessage = new BaseViewer(
                message.getUserId(),
                message.getContent().getData().getPhotoUrl(),
                message.getContent().getData().getNick());
        baseMessage.setLevel(message.getContent().getData().getLevel());
        baseMessage.setContent(baseMessage.buildCommentText(message.getContent().getData().getText()));
        return baseMessage;
    }

    private void addChatMessage(BaseMessage message) {
        chatListView.addMessage(message);
    }

    private void dispatchReplayMessage(NewReplayMessage message) {
        // Messages without content are skipped. Type 1 is shown as a comment and type 2 is shown
        // with fixed text; other types are dropped.
        if (message == null || message.getContent() == null) {
            return;
        }
        Logger.debug("aaaaaa", "lctype: " + message.getContent().getData());
        switch (message.getContent().getType()) {
            case 1:
                try {
                    Logger.debug("aaaaaa", "1 " + message.getContent().toString());
                    addChatMessage(toViewer(message));
                } catch (Exception e) {
                    Logger.error(simpleName, "userId:" + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // The message comes from Realm, so its text can only be changed inside a write
                    // transaction. Realm is reopened first if onDestroy or another path closed it.
                    MessageContent content = message.getContent();
                    //如果realm已经关闭，则重新打开
                    if (realm.isClosed()) {
                        realm = Realm.getDefaultInstance();
                    }
                    if (!realm.isInTransaction()) {
                        realm.beginTransaction();
                    }
                    // The fixed text is written into the stored message and committed before the
                    // viewer is built, so toViewer picks it up.
                    content.getData().setText("来捧场了");
                    realm.commitTransaction();
                    BaseViewer baseMessage = toViewer(message);

                    Logger.debug("aaaaaa", "2 " + message.getContent().toString());
                    addChatMessage(baseMessage);
                } catch (Exception e) {
                    Logger.error(simpleName, "userId:" + e.getMessage());
                    e.printStackTrace();
                    // A failure inside the write cancels the open transaction so later writes can
                    // start their own.
                    if (realm.isInTransaction()) {
                        realm.cancelTransaction();
                    }
                }
                break;
        }
    }

    /**
     * The what codes the handler switches on; retry messages are queued by scheduleRetry.
     */
    protected static final int REPLAY_MESSAGE_RETRY = 1;
    protected static final int REPLAY_MESSAGE_POSITION_CHANGE = 2;
    protected static final int REPLAY_MESSAGE_POSITION_RANGE = 3;

    /**
     * Rebuilds the sensor listener, first disabling any earlier one so a new intent does not leave
     * two active. Angles from 0 to 30 and from 330 up count as portrait, 230 to 310 counts as
     * landscape, and everything else is ignored, including -1 when the device lies flat.
     */
    private final void setupOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if ((orientation >= 0 && orientation <= 30) || orientation >= 330) {
                    // With no button rotation pending, the sensor alone flips the screen. For
                    // example, a reading of 270 while in portrait requests landscape.
                    if (isRotating == false) {
                        if (isLandscape) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            isLandscape = false;
                            isRotating = false;
                        }
                    } else if (isLandscape == false || landscapeReady == true) {
                        portraitReady = true;
                        isRotating = false;
                        isLandscape = false;
                    }
                } else if (orientation >= 230 && orientation <= 310) {
                    if (isRotating == false) {
                        if (!isLandscape) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            isLandscape = true;
                            isRotating = false;
                        }
                    } else if (isLandscape == true || portraitReady == true) {
                        landscapeReady = true;
                        isRotating = false;
                        isLandscape = true;
                    }
                }
            }
        };

        orientationListener.enable();
    }

    public void updateFollowButton(int attentionStatus) {
        // Status 1 or 3 counts as followed and hides the button. Otherwise the button stays hidden
        // only when the anchor is the logged-in user, and the stored status is cleared in the
        // other case.
        if(attentionStatus == 1 || attentionStatus == 3){
            followButton.setVisibility(View.GONE);
            playbackVideo.getAnchorInfo().setAttetionStatus(true);
        }else{
            final int anchorId = Integer.valueOf(playbackVideo.getAnchorInfo().getUid()).intValue();
            if (anchorId == UserSession.loadUserInfo().getUid())
                followButton.setVisibility(View.GONE);
            else {
                playbackVideo.getAnchorInfo().setAttetionStatus(false);
                followButton.setVisibility(View.VISIBLE);
            }
        }
    }

    //监听通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<String> msg) {
        // Code 52 carries a numeric attention status, which Integer.valueOf parses. Code 114
        // pauses the player on "0" and resumes it on "1". NET_STATE forwards its value to the
        // network-state report.
        int code = msg.getCode();
        if (52 == code) {
            updateFollowButton(Integer.valueOf(msg.getValue()));
        } else if (114 == code) {
            String value = msg.getValue();
            if ("0".equals(value)) {
                videoPlayView.pause();
            } else if ("1".equals(value)) {
                videoPlayView.resume();
            }
        } else if(EventCodes.NET_STATE == code){
            NetStateReceiver.reportValue(this, "preWatchLiveVideo", msg.getValue());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. Other keys go to the default handling.
        boolean handled = true;
        // Back in landscape returns to portrait instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLandscape) {
                switchToPortrait();
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onHongbaoConfig(HongbaoConfigBean config) {
        // A config is kept only while this screen is resumed and not finishing. Storing it lets
        // showHongbao prepare instead of asking for the default scene again.
        if (!isFinishing() && resumed) {
            hongbaoConfig = config;
            showHongbao();
        }
    }

    @Override
    public void onHongbaoSend(HongbaoSendBean sendBean) {
        if (!isFinishing() && resumed) {
            // Send results are handled only in portrait. With the switch value at 1 the manager
            // handles the result; otherwise another send is requested with the result's id.
            if (isPortrait()) {
                if (1 == hongbaoConfig.getRed_package_switch()) {
                    hongbaoManager.handleSend(this, hongbaoHelper, sendBean, hongbaoConfig);
                } else {
                    hongbaoHelper.send(sendBean.getId());
                }
            }
        }
    }

    @Override
    public void onHongbaoOpen(HongbaoOpenBean openBean) {
        if (!isFinishing() && resumed) {
            // Opening is handed to the manager only while resumed and not finishing.
            hongbaoManager.handleOpen(this, hongbaoHelper, openBean, hongbaoConfig);
        }
    }

    @Override
    public void onHongbaoPound(HongbaoPoundBean poundBean) {
        if (!isFinishing() && resumed) {
            // The same gate applies before the manager handles a pound result.
            hongbaoManager.handlePound(this, hongbaoHelper, poundBean);
        }
    }

    @Override
    public void onHongbaoError(int code, String error) {
        // Errors show as a toast only while this screen is visible.
        if (!isFinishing() && resumed) {
            showToast(error);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Nothing happens when hongbao is disabled or the viewer is the anchor. Without a config, the
     * default scene is requested while resumed. With a config, the manager prepares it and, once
     * ready in portrait, the pending default-scene send is cancelled and sent again.
     */
    private void showHongbao() {
        if (!hongbaoManager.isEnabled() || isAnchor) {
            return;
        }
        if (hongbaoConfig == null) {
            if (resumed && hongbaoHelper != null) {
                hongbaoHelper.send(HongbaoManager.DEFAULT_SCENE);
            }
        } else {
            hongbaoManager.prepare(hongbaoConfig, HongbaoManager.DEFAULT_SCENE, new HongbaoManager.PrepareCallback() {
                @Override
                public void onReady() {
                    if (isPortrait()) {
                        hongbaoHelper.cancel(HongbaoManager.DEFAULT_SCENE);
                        hongbaoHelper.send(HongbaoManager.DEFAULT_SCENE);
                    }
                }
            });
        }
    }

    private void hideHongbao() {
        // Releases the manager's hongbao state; onPause and controller playback call this.
        if (hongbaoManager != null) {
            hongbaoManager.release();
        }
    }

    @Override
    public void onWatchTimeSubmit() {
        Logger.error(simpleName, "onWatchTimeSubmit, Submit Success");
    }

    @Override
    public void onWatchTimeResult(boolean success, int level, String levelTip) {
        // The level tip is shown only for a successful result; failures are silent.
        if (success) {
            showToast(levelTip);
        }
    }
}
