/*
 * Plays one short video at a time inside a swipeable playback layout and runs the controls around
 * it: cover and loading display, like, follow, comment, share, report, delete, save-to-album and a
 * red-packet countdown. The arguments build a placeholder current feed. A ShortVideoPresenter then
 * fetches the full feed, which arrives in showVideo to be played and bound to the views, and each
 * swipe delivers the next feed through onVideoChanged. An interactive video (type 1) ends by
 * animating in up to two choices, and picking one plays that branch and then requests its data
 * with the choice id. Four pause flags record who paused playback, and each resume path checks
 * them so that one source does not undo another's pause.
 */
package com.soltarix.mktv.shortvideo.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BaseFragment;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;
import com.soltarix.mktv.common.hongbao.presenter.HongbaoSender;
import com.soltarix.mktv.common.util.PermissionUtil;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.ConfirmDialog;
import com.soltarix.mktv.common.view.ReportDialog;
import com.soltarix.mktv.common.view.ViewStyleHelper;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.KeyboardHeightHelper;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.core.PrefUtil;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.core.VideoAlbumUtil;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.home2.comment.CommentDialogFragment;
import com.soltarix.mktv.home2.model.CommentBean;
import com.soltarix.mktv.home2.model.CommentNumSyncBean;
import com.soltarix.mktv.home2.model.CommentResult;
import com.soltarix.mktv.home2.model.EventRelationBean;
import com.soltarix.mktv.home2.presenter.CommentContract;
import com.soltarix.mktv.home2.presenter.CommentPresenter;
import com.soltarix.mktv.home2.view.VisibleImageView;
import com.soltarix.mktv.live.view.PlaybackRootLayout;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.news.model.NewsCommentBean;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.model.InteractionVideoModel;
import com.soltarix.mktv.play.model.ShareInfoBean;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.helper.LevelIconHelper;
import com.soltarix.mktv.helper.contract.WatchTimeContract;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.UgcDramaMakeActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;
import com.soltarix.mktv.shortvideo.record.DramaVideoRecordActivity;
import com.soltarix.mktv.shortvideo.record.ShortVideoContract;
import com.soltarix.mktv.shortvideo.record.ShortVideoPresenter;
import com.soltarix.mktv.shortvideo.view.DramaCountdownView;
import com.soltarix.mktv.usercentre.config.ImageUriProvider;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.presenter.UserCentreContract;
import com.soltarix.mktv.usercentre.presenter.UserPresenter;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.view.DownloadDialog;
import com.soltarix.mktv.view.ScaleImageView;
import com.soltarix.mktv.view.ShareVideoDialog;
import com.soltarix.mktv.view.custom.BaseDialog;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.fresco.WebpAnimOneShotView;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for the short-video, user and comment presenters and as the listener for the
 * player, comment text, share dialog, download dialog and video editor. Every callback acts on the
 * single current video held in feedModel, videoId and anchorId, which onVideoChanged and showVideo
 * replace as the user swipes.
 */
public class ShortVideoPlayFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        HongbaoContract.Callback, WatchTimeContract.Callback,
        CommentContract.View2, PlaybackRootLayout.OnSwitchVideoListener,
        ShortVideoContract.ShortVideoView, UserCentreContract.View2, DownloadDialog.CancelListener, ShareVideoDialog.VideoActionListener, TXVideoEditer.TXVideoGenerateListener {
    private static final String TAG = ShortVideoPlayFragment.class.getSimpleName();

    private KeyboardHeightHelper commentInputHelper;             // 评论输入框的高度助手
    private ConfirmDialog deleteDialog;                          // 确认删除的对话框
    private ReportDialog reportDialog;
    private View topicLayout;                           // 话题布局
    private View leftButtonsLayout;                     // 含有分享点赞等按钮的欄位
    private WebpAnimOneShotView likeAnimationView;      // 点赞的动画
    private WebpAnimView liveMarkIcon;
    private ShareVideoDialog shareDialog;               // 分享的对话框
    private WebpAnimView loadingView;                   // loading图标
    private DramaCountdownView countdownView;                       // 互动视频的倒计时

    private int videoType;                              // 视频类型：0-单次视频，1-互动视频
    private String videoId;                             // 视频Id
    private String anchorId;                            // 拥有者Id
    /**
     * Picks the branch in onLoadMore that fetches more feeds. initArguments overwrites it in both
     * of its argument paths, so "29Homes" only applies before onCreate has run.
     */
    private String fromPage = "29Homes";                // 来自哪一页

    private View countdownTipsLayout;                   // 倒计时提示
    private String choiceId;                            // 互动视频所选ID
    private VisibleImageView pauseIcon;                 // 暂停和继续的Icon
    private RelativeLayout commentLayout;               // 评论布局
    private ImageView backgroundImage;  // 背景图
    private ScaleImageView coverImage; // 封面图
    private Context context;
    private NewsCommentBean newsComment = null; // 评论详情页
    private boolean viewPagerCanScroll = true; // 是否拥有滑动ViewPager

    private RelativeLayout broadcastingLayout;

    private ImageView likeButton;
    private ImageView shareButton;
    private ImageButton closeButton;
    private ImageView followButton;
    private ImageView commentButton;
    private AsyncImageView userIconView;
    private AsyncImageView userIconButton;
    private ImageView sendButton;               // 发送评论的按钮

    private EditText commentInput;              // 输入评论的评论输入框
    private int commentCount;                   // 服务器存储的评论数
    private int shareCount;

    private View optionALayout;                 // 选项A的布局
    private View optionBLayout;                 // 选项B的布局
    private View optionLayout;                  // A/B选择的布局
    private View optionBgLayout;                // A/B选择的背景布局
    private View shareGuideLayout;
    private TextView optionAText, optionBText;  // A和B选择的文本
    private TextView broadcastingText;

    private int likeCount = 0;                // 服务器存储的点赞数
    private boolean isLiked = false;          // 是否点赞过视频
    private int pageNumber;                   // 下一页的Index
    /**
     * Number of pages delivered to showFeeds. Multiplied by 20 it gives the offset of the next
     * user-video request, e.g. after 2 pages the offset is 40. onDestroy resets it to 0.
     */
    private int loadedPages = 0;
    /**
     * Set to false by showFeeds once a page has fewer than 20 counted items, which stops both
     * initPresenters and onLoadMore from requesting more user videos.
     */
    private boolean hasMore = true;           // 是否还有更多视频

    private HongbaoManager hongbaoManager = null;
    private HongbaoSender hongbaoSender = null;
    private HongbaoConfigBean hongbaoConfig = null;

    private UserPresenter userPresenter;
    private ShortVideoPresenter recordController;
    /**
     * Collects every page that showFeeds receives. The whole merged list is written to DataManager
     * after each page, so the shared display feed grows page by page.
     */
    private List<FeedModel> feedList = new ArrayList<>();
    private FeedModel feedModel;                     // 当前视频信息
    /**
     * 0 while the main clip of an interactive video plays, 1 after choice A, 2 after choice B. It
     * is reset to 0 on every video switch. A non-zero value stops showCover and
     * requestCurrentVideo from reloading the feed's cover image.
     */
    private int optionState = 0;                     // 选项状态
    /**
     * Set by showVideo when the delivered feed has no options. onPlayEnd then advances to the next
     * video instead of showing choices, and clears the flag.
     */
    private boolean optionsPending = false;

    private String liveStreamId;                     // 当前直播中的直播ID
    private String belongPage;
    private String preBelongPage;                    // 前一个页面
    private String pendingVideoPath = "";            // 等待播放的本地视频路径
    private String coverPath = "";
    private boolean isFullScreen = true;             // 是否是全面屏幕的视频

    private TextView commentCountText;        // 服务器存储的评论数
    private TextView shareCountText;          // 服务器存储的分享数

    private boolean pausedByUser = false;     // 页面暂停或不可见所触发的暂停
    /**
     * Set by onPause and by the mobile-data hold in onFirstFrame. onResume resumes only while it
     * is set and then clears it. onVisibleToUser and the keyboard-hide path refuse to resume while
     * it is set.
     */
    private boolean pausedByPlayer = false;   // 播放器生命周期所触发的暂停
    private boolean pausedByButton = false;   // 播放界面的触摸所触发的暂停
    private boolean pausedForDialog = false;  // 点击评论按钮所触发的暂停

    private TextView bestChoiceText;                    // 最优解的标签
    private LevelIconHelper playbackStats = null;               // 观看数据上报
    private boolean commentInputShown = false;          // 评论布局是否正在显示
    /**
     * Start of the open watch-time interval. reportWatchTime measures from it and restarts it, and
     * hiding the pause icon restarts it too, so paused spans are not counted.
     */
    private long playStartTime = System.currentTimeMillis();               // 用来记录观看时长的时间
    private boolean isPlaying = false;
    private PlaybackRootLayout playbackRootLayout;

    private ImageView joinButton;
    private boolean isVisibleToUser = false;
    private CommentDialogFragment commentDialog;
    private boolean isSelfVideo = false;

    private TXVideoPlayView videoPlayView;
    private long pageEnterTime;
    /**
     * Start of the play-duration interval that reportPlayDuration sends to analytics. Each report
     * restarts it.
     */
    private long videoStartTime = 0L;

    private boolean unusedFlag = false;

    /**
     * Created on the first save and reused for later saves. onCancel cancels it.
     */
    private TXVideoEditer videoEditor;
    private TXVideoInfoReader videoInfoReader;

    // 播放页内控件点击的回调
    private final PlaybackRootLayout.PlaybackCallback playbackCallback = new PlaybackRootLayout.PlaybackCallback() {
        @Override
        public void onViewClick(int viewId) {
            // Like taps go through animateClick, which runs loadVideoById as soon as the bounce
            // starts. loadVideoById cancels the like when isLiked is set and likes the video
            // otherwise.
            if (viewId == R.id.tv_like_count || viewId == R.id.btn_like) {
                hideKeyboard();
                animateClick(likeButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadVideoById(videoId, anchorId);
                    }
                });
            } else if (viewId == R.id.tv_topic_name) {
                Analytics.onEvent("mv_play_topic");
                // Opening the topic needs a feed. Both analytics events are logged only after the
                // first one, and the topic screen opens with the id, title, intro and type of the
                // current feed.
                if (ShortVideoPlayFragment.this.feedModel != null) {
                    Analytics.onEvent("imv_shoot_script");
                    getContext().startActivity(ShortVideoTopic2Activity.createIntent(ShortVideoPlayFragment.this.context, ShortVideoPlayFragment.this.feedModel.getTopicId(), ShortVideoPlayFragment.this.feedModel.getTopicTitle(), ShortVideoPlayFragment.this.feedModel.getTopicIntro(), ShortVideoPlayFragment.this.feedModel.getVideoType()));
                }
            }
        }
    };

    // 视频播放器的回调函数
    private final TXVideoPlayView.PlayCallback videoPlayListener = new TXVideoPlayView.PlayCallback() {

        @Override
        public void onFirstFrame() {

            Logger.info(TAG, "playStart");
            // Counts a play on the server only once a frame is really shown, not when the URL is
            // handed to the player.
            recordWatch();
            if (videoType == 0) {
                if (pausedByUser) {
                    pausedByUser = false;
                }
            } else if (videoType != 1 && optionState == 0) {

            }
            // Restarts the watch interval at the first frame, so time spent on the cover and
            // loading is not reported as watch time.
            playStartTime = System.currentTimeMillis();
            isPlaying = true;
            // The red-packet countdown can only start from here or from onHongbaoConfig, because
            // tryShowHongbao requires isPlaying, which is set just above.
            tryShowHongbao();

            // On mobile data each video is held at its first frame until the user allows playback.
            // That permission is stored in App.isHandlePlaying by togglePlayPause or a
            // PLAY_STATE_CHANGED message with "1". Setting pausedByPlayer keeps onVisibleToUser
            // and the keyboard-hide path from resuming the video.
            if (NetStateReceiver.STATE_MOBILE.equals(NetStateReceiver.getState(getContext())) && !App.isHandlePlaying) {
                videoPlayView.pause();
                pausedByPlayer = true;
                pauseIcon.setVisibility(View.VISIBLE);
            }

            // The cover, background and loading icon stay visible until this first frame, then all
            // three are hidden together.
            hideCover();
        }

        @Override
        public void onProgress(int current, int left) {
            // The countdown value is left minus current, e.g. left 15000 and current 4000 give
            // 11000.
            int countDownTime = left - current;

            // Only interactive videos show a countdown. Progress for single videos changes nothing
            // on screen.
            if (videoType != 0) {
                countdownView.updateCountDown(left - current);
            }

        }

        @Override
        public void onNetError() {
            ToastUtil.show("网络不给力哦！");
            // Playback has stopped, so any red-packet countdown stops and isPlaying is cleared.
            // This keeps onHongbaoConfig from starting a new countdown.
            hideHongbao();
            isPlaying = false;

        }

        @Override
        public void onPlayEnd() {
            Logger.info(TAG, "end");
            // Puts the final frame on the cover image, so it stays on screen while the choices
            // animate in or the next video loads.
            Bitmap bitmap = videoPlayView.getLastFrame();
            if (bitmap != null) {
                coverImage.setImageBitmap(bitmap);
            }
            ShortVideoPlayFragment.this.countdownView.setVisibility(View.GONE);
            ShortVideoPlayFragment.this.countdownView.setCountDown(false);
            // A single video advances to the next feed after the 700 ms delay in resetPlayback.
            if (ShortVideoPlayFragment.this.videoType == 0) {
                ShortVideoPlayFragment.this.resetPlayback();
            } else if (ShortVideoPlayFragment.this.videoType == 1 && ShortVideoPlayFragment.this.feedModel != null) {
                // An interactive video with no options, or one still marked optionsPending, also
                // advances. The flag is cleared so it does not carry over to the next feed.
                if (ShortVideoPlayFragment.this.optionsPending || ShortVideoPlayFragment.this.feedModel.getOption() == null || ShortVideoPlayFragment.this.feedModel.getOption().size() <= 0) {
                    ShortVideoPlayFragment.this.resetPlayback();
                    ShortVideoPlayFragment.this.optionsPending = false;
                } else {
                    ShortVideoPlayFragment.this.optionALayout.setVisibility(View.GONE);
                    ShortVideoPlayFragment.this.optionBLayout.setVisibility(View.GONE);
                    List<InteractionVideoModel> options = ShortVideoPlayFragment.this.feedModel.getOption();
                    if (options != null && options.size() > 0) {
                        InteractionVideoModel optionA = options.get(0);
                        // Splits the choice text into lines of five characters. The regex appends
                        // a newline after each run of five that is not at the end, so "abcdefghij"
                        // becomes "abcde\nfghij" and a 5-character text is unchanged.
                        ShortVideoPlayFragment.this.optionAText.setText(optionA.getChoiceVal().replaceAll(".{5}(?!$)", "$0\n"));
                        ShortVideoPlayFragment.this.optionALayout.setVisibility(View.VISIBLE);
                        // Option B is shown only when the list has a second entry. With one
                        // option, only A is offered.
                        if (options.size() > 1) {
                            InteractionVideoModel optionB = options.get(1);
                            ShortVideoPlayFragment.this.optionBText.setText(optionB.getChoiceVal().replaceAll(".{5}(?!$)", "$0\n"));
                            ShortVideoPlayFragment.this.optionBLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // Animates the choices in with no completion callback, and stops statistics
                    // timing while the viewer decides. playOptionA and playOptionB restart it.
                    ShortVideoPlayFragment.this.animateOptions(null, true);
                    ShortVideoPlayFragment.this.playbackStats.stop();
                }
            }
            hideHongbao();
            isPlaying = false;
        }

        @Override
        public void onResult(int taskId) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("playtrace", "onCreate");
        // The fragment must have its arguments before it is created. initArguments reads them and
        // needs ANCHOR_ID to parse as an integer.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug("playtrace", "onCreateView");
        // The root layout is built in code instead of inflated. It reports video switches and
        // control taps back to this fragment through the listeners set on the next lines.
        playbackRootLayout = new PlaybackRootLayout(getContext());
        playbackRootLayout.setOnSwitchVideoListener(this);
        playbackRootLayout.setIPlaybackRootLayout(playbackCallback);
        playbackRootLayout.setOnClickListener(this);
        return playbackRootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.debug("playtrace", "onViewCreated");
        // context must be set before initViews, because initDialogs builds every dialog from it.
        this.context = getContext();
        // The presenter must exist before requestCurrentVideo and before the like, follow, report
        // and delete handlers use it.
        recordController = new ShortVideoPresenter(this);
        pageEnterTime = System.currentTimeMillis();

        initViews();
        initPresenters();

        // A local file path from the arguments plays at once, and needRequest becomes false.
        // Without a path the presenter is told that it must request the video.
        boolean needRequest = loadPendingVideo();
        requestCurrentVideo(needRequest);

        registerEventBus();
        // Code 113 carries "0" here and "1" from onDestroy, so listeners see this page's whole
        // lifetime bracketed.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(113, "0"));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(137, ""));
        videoStartTime = System.currentTimeMillis();
        ViewStyleHelper.apply(this.playbackRootLayout);
    }

    /**
     * Rebuilds the state on the same instance for new arguments. Unlike onViewCreated it skips
     * loadPendingVideo and always requests with needRequest set to true.
     */
    public void reload() {
        Logger.debug("playtrace", "newIntent");
        initArguments();
        initViews();
        initPresenters();
        requestCurrentVideo(true);
    }

    /**
     * Returns whether the server request is still needed. Clearing pendingVideoPath after playing
     * means the local file plays only once.
     */
    private boolean loadPendingVideo() {
        boolean needRequest = false;
        if (!TextUtils.isEmpty(pendingVideoPath)) {
            playVideo(pendingVideoPath, false, isFullScreen);
            pendingVideoPath = "";
        } else {
            needRequest = true;
        }
        return needRequest;
    }

    /**
     * Checks registration first, because EventBus throws when the same subscriber registers twice,
     * and reload can run after onViewCreated.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void onPrepare() {

    }

    /**
     * Replaces the presenters on each call. The previous comment presenter is detached first, so
     * after a reload only one is attached to this view.
     */
    private void initPresenters() {
        userPresenter = new UserPresenter(this);
        if (commentPresenter != null) {
            commentPresenter.detach();
        }
        commentPresenter = new CommentPresenter(this);

        // Only the notification entry pages through the anchor's videos here. The offset is
        // loadedPages × 20, which is 0 on the first open.
        if ("notification".equals(fromPage) && hasMore) {
            userPresenter.loadUserVideos(Integer.valueOf(anchorId).intValue(), loadedPages * 20, 2, pageNumber);
        }

        hongbaoManager = HongbaoManager.getInstance();
        hongbaoSender = new HongbaoSender(this);
        // Asks for the red-packet configuration. The answer arrives in onHongbaoConfig, and errors
        // arrive in onHongbaoError.
        hongbaoSender.showHongbao(HongbaoManager.SCENE_SHORT_VIDEO);
        playbackStats = LevelIconHelper.getInstance();
        playbackStats.setListener(this);
        // Starts watch statistics for the first video. onVideoChanged pauses and restarts them
        // under each new videoId.
        playbackStats.startWatch(1, videoId);
    }

    @Override
    public void showFeeds(List<FeedModel> listFeed, boolean isClear, int pageNo) {
        pageNumber = pageNo;
        loadedPages++;

        int specialCount = countSpecialItems(listFeed);
        if (specialCount < 20) {
            hasMore = false;
        }
        
        feedList.addAll(listFeed);

        DataManager.getInstance().saveDisplayFeeds(feedList);
        playbackRootLayout.setFeeds(DataManager.getInstance().getCurrentFeed(), DataManager.getInstance().getFeedList());

    }

    private int countSpecialItems(List<FeedModel> listFeed) {
        int total = listFeed.size();
        int specialCount = 0;

        for (int i = 0; i < total; i++) {
            FeedModel item = listFeed.get(i);
            int type = item.getPersonalDisplayType();
            if (type == 1 || type == 2 || type == 5) {

                specialCount++;
            }
        }

        return specialCount;
    }

    @Override
    public void showUser(SimpleUser user) {

    }

    @Override
    public void updateFollowStatus(int status, int uid) {
    }

    @Override
    public void showError(int statusCode, String responseString) {
    }

    @Override
    public void showTotalNumber(int number) {

    }

    @Override
    public void showReplays(ReplayModel replayModel, boolean isFirst) {
    }

    /**
     * Toggles the like on the given video, and does nothing when either id is empty. The outcome
     * arrives in onLikeSuccess or onCancelLikeSuccess, which update isLiked.
     */
    private void loadVideoById(String videoId, String anchorId) {
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(anchorId)) {
            return;
        }

        if (isLiked) {
            recordController.cancelLike(videoId, anchorId);
        } else {
            recordController.likeVideo(videoId, anchorId);
        }
    }

    @Override
    public void onVideoChanged(FeedModel feedModel) {

        countdownView.setVisibility(View.GONE);
        countdownView.setCountDown(false);

        pauseIcon.setVisibility(View.GONE);
        pausedByButton = false;
        pausedForDialog = false;
        clearCommentInput();
        commentInput.setCursorVisible(false);

        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }

        if (feedModel != null) {
            // Both reports run before videoId, videoType and anchorId change, so the time is
            // credited to the outgoing video and its type.
            reportWatchTime();
            reportPlayDuration();
            videoId = feedModel.getShortVideoId();
            videoType = feedModel.getVideoType();

            // An anchor id of 0 counts as missing, and the uid of the feed's user is used instead.
            // With neither present, the previous anchorId stays.
            if (feedModel.getAnchorId() != 0) {
                anchorId = String.valueOf(feedModel.getAnchorId());
            } else if (feedModel.getUser() !=null ) {
                anchorId = String.valueOf(feedModel.getUser().getUid());
            }
            // Resets the choice state, so a new interactive video starts at its main clip with no
            // choice id.
            optionState = 0;
            optionsPending = false;
            choiceId = "";
            DataManager.getInstance().setCurrentFeed(feedModel);
            // optionState was reset just above, so every switched-to feed shows its cover until
            // its first frame.
            if (videoType == 0 || optionState == 0) {
                showCover();
            }

            // Plays and binds the feed from the layout directly. No new server request is made for
            // it here.
            showVideo(feedModel, true);
            Bundle bundle = new Bundle();
            bundle.putString("belongPage", belongPage);
            bundle.putString("uid", anchorId);
            // Code 60 passes the owning page and the new anchor uid to other listeners.
            EventBus.getDefault().post(new EventCodes.EventMessage<>(60, bundle));
            // Restarts stats timing under the new videoId.
            playbackStats.pauseWatch();
            playbackStats.startWatch(1, videoId);
        }
    }

    /**
     * Sends the time since videoStartTime under an event picked by videoType, then restarts the
     * interval. Other types send nothing and keep the old start. Example: a type 1 video watched
     * for 8000 ms reports "imv_play_play" with 8000.
     */
    private void reportPlayDuration() {
        if (videoType == 1) {
            Analytics.onEventDuration("imv_play_play", System.currentTimeMillis() - videoStartTime);
            videoStartTime = System.currentTimeMillis();
        } else if (videoType == 0) {
            Analytics.onEventDuration("mv_play_play", System.currentTimeMillis() - videoStartTime);
            videoStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onLoadMore() {
        if (userPresenter != null && "notification".equals(fromPage) && hasMore) {
            userPresenter.loadUserVideos(Integer.valueOf(anchorId).intValue(), loadedPages * 20, 2, pageNumber);
        } else if ("29Homes".equals(fromPage)) {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(56, ""));
        } else if ("userCenter".equals(fromPage)) {
            Bundle bundle = new Bundle();
            bundle.putString("belongPage", preBelongPage);
            EventBus.getDefault().post(new EventCodes.EventMessage<>(57, bundle));
        } else if ("topicHots".equals(fromPage)) {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(59, ""));
        } else if ("topicNews".equals(fromPage)) {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(58, ""));
        } else if ("likeVideoList".equals(fromPage)) {
            Bundle bundle = new Bundle();
            bundle.putString("belongPage", preBelongPage);
            EventBus.getDefault().post(new EventCodes.EventMessage<>(67, bundle));
        } else if ("homeTopicList".equals(fromPage)) {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(128, ""));
        }
    }

    @Override
    public void onNoMoreVideo() {
        if (isAdded()) {
            ToastUtil.show(AppUtil.getString(R.string.no_more_video));
        }
        hideLoading();
    }

    @Override
    public void onError() {

    }

    /**
     * When the arguments came from a URI, only the video id, anchor id and source page are read.
     * initArguments then skips the rest, so the path, cover, full-screen flag, news comment and
     * page names keep their current values.
     */
    private boolean readArgsFromUri(Bundle arguments) {
        boolean isUri = arguments.getBoolean("DATA_FROM_URI", false);
        if (isUri) {
            videoId = getArguments().getString("VIDEO_ID");
            anchorId = getArguments().getString("ANCHOR_ID");
            fromPage = getArguments().getString("IS_FROM_PAGE");
        }
        return isUri;
    }

    /**
     * VIDEO_TYPE is read in both cases. A placeholder feed holding only the id, type, cover, owner
     * uid and full-screen flag is then made current, so showCover can show a cover before the
     * server answers.
     */
    private void initArguments() {
        videoType = getArguments().getInt("VIDEO_TYPE", 0);

        if (!readArgsFromUri(getArguments())) {
            videoId = getArguments().getString("VIDEO_ID");
            anchorId = getArguments().getString("ANCHOR_ID");
            fromPage = getArguments().getString("IS_FROM_PAGE");
            pendingVideoPath = getArguments().getString("VIDEO_PATH");
            isFullScreen = getArguments().getBoolean("IS_FULL_SCREEN");
            coverPath = getArguments().getString("VIDEO_COVER_PATH");
            viewPagerCanScroll = getArguments().getBoolean("VIEWPAGER_CAN_SCROOL");
            newsComment = (NewsCommentBean) getArguments().getSerializable("NEWS_COMMENT_BEAN");
            belongPage = getArguments().getString("belongPage");
            preBelongPage = getArguments().getString("preBelongPage");
        }

        FeedModel feedModel = new FeedModel();
        feedModel.setShortVideoId(videoId);
        feedModel.setVideoType(videoType);
        feedModel.setCover(coverPath);
        FeedModel.UserBean userBean = new FeedModel.UserBean();
        // Integer.valueOf throws NumberFormatException for a missing or non-numeric ANCHOR_ID, so
        // every caller must pass a numeric one.
        userBean.setUid(Integer.valueOf(anchorId));
        feedModel.setUser(userBean);

        feedModel.setFullScreen(isFullScreen);
        DataManager.getInstance().setCurrentFeed(feedModel);

        // Starts the watch interval from the moment the arguments are applied.
        playStartTime = System.currentTimeMillis();
    }

    private void loadLikeAnimation() {
        likeAnimationView.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.shortvideo_like));
    }

    /**
     * Clears choiceId at once, so the watch report sent 700 ms later carries choice 0. It then
     * switches to the next feed, cancels any open delete or report dialog, and reports the time
     * watched.
     */
    public void resetPlayback() {
        choiceId = "";
        App.postDelay(new Runnable() {
            @Override
            public void run() {
                playbackRootLayout.switchToNext();
                if (deleteDialog.isShowing()) {
                    deleteDialog.cancel();
                }

                if (reportDialog.isShowing()) {
                    reportDialog.cancel();
                }
                reportWatchTime();
            }
        }, 700L);
    }

    @Override
    public void onDramaAdded() {
        checkPermissionAndRecord();
    }

    /**
     * Finds every view under the root layout and wires the listeners. reload calls this again, so
     * the text watcher and the keyboard helper are removed or released before being added.
     */
    private void initViews() {
        leftButtonsLayout = ViewUtils.findView(playbackRootLayout, R.id.layout_left_btns);
        topicLayout = ViewUtils.findView(playbackRootLayout, R.id.rl_topic);
        liveMarkIcon = (WebpAnimView) ViewUtils.findView(playbackRootLayout, R.id.live_mark_icon);
        liveMarkIcon.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.home_live_mark_icon));
        loadingView = (WebpAnimView) ViewUtils.findView(playbackRootLayout, R.id.main_loading_webp);
        loadingView.setVisibility(View.INVISIBLE);
        loadingView.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.video_loading));
        broadcastingLayout = (RelativeLayout) ViewUtils.findView(playbackRootLayout, R.id.rl_broadcasting);
        broadcastingLayout.setOnClickListener(this);

        videoPlayView = (TXVideoPlayView) ViewUtils.findView(playbackRootLayout, R.id.video_player_view);
        videoPlayView.setLisener(videoPlayListener);
        // Looping is off, so each video reaches onPlayEnd, which advances or shows the choices.
        videoPlayView.setCycle(false);


        playbackRootLayout.setDoubleTapListener(new PlaybackRootLayout.DoubleTapListener() {
            @Override
            public void onSingleTap() {
                ShortVideoPlayFragment.this.hideKeyboard();
                ShortVideoPlayFragment.this.togglePlayPause();
            }

            @Override
            public void onDoubleTap() {
                Analytics.onEvent("mv_play_double_like");
                // A double tap does not unlike. An existing like only replays the animation.
                // Otherwise the like request is sent, and onLikeSuccess plays the animation.
                if (ShortVideoPlayFragment.this.isLiked) {
                    ShortVideoPlayFragment.this.loadLikeAnimation();
                } else {
                    ShortVideoPlayFragment.this.recordController.likeVideo(ShortVideoPlayFragment.this.videoId, ShortVideoPlayFragment.this.anchorId);
                }
            }
        });

        countdownView = (DramaCountdownView) ViewUtils.findView(playbackRootLayout, R.id.drama_countdown);
        userIconView = (AsyncImageView) ViewUtils.findView(playbackRootLayout, R.id.civ_user_icon);
        followButton = (ImageView) ViewUtils.findView(playbackRootLayout, R.id.btn_follow);
        commentButton = (ImageView) ViewUtils.findView(playbackRootLayout, R.id.btn_comment);
        sendButton = (ImageView) ViewUtils.findView(playbackRootLayout, R.id.comment_send);
        pauseIcon = (VisibleImageView) ViewUtils.findView(playbackRootLayout, R.id.player_pause);
        commentInput = (EditText) ViewUtils.findView(playbackRootLayout, R.id.comment_input_below);
        commentLayout = (RelativeLayout) ViewUtils.findView(playbackRootLayout, R.id.comment_layout);
        commentCountText = (TextView) ViewUtils.findView(playbackRootLayout, R.id.tv_comment_count);

        followButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Send starts disabled, and onTextChanged enables it once the input has text.
        sendButton.setEnabled(false);
        // Removing before adding leaves exactly one registration of this watcher after a reload.
        commentInput.removeTextChangedListener(this);
        commentInput.addTextChangedListener(this);

        optionALayout = ViewUtils.findView(playbackRootLayout, R.id.layout_option_a);
        optionBLayout = ViewUtils.findView(playbackRootLayout, R.id.layout_option_b);
        optionBgLayout = ViewUtils.findView(playbackRootLayout, R.id.layout_bg_option);

        closeButton = (ImageButton) ViewUtils.findView(playbackRootLayout, R.id.ib_close);
        closeButton.setOnClickListener(this);

        shareButton = (ImageView) ViewUtils.findView(playbackRootLayout, R.id.btn_share);
        shareGuideLayout = ViewUtils.findView(playbackRootLayout, R.id.layout_share_guide);
        View layoutShare = ViewUtils.findView(playbackRootLayout, R.id.layout_share);
        // Runs once, after the first layout, then removes itself. It places the share guide so a
        // 36 dp block is centred on the share layout. Example: a 120 px layout at 3× density gives
        // 36 dp = 108 px, so margin = 6 and top = layout top + 6.
        layoutShare.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                layoutShare.getLocationOnScreen(location);

                int margin = (layoutShare.getMeasuredHeight() - AppUtil.dp2px(ShortVideoPlayFragment.this.getContext(), 36.0f)) / 2;

                int top = margin + layoutShare.getTop();
                setShareGuideTop(top);
                if (layoutShare.getViewTreeObserver().isAlive()) {
                    layoutShare.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        likeButton = (ImageView) ViewUtils.findView(playbackRootLayout, R.id.btn_like);

        shareButton.setOnClickListener(this);
        // Looks up the same civ_user_icon view as userIconView, so both fields refer to one avatar
        // that opens the homepage or closes the page.
        userIconButton = (AsyncImageView) ViewUtils.findView(playbackRootLayout, R.id.civ_user_icon);
        userIconButton.setOnClickListener(this);
        joinButton = (ImageView) ViewUtils.findView(playbackRootLayout, R.id.btn_join);
        joinButton.setOnClickListener(this);

        coverImage = (ScaleImageView) ViewUtils.findView(playbackRootLayout, R.id.vll_logo_bg);
        backgroundImage = (ImageView) ViewUtils.findView(playbackRootLayout, R.id.img_video_back_below);

        bestChoiceText = (TextView) ViewUtils.findView(playbackRootLayout, R.id.best_choice);
        countdownTipsLayout = ViewUtils.findView(playbackRootLayout, R.id.layout_count_down_tips);

        userIconView.setOnClickListener(this);

        initDialogs();

        likeAnimationView = (WebpAnimOneShotView) ViewUtils.findView(playbackRootLayout, R.id.anim_like);

        broadcastingText = (TextView) ViewUtils.findView(playbackRootLayout, R.id.tv_broadcasting);
        optionLayout = ViewUtils.findView(playbackRootLayout, R.id.layout_option);

        optionBText = (TextView) ViewUtils.findView(playbackRootLayout, R.id.tv_option_b_content);
        optionAText = (TextView) ViewUtils.findView(playbackRootLayout, R.id.tv_option_a_content);

        shareCountText = (TextView) ViewUtils.findView(playbackRootLayout, R.id.tv_share_count);

        broadcastingText.setOnClickListener(this);
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);
        // Keeps paused spans out of the watch time. Showing the pause icon reports the open
        // interval, and hiding it starts a new one.
        pauseIcon.setListener(new VisibleImageView.VisibilityListener() {
            @Override
            public void onVisibilityChanged(int state) {
                if (state == View.VISIBLE) {
                    reportWatchTime();
                } else {
                    playStartTime = System.currentTimeMillis();
                }
            }
        });

        // Releases the helper left by a previous initViews before creating a new one on the same
        // root layout.
        if (commentInputHelper != null) {
            commentInputHelper.release();
        }
        commentInputHelper = new KeyboardHeightHelper(playbackRootLayout, new KeyboardHeightHelper.KeyboardCallback() {
            @Override
            public void onSoftKeyboardShown(int keyboardHeight) {
                // Lifts the comment bar above the keyboard by the status-bar height plus the
                // keyboard height, e.g. 72 px + 800 px moves it up 872 px.
                ShortVideoPlayFragment.this.commentLayout.setTranslationY(-(getStatusBarHeight() + keyboardHeight));
                ShortVideoPlayFragment.this.commentLayout.setBackgroundColor(Color.parseColor("#000000"));
                ShortVideoPlayFragment.this.commentInput.setBackgroundResource(R.drawable.commond_dialog_shape_bg);

                ShortVideoPlayFragment.this.sendButton.setVisibility(View.VISIBLE);
                ShortVideoPlayFragment.this.commentInput.setCursorVisible(true);
                // A hint containing "回复" belongs to a reply and is kept. Only an empty input with
                // another hint gets the default text.
                if (TextUtils.isEmpty(commentInput.getText().toString()) && !commentInput.getHint().toString().contains("回复")) {
                    ShortVideoPlayFragment.this.commentInput.setHint("优质评论将被优先展示");
                }

                // Opening the keyboard pauses playback. commentInputShown records that the
                // keyboard caused this pause, for the hide handler below.
                commentInputShown = true;
                videoPlayView.pause();
                pauseIcon.setVisibility(View.VISIBLE);

                Analytics.onEvent(" mv_comment_one_enter");
            }

            @Override
            public void onSoftKeyboardHidden(int keyboardHeight) {
                ShortVideoPlayFragment.this.commentLayout.setTranslationY(0);
                ShortVideoPlayFragment.this.commentLayout.setBackground(null);

                ShortVideoPlayFragment.this.sendButton.setVisibility(View.GONE);
                ShortVideoPlayFragment.this.commentInput.setBackgroundResource(R.drawable.text_corn_background);

                ShortVideoPlayFragment.this.commentInput.setCursorVisible(false);
                // The parting hint appears only when a keyboard session ends with the input still
                // empty.
                if (ShortVideoPlayFragment.this.commentInputShown && TextUtils.isEmpty(ShortVideoPlayFragment.this.commentInput.getText().toString())) {
                    ShortVideoPlayFragment.this.commentInput.setHint("不说算了，哼~");
                }

                // Resumes only a pause that the keyboard caused, and only when no player, button
                // or dialog pause is still pending.
                if (!pausedByPlayer && !pausedByButton && !pausedForDialog && commentInputShown) {
                    videoPlayView.resume();
                    commentInputShown = false;
                    pauseIcon.setVisibility(View.GONE);

                }
            }
        });
    }

    /**
     * getLocalVisibleRect replaces the screen-sized rect with the button's visible part, and
     * returns false when no part of the button is on screen.
     */
    private boolean isShareButtonVisible() {
        Rect bounds = new Rect(0, 0, ScreenUtil.getScreenWidth(App.getContext()), ScreenUtil.getScreenHeight(App.getContext()));
        int[] btnLocation = new int[2];
        shareButton.getLocationInWindow(btnLocation);
        return shareButton.getLocalVisibleRect(bounds);
    }

    private void setShareGuideTop(int top) {

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) shareGuideLayout.getLayoutParams();
        params.topMargin = top;
    }

    /**
     * Saves the preference before animating, so the guide shows only while that preference is
     * unset. The guide fades to full opacity over 3 s and is then hidden.
     */
    private void showShareGuide() {
        PrefUtil.put(App.getContext(), "show_guide_share_delete", true);
        shareGuideLayout.setVisibility(View.VISIBLE);

        ObjectAnimator a1 = ObjectAnimator.ofFloat(shareGuideLayout, View.ALPHA, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(3000);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ShortVideoPlayFragment.this.shareGuideLayout.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
        set.playTogether(a1);
        set.start();
    }

    /**
     * Without a network a tap only shows a toast. Pausing sets pausedByButton. Resuming clears
     * both the button and player pauses and, on mobile data, sets App.isHandlePlaying, so
     * onFirstFrame stops holding later videos.
     */
    private void togglePlayPause() {
        if (!AppUtil.isNetworkAvailable()) {
            ToastUtil.show("网络不可用");
        } else if (videoPlayView.isPlaying()) {
            pausedByButton = true;
            videoPlayView.pause();
            pauseIcon.setVisibility(View.VISIBLE);
            Analytics.onEvent("mv_play_pause");
        } else {
            if (NetStateReceiver.STATE_MOBILE.equals(NetStateReceiver.getState(getContext()))) {
                App.isHandlePlaying = true;
            }
            pausedByButton = false;
            pausedByPlayer = false;
            videoPlayView.resume();
            pauseIcon.setVisibility(View.GONE);
            Analytics.onEvent("mv_play_continue");
        }
    }

    private void initDialogs() {
        shareDialog = new ShareVideoDialog(context);
        reportDialog = new ReportDialog(context);
        reportDialog.setClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int index) {
                // Index 1 submits the report with the dialog's text, and index 0 just dismisses
                // it. Any other index leaves the dialog open.
                if (index == 1) {
                    reportDialog.dismiss();
                    recordController.reportVideo(videoId, anchorId, reportDialog.getInputText());
                } else if (index == 0) {
                    reportDialog.dismiss();
                }

                // Resumes only when the report dialog caused the pause and no player or button
                // pause is pending.
                if (!pausedByPlayer && !pausedByButton && pausedForDialog) {
                    videoPlayView.resume();

                    pausedForDialog = false;
                    pauseIcon.setVisibility(View.GONE);
                    Analytics.onEvent("mv_play_continue");
                }
            }
        });

        // Confirming sends the delete request. Success arrives in onDeleted, which closes the
        // page.
        deleteDialog = new ConfirmDialog(context);
        deleteDialog.setClickListener(new BaseDialog.DialogClickListener() {
            @Override
            public void onDialogClick(int index) {
                if (index == 1) {
                    deleteDialog.dismiss();
                    recordController.deleteVideo(videoId);
                } else if (index == 0) {
                    deleteDialog.dismiss();
                }
            }
        });
    }

    /*
    * 选中选项后的过渡动画
    *
    * */
    public void playOptionChoice(final View.OnClickListener onClickListener, boolean isShow, final View clickedView) {
        // Plays after a choice is tapped, in three chained stages. First the chosen option scales
        // to 1.5× and fades (300 ms). Then both options rise 20 dp and drop by optionOffset while
        // the other one fades and the backdrop clears (600 ms). Finally the topic, tips, buttons
        // and input slide back in and fade up (200 ms). clickedView may be null only when isShow
        // is false.
        if (isShow) {
            // The options stay disabled until the last stage ends, so a second tap cannot start
            // another branch during the animation.
            optionALayout.setEnabled(false);
            optionBLayout.setEnabled(false);
            int startLoc_x = topicLayout.getLeft();
            int desire_x = startLoc_x + topicLayout.getWidth();
            int right = leftButtonsLayout.getRight();
            int rightDes = right + leftButtonsLayout.getWidth();
            int optionOffset = 0;
            if (clickedView.getId() == R.id.layout_option_a) { //选中A
                // Distance from the tapped option's top to the bottom of its parent, enough to
                // move it past the parent's bottom edge.
                optionOffset = ((ViewGroup) optionALayout.getParent()).getHeight() - optionALayout.getTop();
            } else {
                optionOffset = ((ViewGroup) optionBLayout.getParent()).getHeight() - optionBLayout.getTop();
            }
            ObjectAnimator hideTopic = ObjectAnimator.ofFloat(topicLayout, View.TRANSLATION_X, -desire_x, 0);
            ObjectAnimator hideCountdownTips = ObjectAnimator.ofFloat(countdownTipsLayout, View.TRANSLATION_X, -desire_x, 0);
            ObjectAnimator buttonsTrans = ObjectAnimator.ofFloat(leftButtonsLayout, View.TRANSLATION_X, rightDes, 0);

            ObjectAnimator hideInput = ObjectAnimator.ofFloat(commentInput, View.TRANSLATION_Y, commentInput.getHeight(), 0);
            ObjectAnimator hideTopic2 = ObjectAnimator.ofFloat(topicLayout, View.ALPHA, 0, 1);
            ObjectAnimator hideCountdownTips2 = ObjectAnimator.ofFloat(countdownTipsLayout, View.ALPHA, 0, 1);

            ObjectAnimator buttonsTrans2 = ObjectAnimator.ofFloat(leftButtonsLayout, View.ALPHA, 0, 1);

            ObjectAnimator hideInput2 = ObjectAnimator.ofFloat(commentInput, View.ALPHA, 0, 1);

            float translatTo = -AppUtil.dp2px(getContext(), 20.0f);
            ObjectAnimator transY_a = ObjectAnimator.ofFloat(optionALayout, View.TRANSLATION_Y, 0.0f, translatTo, optionOffset);
            ObjectAnimator transY_b = ObjectAnimator.ofFloat(optionBLayout, View.TRANSLATION_Y, 0.0f, translatTo, optionOffset);
            ObjectAnimator zoomInY = ObjectAnimator.ofFloat(clickedView, View.SCALE_Y, 1.0f, 1.5f);
            ObjectAnimator zoomInX = ObjectAnimator.ofFloat(clickedView, View.SCALE_X, 1.0f, 1.5f);


            ObjectAnimator fadeA = ObjectAnimator.ofFloat(optionALayout, View.ALPHA, 1.0f, 0);
            ObjectAnimator fadeB = ObjectAnimator.ofFloat(optionBLayout, View.ALPHA, 1.0f, 0);

            ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(optionBgLayout, View.ALPHA, 0.6f, 0.0f);

            final AnimatorSet zoomInSet = new AnimatorSet();
            zoomInSet.setDuration(300);
            zoomInSet.setInterpolator(new LinearInterpolator());

            if (clickedView.getId() == R.id.layout_option_a) {
                zoomInSet.playTogether(zoomInY, zoomInX, fadeA);
            } else {
                zoomInSet.playTogether(zoomInY, zoomInX, fadeB);
            }

            final AnimatorSet set = new AnimatorSet();
            set.setDuration(600);
            set.setInterpolator(new LinearInterpolator());

            final AnimatorSet hideSet = new AnimatorSet();
            hideSet.setDuration(200);
            hideSet.setInterpolator(new LinearInterpolator());

            // The chosen option starts its rise and drop 60 ms after the other one.
            if (clickedView.getId() == R.id.layout_option_a) { //A
                transY_a.setStartDelay(60);
                set.playTogether(transY_a, transY_b, fadeB, bgAlpha);
                hideSet.playTogether(hideTopic, hideCountdownTips, buttonsTrans, hideInput, hideTopic2, hideCountdownTips2, buttonsTrans2, hideInput2);
            } else {
                transY_b.setStartDelay(60);
                set.playTogether(transY_a, transY_b, fadeA, bgAlpha);
                hideSet.playTogether(hideTopic, hideCountdownTips, buttonsTrans, hideInput, hideTopic2, hideCountdownTips2, buttonsTrans2, hideInput2);
            }

            zoomInSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    set.start();

                }
            });

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    hideSet.start();
                }
            });

            final int finalOptionOffset = optionOffset;
            hideSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    leftButtonsLayout.setAlpha(0);
                    topicLayout.setAlpha(0);
                    countdownTipsLayout.setAlpha(0);
                    commentInput.setAlpha(0);
                    commentInput.setVisibility(View.VISIBLE);
                    leftButtonsLayout.setVisibility(View.VISIBLE);
                    topicLayout.setVisibility(View.VISIBLE);
                    countdownTipsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    optionALayout.setEnabled(true);
                    optionBLayout.setEnabled(true);
                    optionLayout.setVisibility(View.INVISIBLE);
                    // Parks the options, restores alpha and scale, hides the option layout and
                    // runs the callback, which for a choice requests that branch's feed.
                    optionALayout.setTranslationY(-finalOptionOffset);
                    optionBLayout.setTranslationY(-finalOptionOffset);
                    optionALayout.setAlpha(1.0f);
                    optionAText.setAlpha(1.0f);
                    optionBLayout.setAlpha(1.0f);
                    optionBText.setAlpha(1.0f);
                    clickedView.setScaleX(1.0f);
                    clickedView.setScaleY(1.0f);
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
            });

            zoomInSet.start();

        } else {
            // Immediate form with no animation: hides the choices and shows the normal controls.
            // bindFeedData uses it on every bind.
            optionALayout.setEnabled(true);
            optionBLayout.setEnabled(true);
            optionLayout.setVisibility(View.INVISIBLE);
            leftButtonsLayout.setVisibility(View.VISIBLE);
            topicLayout.setVisibility(View.VISIBLE);
            commentInput.setVisibility(View.VISIBLE);
            countdownTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
    * 播放AB选项
    *
    * */
    public void animateOptions(final View.OnClickListener onClickListener, boolean isShow) {

        // The reverse of playOptionChoice. The topic and tips slide left, the buttons right and
        // the input down, fading out over 200 ms and ending at their start positions. They are
        // then hidden at alpha 1, and the options rise from below the parent, overshoot by 20 dp
        // and settle while the backdrop fades to 0.6 (600 ms). Option B starts 60 ms later.
        if (isShow) {
            optionALayout.setEnabled(false);
            optionBLayout.setEnabled(false);
            int startLoc_x = topicLayout.getLeft();
            int desire_x = startLoc_x + topicLayout.getWidth();
            int right = leftButtonsLayout.getRight();
            int rightDes = right + leftButtonsLayout.getWidth();
            int optionOffset = ((ViewGroup) optionALayout.getParent()).getHeight() - optionALayout.getTop();
            ObjectAnimator hideTopic = ObjectAnimator.ofFloat(topicLayout, View.TRANSLATION_X, 0, -desire_x, 0);
            ObjectAnimator hideCountdownTips = ObjectAnimator.ofFloat(countdownTipsLayout, View.TRANSLATION_X, 0, -desire_x, 0);
            ObjectAnimator buttonsTrans = ObjectAnimator.ofFloat(leftButtonsLayout, View.TRANSLATION_X, 0, rightDes, 0);

            ObjectAnimator hideInput = ObjectAnimator.ofFloat(commentInput, View.TRANSLATION_Y, 0, commentInput.getHeight(), 0);

            ObjectAnimator hideTopic2 = ObjectAnimator.ofFloat(topicLayout, View.ALPHA, 1, 0, 0);
            ObjectAnimator hideCountdownTips2 = ObjectAnimator.ofFloat(countdownTipsLayout, View.ALPHA, 1, 0, 0);

            ObjectAnimator buttonsTrans2 = ObjectAnimator.ofFloat(leftButtonsLayout, View.ALPHA, 1, 0, 0);

            ObjectAnimator hideInput2 = ObjectAnimator.ofFloat(commentInput, View.ALPHA, 1, 0, 0);

            float translatTo = -AppUtil.dp2px(getContext(), 20.0f);
            ObjectAnimator transY_a = ObjectAnimator.ofFloat(optionALayout, View.TRANSLATION_Y, optionOffset, translatTo, 0);
            ObjectAnimator transY_b = ObjectAnimator.ofFloat(optionBLayout, View.TRANSLATION_Y, optionOffset, translatTo, 0);
            ObjectAnimator fadeInA = ObjectAnimator.ofFloat(optionALayout, View.ALPHA, 0, 1.0f);
            ObjectAnimator fadeInB = ObjectAnimator.ofFloat(optionBLayout, View.ALPHA, 0, 1.0f);

            ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(optionBgLayout, View.ALPHA, 0, 0.6f);

            final AnimatorSet hideSet = new AnimatorSet();
            hideSet.setDuration(200);
            hideSet.setInterpolator(new LinearInterpolator());
            hideSet.playTogether(hideTopic, hideCountdownTips, buttonsTrans, hideInput, hideTopic2, hideCountdownTips2, buttonsTrans2, hideInput2);

            final AnimatorSet showSet = new AnimatorSet();
            showSet.setDuration(600);
            transY_b.setStartDelay(60);
            showSet.setInterpolator(new LinearInterpolator());
            showSet.playTogether(transY_a, transY_b, fadeInA, fadeInB, bgAlpha);

            hideSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    leftButtonsLayout.setVisibility(View.INVISIBLE);
                    topicLayout.setVisibility(View.INVISIBLE);
                    commentInput.setVisibility(View.INVISIBLE);
                    countdownTipsLayout.setVisibility(View.GONE);

                    leftButtonsLayout.setAlpha(1.0f);
                    topicLayout.setAlpha(1.0f);
                    optionALayout.setAlpha(1.0f);
                    optionBLayout.setAlpha(1.0f);
                    countdownTipsLayout.setAlpha(1.0f);
                    commentInput.setAlpha(1.0f);
                    showSet.start();
                }
            });

            showSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    optionLayout.setVisibility(View.VISIBLE);
                    // Hides B while its 60 ms start delay runs, because the hide stage left it at
                    // alpha 1.
                    optionBLayout.setAlpha(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The choices become tappable only after they have settled.
                    optionALayout.setEnabled(true);
                    optionBLayout.setEnabled(true);
                    if (onClickListener != null) {
                        onClickListener.onClick(null);
                    }
                }
            });

            hideSet.start();
        } else {
            // Immediate form: shows the choices and hides the normal controls at once.
            optionALayout.setEnabled(true);
            optionBLayout.setEnabled(true);
            optionLayout.setVisibility(View.VISIBLE);
            leftButtonsLayout.setVisibility(View.INVISIBLE);
            topicLayout.setVisibility(View.INVISIBLE);
            commentInput.setVisibility(View.INVISIBLE);
            countdownTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading icon, the background and the cover. A cover image is loaded only for a
     * single video or an interactive main clip. For a chosen branch the current bitmap is kept,
     * such as the last frame saved by onPlayEnd.
     */
    private void showCover() {
        loadingView.setVisibility(View.VISIBLE);
        backgroundImage.setVisibility(View.VISIBLE);

        if (videoType == 0 || optionState == 0) {
            // With no current feed the cover URI is empty and the cover is not full screen.
            String coverUri = DataManager.getInstance().getCurrentFeed() == null ? "" : DataManager.getInstance().getCurrentFeed().getCover();
            boolean isFullScreen = DataManager.getInstance().getCurrentFeed() == null ? false : DataManager.getInstance().getCurrentFeed().isFullScreen();
            coverImage.setCover(coverUri, isFullScreen);
        }
        coverImage.setVisibility(View.VISIBLE);
    }

    private void hideCover() {
        coverImage.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    // 用来请求服务器的视频信息
    private void requestCurrentVideo(boolean needRequest) {
        // Single videos are fetched by video and anchor id. Interactive videos also pass choiceId,
        // which is empty for the main clip. Any other type requests nothing.
        Log.d("Loading", "mAnchorId" + anchorId);
        if (videoType == 0 || optionState == 0) {
            showCover();
        }

        if (videoType == 0) {
            recordController.requestVideo(videoId, anchorId, needRequest);
        } else if (videoType == 1) {
            recordController.requestChoiceVideo(videoId, anchorId, choiceId, needRequest);
        }
    }

    /**
     * Ends the loading state at once, then 10 ms later resets the layout and gives it the current
     * feed and the shared list.
     */
    private void refreshPlayer() {
        playbackRootLayout.setLoading(false);
        playbackRootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                playbackRootLayout.resetState();
                playbackRootLayout.setFeeds(DataManager.getInstance().getCurrentFeed(), DataManager.getInstance().getFeedList());

            }
        }, 10);


    }

    /**
     * Copies the fetched feed into the controls: owner avatar and follow button, live mark, like,
     * share and comment counts, topic, like icon and the best-choice label.
     */
    private void bindFeedData() {

        // Starts every bind from the normal control layout with the choices hidden.
        playOptionChoice(null, false, null);
        if (feedModel != null) {
            if (feedModel.getUser() != null) {
                userIconView.setImageUrl(feedModel.getUser().getPhotoUrl());
                // Any non-zero attention status counts as already followed, which hides the follow
                // button.
                updateFollowButton(feedModel.getUser().getUid(), feedModel.getUser().getAttetionStatus() != 0);
            }

            // Only live status 1 shows the live mark and stores the stream id that the
            // broadcasting tap opens.
            if (feedModel.getLiveData() != null && feedModel.getLiveData().getLiveStatus() == 1) {
                playbackRootLayout.showLiveMark();
                liveStreamId = feedModel.getLiveData().getLiveStreamId();
            } else {
                playbackRootLayout.hideLiveMark();
            }
            playbackRootLayout.showControls();
            likeCount = feedModel.getInitialLikeNum();
            playbackRootLayout.setLikeCount(likeCount);
            shareCount = feedModel.getShareTimes();
            setCountText(shareCountText, shareCount, "分享");
            commentCount = feedModel.getCommentNum();
            setCountText(commentCountText, commentCount, "评论");

            playbackRootLayout.setTopic(feedModel.getTopicTitle(), feedModel.getDramaTitle(), feedModel.getVideoType());
            playbackRootLayout.updateTopicLayout();

            isLiked = feedModel.isPraise();
            if (isLiked) {
                likeButton.setImageResource(R.drawable.player_liked);
            } else {
                likeButton.setImageResource(R.drawable.player_unlike);
            }

            if (feedModel.getIsBestChoice() == 1) {
                bestChoiceText.setVisibility(View.VISIBLE);
            } else {
                bestChoiceText.setVisibility(View.GONE);
            }

            // When the page was opened from a news comment list, the comment dialog opens at once
            // on that comment and playback pauses for it. The dismiss handler resumes only a
            // dialog pause.
            if ("newsCommentList".equals(fromPage) && newsComment != null) {
                final long startTime = System.currentTimeMillis();
                if (commentDialog == null) {
                    commentDialog = new CommentDialogFragment();
                }

                commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Analytics.onEventDuration("mv_comment_list", System.currentTimeMillis() - startTime);
                        if (!pausedByPlayer && !pausedByButton && pausedForDialog) {
                            videoPlayView.resume();

                            pausedForDialog = false;
                            pauseIcon.setVisibility(View.GONE);
                            Analytics.onEvent("mv_play_continue");
                        }
                    }
                });

                commentDialog.showWithNewsComment(getFragmentManager(), "commentDialog", videoId, context, newsComment);

                pausedForDialog = true;

                videoPlayView.pause();
                pauseIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A count of zero or less shows the label instead, e.g. 0 shares show "分享". Other counts go
     * through NumberUtil.formatCount.
     */
    private void setCountText(TextView text, int count, String defaultString) {
        if (count <= 0) {
            text.setText(defaultString);
        } else {
            text.setText(NumberUtil.formatCount(count));
        }
    }

    @Override
    public void onReport() {
        reportDialog.show();
        pausedForDialog = true;
        videoPlayView.pause();
        pauseIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDelete() {
        deleteDialog.showDialog(-1, "提示", "确定删除本段视频吗?", "取消", "确定");
    }

    /**
     * A single progress dialog for saving. The download fills 0 to 50 and video generation fills
     * 50 to 100.
     */
    DownloadDialog saveProgressDialog;

    /**
     * Creates the dialog on first use, with onCancel as its cancel handler, then shows it.
     */
    private void setShareCallbackDialog(Object callback) {
        if (saveProgressDialog == null) {
            saveProgressDialog = new DownloadDialog(getContext());
            saveProgressDialog.setCancelListener(this);
        }
        saveProgressDialog.show();
    }

    /**
     * The raw download lands here first. The watermarked copy is written to cameraDir under a
     * prefixed file with the same name.
     */
    String saveDir = Environment.getExternalStorageDirectory().getPath() + "/mktv/";
    String cameraDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/mktv_";
    /**
     * A millisecond-timestamp name, "<millis>.mp4", shared by the temporary download and the final
     * camera file.
     */
    String downloadedFileName;

    @Override
    public void onSaveVideo() {

        // Downloads the current video, then on completion re-encodes it with a watermark into the
        // camera folder. feedModel must be set, since its URL is read directly.
        Analytics.onEvent("mv_home_save");
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setReadTimeout(30000).setConnectTimeout(30000).build();
        PRDownloader.initialize(getContext(), config);
        downloadedFileName = System.currentTimeMillis() + ".mp4";
        PRDownloader.download(feedModel.getVideoUrl(), saveDir, downloadedFileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        }).setOnProgressListener(new OnProgressListener() {

            @Override
            public void onProgress(Progress progress) {
                // Download progress fills the first half of the dialog, e.g. 30 of 60 MB gives 50
                // %, which shows as 25.
                long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
                saveProgressDialog.setProgress((int) progressPercent / 2);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Completion is moved to the main thread before the editor is created and used.
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, saveDir + downloadedFileName);

                        editVideo(saveDir + downloadedFileName);

                    }
                });
            }

            @Override
            public void onError(Error error) {
                saveProgressDialog.dismiss();
                ToastUtil.show("下载失败，请重试");
            }
        });
        // The dialog is created and shown right after the download is queued.
        setShareCallbackDialog(null);
    }

    /**
     * Creates the editor and the info reader once and reuses them. When no info can be read for
     * the file, it logs and stops. Otherwise it keeps the full length (0 to duration − 1), adds
     * the watermark and writes the output, reporting to onGenerateProgress and onGenerateComplete.
     */
    private void editVideo(String path) {
        if (videoEditor == null) {
            videoEditor = new TXVideoEditer(getContext());
        }


        if (videoInfoReader == null) {
            videoInfoReader = TXVideoInfoReader.getInstance();
        }

        videoEditor.setVideoPath(path);
        TXVideoEditConstants.TXVideoInfo info = videoInfoReader.getVideoFileInfo(path);
        if (info == null) {
            Log.e(TAG, "暂不支持Android 4.3以下的系统");
            return;
        }
        videoEditor.setVideoGenerateListener(this);
        videoEditor.setCutFromTime(0L, info.duration - 1L);
        addWatermark(info);
        videoEditor.generateVideo(2, cameraDir + downloadedFileName);
    }


    @Override
    public void onGenerateProgress(float progress) {
        Log.e(TAG, "progress " + progress + " percent " + (int) (progress * 100));
        // Maps generation progress into the second half of the dialog, e.g. 0.6 gives 60 / 2 + 50
        // = 80.
        saveProgressDialog.setProgress((int) (progress * 100) / 2 + 50);
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        Log.e(TAG, "onGenerateComplete");
        // Deletes the temporary download, closes the dialog, then registers the camera-folder file
        // with the media album using its width, height and duration.
        new File(saveDir + downloadedFileName).delete();
        saveProgressDialog.dismiss();
        Toast.makeText(getContext(), "保存成功，请到系统相册查看", Toast.LENGTH_SHORT).show();

        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(cameraDir + downloadedFileName);
        VideoAlbumUtil.insertVideo(getContext(), cameraDir + downloadedFileName,
                System.currentTimeMillis(),
                info.width,
                info.height,
                info.duration);
    }

    /**
     * Scales a 282×99 watermark from screen width to video width and places it as fractions of the
     * frame, 5 % from the right and 3 % from the bottom. Example: a 720×1280 video on a 1080-wide
     * screen gives ratio 1.78 and k = 1, canvasRatio 0.667, a 188×66 mark, wWidth 0.261 and
     * wHeight 0.052, so x = 0.689 and y = 0.918. Videos no taller than they are wide are also
     * scaled by screen width over screen height.
     */
    private void addWatermark(TXVideoEditConstants.TXVideoInfo info) {
        PointF size = new PointF(info.width, info.height);
        float ratio = size.y / size.x;
        boolean isLand = ratio <= 1;
        float canvasWidth = ScreenUtil.getScreenWidth(App.getContext());
        float canvasHeight = ratio * canvasWidth;
        float canvasRatio = size.x / canvasWidth;
        PointF waterMark = new PointF(282, 99);
        float k = 1;
        if (isLand) {
            k = (float) ScreenUtil.getScreenWidth(App.getContext()) / ScreenUtil.getScreenHeight(App.getContext());
        }
        waterMark = new PointF(waterMark.x * canvasRatio * k, waterMark.y * canvasRatio * k);
        float wWidth = waterMark.x / size.x;
        float wHeight = waterMark.y / size.y;

        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        rect.x = 1 - wWidth - 0.05f;
        rect.y = 1 - wHeight - 0.03f;
        rect.width = wWidth;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.water_mark);
        videoEditor.setWaterMark(bitmap, rect);
    }


    @Override
    public void onCopyLink() {
        Analytics.onEvent("mv_play_copy_link");
        String url = feedModel.getCopyUrl();
        copyToClipboard(url);

    }

    public void copyToClipboard(String content) {
        // Below API 11 only the text clipboard exists. Newer systems store a plain-text ClipData.
        // Both paths end with the same toast.
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < 11) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", content);
            clipboard.setPrimaryClip(clip);
        }
        ToastUtil.makeText((CharSequence) "复制成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * Hands the player the path plus the URL of the entry that follows the one whose URL equals
     * path in the shared list. nextUrl stays null when the list is empty, when path matches no
     * entry, or when it matches the last one.
     */
    private void playVideo(String path, boolean isLoop, boolean isFullScreen) {
        Logger.verbose("playtrace", "---- path=" + path);

        String nextUrl = null;

        List<FeedModel> feedList = DataManager.getInstance().getFeedList();
        if (feedList != null && feedList.size() > 0) {

            for (int i = 0; i < feedList.size(); i++) {

                //找到当前的下一个url
                String currUrl = feedList.get(i).getVideoUrl();
                if (path.equals(currUrl) && ((i + 1) < feedList.size())) {
                    nextUrl = feedList.get(i + 1).getVideoUrl();
                    break;
                }
            }
        }

        videoPlayView.playVideo(path, nextUrl, isFullScreen);
    }

    /**
     * Plays branch A, and does nothing when its URL is null or empty. It sets optionState to 1 so
     * the cover is not reloaded, records choiceId, and shows the countdown only when the branch is
     * not a child video. After the choice animation it requests the branch's feed with needRequest
     * set to false. It needs at least one option.
     */
    private void playOptionA() {
        Analytics.onEvent("imv_play_optionA");
        playbackStats.startWatch(1, videoId);
        InteractionVideoModel optionA = feedModel.getOption().get(0);
        String optionAUrl = optionA.getVideoUrl();
        if (optionAUrl != null && !optionAUrl.equals("")) {
            optionState = 1;
            coverImage.setImageFullScreen(feedModel.isFullScreen());
            showCover();
            playVideo(optionAUrl, false, optionA.isFullScreen());
            choiceId = optionA.getChoiceId();
            countdownView.setCountDown(optionA.getIsChildVideo() == 0);
            playOptionChoice(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCurrentVideo(false);
                }
            }, true, optionALayout);
        }
    }

    /**
     * Same steps as playOptionA for the second option, with optionState set to 2. It needs at
     * least two options.
     */
    private void playOptionB() {
        Analytics.onEvent("imv_play_optionB");
        playbackStats.startWatch(1, videoId);
        InteractionVideoModel optionB = feedModel.getOption().get(1);
        String optionBUrl = optionB.getVideoUrl();
        if (optionBUrl != null && !optionBUrl.equals("")) {
            optionState = 2;
            coverImage.setImageFullScreen(feedModel.isFullScreen());
            showCover();
            playVideo(optionBUrl, false, optionB.isFullScreen());
            choiceId = optionB.getChoiceId();
            countdownView.setCountDown(optionB.getIsChildVideo() == 0);
            playOptionChoice(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCurrentVideo(false);
                }

            }, true, optionBLayout);
        }
    }

    /**
     * Registers this fragment for the dialog's save, copy, report and delete actions, and sends
     * the chosen platform to shareTo.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareVideoDialog(context);
        }
        shareDialog.setOwnerUid(Integer.valueOf(anchorId));
        shareDialog.setActionListener(this);
        shareDialog.showWithType(this.videoType);
        shareDialog.setShareListener(new ShareVideoDialog.VideoShareListener() {
            @Override
            public void onShare(String platform) {
                shareTo(platform);
            }
        });
    }

    /**
     * Fetches share text for the current video, shares it through ShareUtils and counts the share.
     * The five known platform names map to types 1 to 5, and any other name sends 0. An empty
     * videoId or a zero anchor uid stops with a toast.
     */
    public void shareTo(final String platform) {
        if (feedModel != null) {
            int uid = Integer.valueOf(anchorId);
            if (TextUtils.isEmpty(videoId) || uid == 0) {
                ToastUtil.show("获取分享文案参数错误！");
                return;
            }

            int type = 0;
            switch (platform) {
                case "Wechat":
                    type = 2;
                    break;
                case "WechatMoments":
                    type = 3;
                    break;
                case "QQ":
                    type = 4;
                    break;
                case "QZone":
                    type = 5;
                    break;
                case "SinaWeibo":
                    type = 1;
                    break;
            }

            String api = ApiUrls.SHORT_VIDEO_SHARE;
            // Interactive videos fetch their share text from the drama endpoint instead.
            if (feedModel.getVideoType() == 1) {
                api = ApiUrls.DRAMA_SHARE;
            }

            new ApiClient.RequestBuilder().setUrl(api)
                    .addParam("type", 1)
                    .addParam("short_video_id", videoId)
                    .addParam("anchor_id", uid)
                    .addParam("platfrom", type)
                    .build()
                    .get(new ResponseCallback<ResultData<ShareInfoBean>>() {
                        @Override
                        public void onSuccess(ResultData<ShareInfoBean> response, String msg, int code) {
                            handleResult(response, msg, code);
                        }

                        public void handleResult(ResultData<ShareInfoBean> result, String msg, int code) {
                            if (result.getCode() == 0) {
                                Analytics.onEvent("imv_shoot_share");
                                ShareInfoBean shareInfo = result.getData();
                                ShareUtils.share(new ShareDataBean.Builder()
                                        .setPlatform(platform)
                                        .setTittle(shareInfo.getTitle())
                                        .setText(shareInfo.getContent())
                                        .setImageUrl(shareInfo.getCover_url())
                                        .setUrl(shareInfo.getCallback_url())
                                        .setItem_id(videoId)
                                        .setType("29s_playback")
                                        .setShare(true)
                                        .setItem_uid(anchorId)
                                        .build());

                                // Reports the share to the server, and raises the local count at
                                // once, e.g. 9 becomes 10, written to the feed and the label.
                                recordShare();
                                shareCount++;
                                feedModel.setShareTimes(shareCount);
                                setCountText(shareCountText, shareCount, "分享");
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            ToastUtil.show(AppUtil.getString(R.string.get_share_content_error));
                        }
                    });
        }
    }

    /**
     * Reports one share. A failure only shows a toast and leaves the local count raised.
     */
    private void recordShare() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHORT_VIDEO_SHARE_COUNT)
                .addParam("short_video_id", videoId)
                .addParam("anchor_id", anchorId)
                .build()
                .put(new ResponseCallback<ResultData<ShareInfoBean>>() {
                    @Override
                    public void onSuccess(ResultData<ShareInfoBean> response, String msg, int code) {
                        handleResult(response, msg, code);
                    }

                    public void handleResult(ResultData<ShareInfoBean> result, String msg, int code) {
                        if (result.getCode() != 0) {
                            ToastUtil.show(result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        {
                            ToastUtil.show(AppUtil.getString(R.string.get_share_content_error));
                        }
                    }
                });
    }

    /**
     * Sends one play record for the current video. Both the response and any failure are ignored.
     */
    public void recordWatch() {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHORT_VIDEO_PLAY)
                .addParam("short_video_id", videoId)
                .addParam("anchor_id", anchorId)
                .build()
                .get(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String msg, int code) {
                        handleResult(response, msg, code);
                    }

                    public void handleResult(ResultData<Object> result, String msg, int code) {
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                    }
                });
    }

    /**
     * Sends the whole seconds since playStartTime and restarts the interval even when nothing is
     * sent. Spans of 1 s or less are dropped, e.g. 1900 ms → 1 → skipped, while 2500 ms → 2 →
     * sent.
     */
    private void reportWatchTime() {
        long watchTime = (System.currentTimeMillis() - playStartTime) / 1000;
        playStartTime = System.currentTimeMillis();
        if (watchTime <= 1) {
            return;
        }

        // 不记录自己的视频
        MKUser mkUser = UserSession.loadUserInfo();
        // Skips the report when the signed-in user owns the video. anchorId must parse as an
        // integer here.
        if (mkUser != null && mkUser.getUid() == Integer.valueOf(anchorId)) {
            return;
        }

        // A main clip reports choice 0, and a branch reports its choiceId as a number.
        int cId = TextUtils.isEmpty(choiceId) ? 0 : Integer.valueOf(choiceId);
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.SHORT_VIDEO_WATCH_TIME)
                .addParam("short_video_id", videoId)
                .addParam("anchor_id", anchorId)
                .addParam("time", watchTime)
                .addParam("choice_id", cId)
                .build()
                .put(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String msg, int code) {
                        handleResult(response, msg, code);
                    }

                    public void handleResult(ResultData<Object> result, String msg, int code) {

                    }

                    @Override
                    public void onFail(int errorCode, String message) {

                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Every tap first hides the keyboard.
        hideKeyboard();
        int viewId = v.getId();

        // Both close buttons go through hideLoading, which closes the page.
        if (viewId == R.id.ib_close) {
            hideLoading();
        } else if (viewId == R.id.btn_close) {
            hideLoading();
        } else if (viewId == R.id.btn_follow) {

            if (feedModel != null && feedModel.getUser() !=null) {
                recordController.followUser(feedModel.getUser().getUid());
            }
        } else if (viewId == R.id.btn_comment) {
            //评论

            showCommentDialog();
        } else if (viewId == R.id.comment_send) {
            //发表评论

            if (checkCommentRateLimit()) {
                // A send refused by the rate limit only hides the keyboard.
                hideKeyboard();
                return;
            }
            sendComment();
            hideKeyboard();
        } else if (viewId == R.id.layout_option_a || viewId == R.id.tv_option_a_content) {
            playOptionA();
        } else if (viewId == R.id.layout_option_b || viewId == R.id.tv_option_b_content) {
            playOptionB();
        } else if (viewId == R.id.btn_share) {
            Analytics.onEvent("mv_play_click_share");
            // The share dialog opens when the button's 100 ms bounce starts.
            animateClick(shareButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        } else if (viewId == R.id.btn_join) {
            animateClick(joinButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedModel != null) {
                        Analytics.onEvent("mv_play_join");
                        // Success arrives in onDramaAdded, which goes on to the permission check
                        // and recording.
                        recordController.addDramaToTopic(String.valueOf(feedModel.getTopicId()), String.valueOf(feedModel.getDramaId()));
                    }
                }
            });

        } else if (viewId == R.id.rl_broadcasting || viewId == R.id.tv_broadcasting) {
            Analytics.onEvent("mv_play_live");
            // Catches any failure, such as a non-numeric anchorId, and shows a generic tip
            // instead.
            try {
                getContext().startActivity(LivePlayerActivity.createIntent(getContext(), liveStreamId, Integer.valueOf(anchorId)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show(App.getContext().getResources().getString(R.string.crash_tips));
            }
        } else if (viewId == R.id.civ_user_icon) {
            // When swiping is disabled the avatar closes the page. Otherwise it moves the host
            // activity to page 1, which requires the host to be a ShortVideoPlayActivity.
            if (!viewPagerCanScroll) {
                hideLoading();
            } else {
                Analytics.onEvent("mv_play_homepage");
                ((ShortVideoPlayActivity) getActivity()).setCurrentPage(1);
            }
        }
    }

    /**
     * Empty input shows a toast. Text longer than 100 characters is cut to 100, then posted with
     * the three extra ids set to 0. The result arrives in onCommentPosted or onError.
     */
    private void sendComment() {
        String comment = commentInput.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtil.show("请输入内容后发送");
        } else {
            if (comment.length() > 100) {
                comment = comment.substring(0, 100);
            }

            if (commentPresenter != null) {
                commentPresenter.postComment(videoId, comment, 0L, 0L, 0L);
            }
        }
    }

    /**
     * Reuses one dialog, but replaces its dismiss listener on each open, so the reported duration
     * uses this open's start time. Playback pauses for the dialog, and dismissing it resumes only
     * when no player or button pause is pending.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new CommentDialogFragment();
        }

        final long startTime = System.currentTimeMillis();
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Analytics.onEventDuration("mv_comment_list", System.currentTimeMillis() - startTime);

                if (!pausedByPlayer && !pausedByButton && pausedForDialog) {
                    videoPlayView.resume();
                    pauseIcon.setVisibility(View.GONE);

                    pausedForDialog = false;
                    Analytics.onEvent("mv_play_continue");
                }
            }
        });

        commentDialog.showForVideo(getFragmentManager(), "commentDialog", videoId, context);
        pausedForDialog = true;


        videoPlayView.pause();
        pauseIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The context must be an Activity. Once permission is granted, a single video opens the
     * recorder with request code 300. An interactive video with drama id "0" opens drama making,
     * and any other drama is checked through joinDrama first. Without a feed nothing happens.
     */
    private void checkPermissionAndRecord() {
        PermissionUtil.request((Activity) context, 0, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {

                if (feedModel != null) {
                    int videoType = feedModel.getVideoType();
                    // A drama id of 0 gets an empty drama title.
                    DramaItemBean dramaItemBean = new DramaItemBean(String.valueOf(feedModel.getDramaId()), String.valueOf(feedModel.getTopicId()), feedModel.getTopicTitle(), feedModel.getDramaId() == 0 ? "" : feedModel.getDramaTitle());

                    if (videoType == 0) {
                        ShortVideoRecordActivity.start(context, dramaItemBean, 300);
                    } else if (1 == videoType) {
                        if (dramaItemBean.getDramaID().equalsIgnoreCase("0")) {
                            UgcDramaMakeActivity.start(getContext(), videoId, Integer.parseInt(anchorId), feedModel.getTopicId(), feedModel.getTopicTitle(), UgcDramaMakeActivity.FROM_PLAYBACK);
                        } else {
                            joinDrama(dramaItemBean.getDramaID());
                        }
                    }
                }
            }

            @Override
            public void onDenied() {
                PermissionUtil.showDeniedTip(getContext());
            }
        });
    }

    /**
     * Checks that the drama exists on the server before opening its recorder. A non-zero code
     * shows the server's message, and a failure shows the error text.
     */
    public void joinDrama(final String id) {
        new ApiClient.RequestBuilder()
                .setUrl(ApiUrls.DRAMA_DETAIL)
                .addParam("id", id)
                .build()
                .get(new ResponseCallback<ResultData<Object>>() {
                    @Override
                    public void onSuccess(ResultData<Object> response, String msg, int code) {
                        handleResult(response, msg, code);
                    }

                    public void handleResult(ResultData<Object> result, String msg, int code) {
                        if (result.getCode() == 0) {
                            context.startActivity(DramaVideoRecordActivity.newIntent(context, id));
                            Analytics.onEvent("mv_play_click_like");
                        } else {
                            ToastUtil.show(result.getMessage());
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        ToastUtil.show(message);
                    }
                });
    }

    /**
     * Pauses and sets both the user and player pause flags, so onResume knows to resume. It also
     * closes the watch interval and stops the red-packet countdown and statistics timing.
     */
    @Override
    public void onPause() {
        Logger.debug("abcd", "onPause this=" + this);
        long backTime = System.currentTimeMillis();
        long time = backTime - pageEnterTime;
        super.onPause();

        videoPlayView.pause();
        pausedByUser = true;
        pausedByPlayer = true;

        reportWatchTime();
        isPlaying = false;
        hideHongbao();
        playbackStats.pauseWatch();
    }

    /**
     * Resumes only a lifecycle pause on a visible page that has no button or dialog pause, then
     * clears pausedByPlayer whether or not it resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("abcd", "onResume this=" + this);
        if (pausedByPlayer && !pausedByButton && !pausedForDialog && isVisibleToUser) {
            videoPlayView.resume();
            playbackStats.startWatch(1, videoId);

            Analytics.onEvent("mv_play_continue");
        }
        pausedByPlayer = false;
    }

    /**
     * Runs when this page becomes the visible one. It resumes unless a player, button or dialog
     * pause is pending, and restarts statistics timing in every case.
     */
    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        isVisibleToUser = true;
        Logger.debug("abcd", "onVisible this=" + this);

        if (videoPlayView != null && !pausedByPlayer && !pausedByButton && !pausedForDialog) {
            videoPlayView.resume();
            Analytics.onEvent("mv_play_continue");
        }
        if (playbackStats != null) {
            playbackStats.startWatch(1, videoId);
        }
    }

    /**
     * Pauses without setting pausedByPlayer, so becoming visible again resumes through
     * onVisibleToUser.
     */
    @Override
    protected void onInvisibleToUser() {
        super.onInvisibleToUser();
        isVisibleToUser = false;
        Logger.debug("abcd", "onInvisible this=" + this);

        if (videoPlayView != null) {
            long backTime = System.currentTimeMillis();
            long time = backTime - pageEnterTime;

            videoPlayView.pause();
            pausedByUser = true;
            reportWatchTime();
            isPlaying = false;
            hideHongbao();
            if (playbackStats != null) {
                playbackStats.pauseWatch();
            }
        }
    }

    /**
     * For the user's own video the follow button stays hidden and isSelfVideo is set.
     * A signed-out user is treated as not the owner.
     */
    private void updateFollowButton(int uid, boolean isFollow) {
        if (isFollow) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            // Integer.valueOf(uid) is compared with an int, so the value is unboxed and the
            // comparison is by value. A signed-out user counts as someone else.
            if (UserSession.loadUserInfo() == null || Integer.valueOf(uid) != UserSession.loadUserInfo().getUid()) {
                followButton.setVisibility(View.VISIBLE);
            } else {
                isSelfVideo = true;
                followButton.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * Posts code 113 with "1", resets paging, stops events, releases the player and reports the
     * last duration, then releases the keyboard helper, comment presenter and statistics. The
     * player and keyboard helper are used without null checks, so the views must have been
     * created.
     */
    @Override
    public void onDestroy() {
        PermissionUtil.release();
        EventBus.getDefault().post(new EventCodes.EventMessage<>(113, "1"));
        feedList.clear();
        hasMore = true;
        loadedPages = 0;
        unregisterEventBus();
        videoPlayView.release();
        reportPlayDuration();
        super.onDestroy();

        commentInputHelper.release();
        if (commentPresenter != null) {
            commentPresenter.detach();
            commentPresenter = null;
        }

        Logger.debug(TAG, "onDestroy");
        releasePresenter();
    }

    private void releasePresenter() {
        playbackStats.release();
    }

    @Override
    public void hideLoading() {
        closePage();
    }

    /**
     * Relations 1 and 3 hide the button. Any other value shows the unfollowed image.
     */
    public void setFollowStatus(int status) {
        if (status == 1 || status == 3) {
            followButton.setVisibility(View.INVISIBLE);
        } else {
            followButton.setImageResource(R.drawable.player_unfollow);
            followButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus matches events by class, and type arguments are erased, so every EventMessage
     * reaches each subscriber here, which filters by code. Code 52 sets the follow state from
     * numeric data, and 119 closes the page. Code 130 undoes a pending dialog pause and 131 sets
     * one. PLAY_STATE_CHANGED with "1" allows mobile-data playback and resumes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        int eventCode = event.getCode();
        if (52 == eventCode) {
            int status = Integer.valueOf(event.getData());
            setFollowStatus(status);
        } else if (119 == eventCode) {
            Logger.debug("playtrace", "关闭播放页");
            hideLoading();
        } else if (130 == eventCode) {
            if (!pausedByPlayer && !pausedByButton && pausedForDialog) {
                pausedForDialog = false;
                videoPlayView.resume();
                Analytics.onEvent("mv_play_continue");
            }
        } else if (131 == eventCode) {
            pausedForDialog = true;
            videoPlayView.pause();
        } else if (EventCodes.PLAY_STATE_CHANGED == eventCode) {
            String status = event.getData();
            if ("1".equals(status) && !App.isHandlePlaying && !pausedByButton && !pausedForDialog) {
                App.isHandlePlaying = true;
                videoPlayView.resume();
                pauseIcon.setVisibility(View.GONE);
                Analytics.onEvent("mv_play_continue");
            }

        }
    }

    /**
     * Code 135 stores the new comment count on the matching shared feed and on the label. The try
     * block also absorbs messages whose data is not a CommentNumSyncBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadBus(EventCodes.EventMessage<CommentNumSyncBean> event) {
        int eventCode = event.getCode();
        try {

            if (videoId != null && 135 == eventCode) {
                int count = event.getData().count;
                commentCount = count;
                List<FeedModel> posts = DataManager.getInstance().getFeedList();
                if (posts != null && posts.size() > 0) {
                    for (int i = 0; i < posts.size(); i++) {
                        FeedModel feed = posts.get(i);
                        if (feed.getShortVideoId().equals(videoId)) {
                            feed.setCommentNum(commentCount);
                            break;
                        }
                    }
                }
                setCountText(commentCountText, count, "评论");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 643 shows the share guide only when its preference is unset, the share button is on
     * screen and the signed-in user owns the video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread1(EventCodes.EventMessage<String> event) {
        try {

            if (643 == event.getCode()) {

                if (!PrefUtil.getBoolean(App.getContext(), "show_guide_share_delete") && isShareButtonVisible()) {

                    MKUser user = UserSession.loadUserInfo();

                    boolean isMine = false;
                    if (user != null && anchorId != null && user.getUid() == Integer.valueOf(anchorId)) {
                        isMine = true;
                    }
                    if (isMine) {
                        showShareGuide();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadEvent(EventCodes.EventMessage<EventRelationBean> event) {
        int eventCode = event.getCode();

        if (52 == eventCode) {
            updateRelation(event.getData());
        }
    }

    /**
     * Applies only to the current anchor. Relations 1 and 3 count as following, and the status is
     * copied to every shared feed by the same user. feedModel must be set.
     */
    private void updateRelation(EventRelationBean eventRelationBean) {
        if (eventRelationBean.getUid() == Integer.valueOf(anchorId)) {
            setFollowStatus(eventRelationBean.getRelation());
            if (feedModel.getUser() != null) {
                if (eventRelationBean.getRelation() == 1 || eventRelationBean.getRelation() == 3) {
                    feedModel.getUser().setAttetionStatus(1);
                    updateUserAttention(1);
                } else {
                    feedModel.getUser().setAttetionStatus(0);
                    updateUserAttention(0);
                }
            }
        }
    }

    /**
     * Matches shared feeds by the current feed's user uid, so feedModel must have a user.
     */
    private void updateUserAttention(int attentionStatus) {
        List<FeedModel> posts = DataManager.getInstance().getFeedList();
        if (posts != null && posts.size() > 0) {
            for (int i = 0; i < posts.size(); i++) {
                FeedModel feed = posts.get(i);
                FeedModel.UserBean userBean = feed.getUser();
                if (userBean != null && userBean.getUid() == feedModel.getUser().getUid()) {
                    feed.getUser().setAttetionStatus(attentionStatus);
                }
            }
        }
    }

    /**
     * Mirrors a confirmed like locally: count + 1, liked icon and animation. The same values are
     * written into the matching shared feed so other screens agree.
     */
    @Override
    public void onLikeSuccess() {
        likeCount++;

        isLiked = true;
        if (feedModel != null) {
            feedModel.setPraise(isLiked);
        }

        playbackRootLayout.setLikeCount(likeCount);
        if (feedModel != null) {
            feedModel.setInitialLikeNum(likeCount);
        }

        likeButton.setImageResource(R.drawable.player_liked);
        loadLikeAnimation();
        updateFeedLike(likeCount, isLiked);
    }

    private void updateFeedLike(int likeCount, boolean isLiked) {
        List<FeedModel> posts = DataManager.getInstance().getFeedList();
        if (posts != null && posts.size() > 0) {
            for (int i = 0; i < posts.size(); i++) {
                FeedModel feed = posts.get(i);
                if (feed.getShortVideoId().equals(videoId)) {
                    feed.setInitialLikeNum(likeCount);
                    feed.setPraise(isLiked);
                    break;
                }
            }
        }
    }


    /**
     * The count goes down by 1 but never below 0, e.g. 0 stays 0, and the matching shared feed is
     * updated the same way.
     */
    @Override
    public void onCancelLikeSuccess() {
        likeCount--;
        if (likeCount < 0) {
            likeCount = 0;
        }
        isLiked = false;
        if (feedModel != null) {
            feedModel.setPraise(isLiked);
        }
        playbackRootLayout.setLikeCount(likeCount);
        if (feedModel != null) {
            feedModel.setInitialLikeNum(likeCount);
        }

        likeButton.setImageResource(R.drawable.player_unlike);
        updateFeedLike(likeCount, isLiked);
    }

    /**
     * Flips the follow button away, then posts code 66 with the anchor uid and the id received.
     */
    @Override
    public void showFollow(int type, int id) {
        flipFollowButton(followButton, null);
        Analytics.onEvent("mv_play_follow");
        updateUserAttention(id);
        EventBus.getDefault().post(new EventCodes.EventMessage<>(66, new EventRelationBean(Integer.valueOf(anchorId),id)));
    }

    /**
     * Rotates the button half a turn in 500 ms, switching to the followed image when the angle
     * rounds to 86 to 94, which is edge-on when starting from 0. It then shrinks the button to
     * nothing in 300 ms, hides it, and restores scale, rotation and the unfollowed image for the
     * next use.
     */
    public void flipFollowButton(final ImageView flipButton, final View.OnClickListener onClickListener) {
        final ObjectAnimator anim = ObjectAnimator.ofFloat(flipButton, "rotationY", flipButton.getRotationY(), flipButton.getRotationY() + 180)
                .setDuration(500);

        ObjectAnimator closeX = ObjectAnimator.ofFloat(flipButton, View.SCALE_X, 1.0f, 0.0f);
        ObjectAnimator closeY = ObjectAnimator.ofFloat(flipButton, View.SCALE_Y, 1.0f, 0.0f);

        final AnimatorSet shakeSet = new AnimatorSet();
        shakeSet.setDuration(300);
        shakeSet.playTogether(closeX, closeY);
        shakeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flipButton.setVisibility(View.INVISIBLE);
                flipButton.setScaleX(1.0f);
                flipButton.setScaleY(1.0f);
                flipButton.setRotationY(0);

                followButton.setImageResource(R.drawable.player_unfollow);
            }
        });

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                shakeSet.start();
            }
        });

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (Math.round(((Float) animation.getAnimatedValue())) > 85 && Math.round(((Float) animation.getAnimatedValue())) < 95) {
                    flipButton.setImageResource(R.drawable.player_followed_flip);
                }
            }
        });
        anim.start();
    }

    /**
     * Receives a feed from the presenter. It records whether the feed has options, makes it
     * current, plays it when needPlay is set, binds the controls and refreshes the layout. A feed
     * flagged needPlayNext by markNextPlayable is skipped 200 ms later.
     */
    @Override
    public void showVideo(FeedModel feedModel, boolean needPlay) {

        if (feedModel != null) {

            if (feedModel.getOption() == null || feedModel.getOption().size() == 0) {
                optionsPending = true;
            } else {
                optionsPending = false;
            }
            this.feedModel = feedModel;

            if (videoType != 0 && optionState != 0) {

            }

            if (videoType != 0) {

            }

            if (needPlay) {

                playVideo(this.feedModel.getVideoUrl(), false, this.feedModel.isFullScreen());

            }

            bindFeedData();
            refreshPlayer();

            if (this.feedModel.isNeedPlayNext()) {

                if (isAdded()) {
                    ToastUtil.show("短视频已删除");
                }
                playbackRootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playbackRootLayout.switchToNext();
                    }
                }, 200);
            }
        }
    }

    /**
     * 此处如果删除，不播放当前的。转化成下一个
     */
    @Override
    public void showErrorMessage(String msg) {
        if (isAdded()) {
            ToastUtil.show("短视频已删除");
        }
        // Flags the current feed so that showVideo skips it if it comes back, then moves on after
        // 200 ms.
        refreshPlayer();
        markNextPlayable();
        playbackRootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                playbackRootLayout.switchToNext();
            }
        }, 200);
    }

    /**
     * Flags the first shared feed whose id equals the current feed's id. It returns without change
     * when either is missing.
     */
    private void markNextPlayable() {
        List<FeedModel> posts = DataManager.getInstance().getFeedList();
        FeedModel currentFeed = DataManager.getInstance().getCurrentFeed();
        if (posts == null || currentFeed == null) {
            return;
        }

        for (FeedModel feed : posts) {
            if (feed.getShortVideoId() != null && feed.getShortVideoId().equals(currentFeed.getShortVideoId())) {
                feed.setNeedPlayNext(true);
                break;
            }
        }
    }

    /**
     * Shows the message and switches to the next feed at once, without flagging the current one.
     */
    @Override
    public void showVideoError(String msg) {
        if (isAdded()) {
            ToastUtil.show(msg);
        }
        refreshPlayer();
        playbackRootLayout.switchToNext();
    }

    @Override
    public void showToast(int code) {
        if (isAdded()) {
            ToastUtil.show(AppUtil.getString(code));
        }
    }

    @Override
    public void showReportResult(String result) {
        if (isAdded()) {
            ToastUtil.show(result);
        }
    }

    @Override
    public void onDeleted() {
        closePage();
    }

    /**
     * Runs the action when the 100 ms bounce from 0.8× starts, so the action is not delayed by the
     * animation.
     */
    public void animateClick(View button, final View.OnClickListener listener) {
        final ObjectAnimator anim1 = ObjectAnimator.ofFloat(button, View.SCALE_X, 0.8f, 1.0f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(button, View.SCALE_Y, 0.8f, 1.0f);

        final AnimatorSet clickSet = new AnimatorSet();
        clickSet.playTogether(anim1, anim2);
        clickSet.setDuration(100);
        clickSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                listener.onClick(button);
            }
        });
        clickSet.start();
    }

    /**
     * Each red-packet callback first checks that the activity and fragment are still alive. The
     * configuration is stored, and the countdown starts now if playback is running.
     */
    @Override
    public void onHongbaoConfig(HongbaoConfigBean configBean) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isFragmentAlive()) {
            hongbaoConfig = configBean;
            if (isPlaying) {
                tryShowHongbao();
            }
        }
    }

    @Override
    public void onHongbaoSend(HongbaoSendBean sendBean) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isFragmentAlive()) {
            // Needs hongbaoConfig from onHongbaoConfig. Switch value 1 hands the send to the
            // manager, and any other value sends the id straight back.
            if (1 == hongbaoConfig.getRed_package_switch()) {
                hongbaoManager.handleSend(activity, hongbaoSender, sendBean, hongbaoConfig);
            } else {
                hongbaoSender.send(sendBean.getId());
            }
        }
    }

    @Override
    public void onHongbaoOpen(HongbaoOpenBean openBean) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isFragmentAlive()) {
            hongbaoManager.handleOpen(activity, hongbaoSender, openBean, hongbaoConfig);
        }
    }

    @Override
    public void onHongbaoPound(HongbaoPoundBean poundBean) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isFragmentAlive()) {
            hongbaoManager.handlePound(activity, hongbaoSender, poundBean);
        }
    }

    @Override
    public void onHongbaoError(int errorCode, String errorMsg) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && isFragmentAlive()) {
            showTip(errorMsg);
            // After showing the error, resumes only a pause that the player caused, with no button
            // or dialog pause pending.
            if (!videoPlayView.isPlaying()) {
                if (!pausedByButton && pausedByPlayer && !pausedForDialog) {
                    videoPlayView.resume();
                    Analytics.onEvent("mv_play_continue");
                }
            }
        }
    }

    @Override
    public void onCommentLoaded(CommentBean commentBean) {

    }

    @Override
    public void onPraiseSuccess() {

    }

    @Override
    public void onReportSuccess() {

    }

    @Override
    public void onDeleteSuccess() {

    }

    /**
     * 发表评论
     */
    private CommentPresenter commentPresenter;

    /**
     * Counts the new comment locally, then reuses the code 135 handler, so the label and the
     * shared feed update the same way as for outside updates.
     */
    @Override
    public void onCommentPosted(CommentResult result) {
        Analytics.onEvent("mv_comment_success");
        ToastUtil.show("评论成功");
        clearCommentInput();
        commentCount++;
        CommentNumSyncBean commentNumSyncBean = new CommentNumSyncBean();
        commentNumSyncBean.shortVideoId = videoId;
        commentNumSyncBean.count = commentCount;
        onEventMainThreadBus(new EventCodes.EventMessage<>(135, commentNumSyncBean));
    }

    /**
     * A failed post gives back one send in the rate-limit counter. A message containing "重复" is
     * also logged as a repeat.
     */
    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
        decrementCommentClick();
        if (!TextUtils.isEmpty(msg) && msg.contains("重复")) {
            Analytics.onEvent("mv_comment_repeat");
        }
    }

    // TextWatcher
    private CharSequence lastInputText;
    private int selectionStart;
    private int selectionEnd;

    /**
     * Keeps the text from before each change for the length check in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastInputText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send is enabled exactly when the input is non-empty.
        if (TextUtils.isEmpty(s)) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = commentInput.getSelectionStart();
        selectionEnd = commentInput.getSelectionEnd();
        // When the earlier text exceeds 100 characters, removes from the character before the
        // cursor through the selection end, rewrites the text and moves the cursor to the end.
        // sendComment separately cuts to 100.
        if (lastInputText != null && lastInputText.length() > 100) {
            s.delete(selectionStart - 1, selectionEnd);
            commentInput.setText(s);
            commentInput.setSelection(s.length());
            ToastUtil.show("已超出字数限制");
            Analytics.onEvent("mv_comment_word_limit");
        }
    }

    /**
     * Restores the default hint and empties the input. Send is disabled explicitly.
     */
    void clearCommentInput() {
        commentInput.setHint("骚年，来一发评论呗...");
        commentInput.setText(null);
        sendButton.setEnabled(false);
    }

    /**
     * Does nothing when the manager is disabled or the anchor is excluded. With a configuration
     * and running playback it starts the countdown. Without a configuration it requests one, and
     * onHongbaoConfig starts the countdown when it arrives.
     */
    private void tryShowHongbao() {
        if (hongbaoManager != null && hongbaoManager.isEnabled() && !hongbaoManager.isExcluded(anchorId)) {
            if (hongbaoConfig != null && isPlaying) {
                hongbaoManager.showCountdown(hongbaoConfig, HongbaoManager.SCENE_SHORT_VIDEO, new HongbaoManager.Callback() {
                    @Override
                    public void onShown() {
                        // When the countdown finishes, a hongbao is requested; the sender keeps
                        // the config it loaded for the next round.
                        hongbaoSender.send(HongbaoManager.SCENE_SHORT_VIDEO);
                    }
                });
            } else if (hongbaoConfig == null && hongbaoSender != null) {
                hongbaoSender.showHongbao(HongbaoManager.SCENE_SHORT_VIDEO);
            }
        }
    }

    private void hideHongbao() {
        if (hongbaoManager != null) {
            hongbaoManager.stopCountdown();
        }
    }

    // PlaybackStatsListener
    @Override
    public void onWatchTimeResult(boolean needPlay, int followState, String playMsg) {
        // Shows the statistics helper's message only when needPlay is true.
        if (needPlay) {
            showTip(playMsg);
        }
    }

    @Override
    public void onWatchTimeSubmit() {
        Logger.debug(TAG, "onWatchTimeSubmit, Submit success.");
    }

    private void hideKeyboard() {
        // Before onViewCreated sets context this does nothing. Afterwards context must be an
        // Activity.
        if (this.context != null) {
            InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }

    // 5秒内连续发送超过3次评论时，限制15秒
    private boolean checkCommentRateLimit() {
        long currentTime = 0;
        boolean result = false;
        int clickTime = 0;
        // The counter and the last-send time live in preferences, so the limit carries across
        // pages. At 3 or more the send is refused, and the counter resets 15 s after the latest
        // refused try.
        if (PrefUtil.getInt(this.context, "key_comment_click_time", 0) >= 3) {
            ToastUtil.show("刷屏的不是乖宝宝，歇会儿吧~");
            Analytics.onEvent("mv_comment_often");
            result = true;
            commentInput.removeCallbacks(clickTimeResetTask);
            commentInput.postDelayed(clickTimeResetTask, 15 * 1000);
        } else {
            currentTime = PrefUtil.getLong(this.context, "key_comment_current_time", 0L);
            // On first use the current time is stored, so the elapsed time checked below is about
            // 0.
            if (currentTime == 0)
                PrefUtil.put(this.context, "key_comment_current_time", System.currentTimeMillis());
            clickTime = PrefUtil.getInt(this.context, "key_comment_click_time", 0);
            // The window is measured from the previous send, not the first one. Sends 4 s apart
            // count 1 → 2 → 3 and a fourth is refused, while a gap over 5 s restarts the count at
            // 1.
            if ((System.currentTimeMillis() - PrefUtil.getLong(this.context, "key_comment_current_time", 0L)) > 5000) {
                clickTime = 1;
            } else {
                clickTime += 1;
            }
            PrefUtil.put(this.context, "key_comment_click_time", clickTime);

            PrefUtil.put(this.context, "key_comment_current_time", System.currentTimeMillis());
            result = false;
        }
        return result;
    }

    /**
     * Posted on the input view and re-posted on each refused try, so only the last 15 s wait
     * clears the counter.
     */
    Runnable clickTimeResetTask = new Runnable() {
        @Override
        public void run() {
            PrefUtil.put(ShortVideoPlayFragment.this.context, "key_comment_click_time", 0);
        }
    };

    /**
     * Takes one send back off the stored counter after a failed post.
     */
    private void decrementCommentClick() {
        int k = PrefUtil.getInt(this.context, "key_comment_click_time", 0) - 1;
        PrefUtil.put(this.context, "key_comment_click_time", k);
    }

    /**
     * cancel保存
     */
    @Override
    public void onCancel() {
        // Cancels every PRDownloader download, resets and closes the dialog, cancels generation if
        // an editor exists, and deletes the temporary download.
        Analytics.onEvent("mv_home_save_cancel");

        PRDownloader.cancelAll();
        saveProgressDialog.setProgress(0);
        saveProgressDialog.dismiss();
        if (videoEditor != null) {
            videoEditor.cancel();
        }
        new File(saveDir + downloadedFileName).delete();

    }


}
