/*
 * A header view for the topic tab that holds an image carousel. Construction inflates the layout,
 * attaches a touch listener used for swipe analytics, creates two presenters and immediately
 * requests carousel data. The first presenter's callback fills and starts the banner, or hides it,
 * and passes the result to an optional CarouselListener. Tapping an image routes by banner type to
 * a short-video player, a stream lookup through the second presenter, a web page (fetching a token
 * first for third-party links), or a topic screen. downX and moveX carry state across touch events
 * to decide whether a release counts as a swipe.
 */
package com.soltarix.mktv.home2.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.ThirdTokenApi;
import com.soltarix.mktv.home.model.ShortVideoRecommendModel;
import com.soltarix.mktv.home.presenter.BannerContract;
import com.soltarix.mktv.home.presenter.BannerPresenter;
import com.soltarix.mktv.home.presenter.ShortVideoContract;
import com.soltarix.mktv.home.presenter.ShortVideoPresenter;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicTabHeaderView extends LinearLayout {
    private Banner banner;
    private ShortVideoPresenter bannerPresenter;
    private BannerPresenter recommendPresenter;
    private List<SimpleUser> users = new ArrayList();

    /**
     * Updated only by bannerTouchListener: downX holds the x of the press and moveX the x of the
     * latest move.
     */
    private float downX = 0.0f;
    private float moveX = 0.0f;

    /**
     * Only the listener-taking constructor sets this. With the other constructors it stays null
     * and the callbacks are skipped.
     */
    private CarouselListener listener = null;

    public interface CarouselListener{
        void onBannersLoaded(List<Carousel> data);
    }

    public TopicTabHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicTabHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TopicTabHeaderView(Context context, CarouselListener l) {
        super(context);
        initView();
        listener = l;
    }

    private void initView() {
        inflate(getContext(), R.layout.topic_tab_header_view, this);
        banner = ViewUtils.findView(this, R.id.convenientBanner);
        banner.setIndicatorGravity(6);
        banner.setIDispatchBannerLisener(bannerTouchListener);
        initPresenters();
    }


    private void initPresenters() {
        bannerPresenter = new ShortVideoPresenter(new ShortVideoContract.ShortVideoView() {
            @Override
            public void onCarouselsLoaded(List<Carousel> data) {
                // A non-empty list notifies the listener first and then rebuilds the banner. A
                // null or empty list hides the banner and passes null to the listener.
                if(data != null && data.size()!=0) {
                    if(listener!=null){
                        listener.onBannersLoaded(data);
                    }
                    banner.setVisibility(VISIBLE);
                    banner.setImageLoader(new BannerImageLoader());
                    banner.setImages(data);
                    // One image is shown still, and two or more rotate every 2000 ms.
                    if (data.size() == 1) {
                        banner.isAutoPlay(false);
                    } else {
                        banner.isAutoPlay(true);
                    }
                    banner.setDelayTime(2000);
                    banner.start();
                }else {
                    banner.setVisibility(GONE);
                    Logger.debug("trace","banner 0000");
                    if(listener!=null) {
                        listener.onBannersLoaded(null);
                    }
                }

            }

            @Override
            public void onRecommendLoaded(ShortVideoRecommendModel data) {

            }

            @Override
            public void onShortVideosLoaded(List<FeedModel> data, boolean more) {

            }

            @Override
            public void onError(int code, String msg) {
                //弹出提示信息
                Logger.debug("trace","banner showFail msg="+msg);
                // Shows a fixed no-network message when the device is offline, otherwise the
                // server's message.
                if (!AppUtil.isNetworkAvailable()) {
                    ToastUtil.show("网络不可用");
                } else {

                    ToastUtil.show(msg);
                }
            }
        });

        // Used only by onBannerClick to look up a stream. Its onStreamLoaded chooses the screen to
        // open.
        recommendPresenter = new BannerPresenter(new BannerContract.BannerView() {
            @Override
            public void onBannersLoaded(List<Carousel> data) {

            }

            @Override
            public void onStreamLoaded(FeedModel model, String roomId, int anchorId) {
                if (model != null)
                    try {
                        // Status 1 opens the live player. Any other status opens the short-video
                        // player when a topic title is present, and the playback screen otherwise.
                        if (model.getStatus() == 1) {
                            ((Activity) banner.getContext()).startActivity(LivePlayerActivity.createIntent(banner.getContext(), roomId, anchorId));
                        } else {
                            if(model.getTopicTitle()!=null && !model.getTopicTitle().isEmpty()) {
                                ((Activity) banner.getContext()).startActivity(ShortVideoPlayActivity.createIntent(banner.getContext(), roomId, anchorId, "banner", model.getVideoType()));
                            }else{
                                ((Activity) banner.getContext()).startActivity(PlayBackActivity.createIntent(banner.getContext(), roomId, anchorId));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while starting a screen, including a context that is not
                        // an Activity, is caught and shown as a generic crash-tip toast.
                        e.printStackTrace();
                        ToastUtil.show(AppUtil.getString(R.string.crash_tips));
                    }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });

        refresh();
    }

    /**
     * Requests the carousels again, and the result arrives in onCarouselsLoaded above.
     */
    public void refresh(){
        bannerPresenter.loadCarousels();
    }


    /**
     * Null data is ignored and a null type shows a toast. Types other than the three handled below
     * do nothing.
     */
    private void onBannerClick(Carousel data) {
        if (data == null) return;
        String type = data.getBannerType();
        if (type == null) {
            Toast.makeText(getContext(), "数据为空!", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("4".equals(type)) {//视频推广
            // Video type 1 opens the player directly with the carousel's stream and anchor ids.
            // Any other video type first asks the presenter, whose answer arrives in
            // onStreamLoaded.
            if (1 == data.getVideoType())
                banner.getContext().startActivity(ShortVideoPlayActivity.createIntent(banner.getContext(), data.getStreamId(), data.getAnchorId(), "banner", data.getVideoType()));
            else
                recommendPresenter.loadShortVideo(data.getStreamId(), data.getAnchorId());
        } else if ("5".equals(type)) {//第三方URL
            if (data != null)
                openThirdPartyLink(data.getThirdAppid(), data.getIsThird(), data.getName(), data.getLink());
        } else if ("6".equals(type)) {//短视频topic
            banner.getContext().startActivity(ShortVideoTopic2Activity.createIntent(banner.getContext(), data.getTopicId(), data.getTopicTitle(), data.getTopic_intro(), data.getTopicType()));
        }
    }

    /**
     * When isThird is 1 and an appid is present, a token is fetched while a loading dialog shows,
     * and the page opens with the token appended. Otherwise the link opens directly in the other
     * web screen without a token.
     */
    private void openThirdPartyLink(final String appid, final int isThird, final String name, final String link) {
        Logger.info("trace", "isThird=" + isThird);
        //打开webview之前，先请求获取token，然后打开webview 传入获取到的token
        if (isThird == 1 && !TextUtils.isEmpty(appid)) {
            LoadingDialog.showLoading(banner.getContext());
            ThirdTokenApi.requestThirdToken(appid, new ThirdTokenApi.ThirdTokenCallback<ThirdTokenBean>() {
                @Override
                public void onSuccess(ThirdTokenBean result) {
                    // The loading dialog is hidden on both success and failure. A null result or
                    // an empty token opens nothing and shows no message.
                    LoadingDialog.hideLoading();
                    if (result != null) {
                        String thirdToken = result.getThirdToken();
                        if (!TextUtils.isEmpty(thirdToken)) {
                            String tmpLinkUrl = link;
                            // The token is added as a query parameter. A link p becomes p?token=T,
                            // and p?a=1 becomes p?a=1&token=T.
                            if (tmpLinkUrl.indexOf("?") == -1) {
                                tmpLinkUrl = tmpLinkUrl + "?token=" + thirdToken;
                            } else {
                                tmpLinkUrl = tmpLinkUrl + "&token=" + thirdToken;
                            }
                            Logger.info("trace", "tmpLinkUrl=" + link);
                            if(getContext()!=null)
                                banner.getContext().startActivity(NoJSHtml5Activity.createIntent(getContext(), name, tmpLinkUrl));
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LoadingDialog.hideLoading();
                    ToastUtil.show(errorMsg);
                }
            });
        } else {
            banner.getContext().startActivity(TreasureHtml5Activity.newIntent(getContext(), name, link));
        }
    }

    /**
     * On release, a horizontal distance of more than 25 px between the press and the last move
     * counts as a swipe. For example, a press at 100 and a last move at 140 gives 40, which is
     * tracked. A plain tap leaves moveX equal to downX, giving 0.
     */
    private final Banner.IDispatchBannerLisener bannerTouchListener = new Banner.IDispatchBannerLisener() {
        @Override
        public void dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    moveX = downX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    //有移动轨迹，滑动banner 才上报移动数据
                    float value = Math.abs(moveX - downX);
                    if (value > 25) {
                        Analytics.trackEvent("mv_slide_banner");
                    }
                    break;
            }
        }
    };

    /**
     * The banner calls createImageView for each page and then displayImage with that page's item,
     * which is a Carousel because setImages receives the carousel list.
     */
    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, View imageView) {
            showImage(context, path, (ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            final AsyncImageView imageView = new AsyncImageView(context);
            // Each page shows the default cover, center-cropped, until its image loads.
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setPlaceholderImage(R.drawable.default_cover, ScalingUtils.ScaleType.CENTER_CROP).build();
            imageView.setHierarchy(hierarchy);
            return imageView;
        }

        public void showImage(Context context, final Object item, ImageView imageView) {
            final AsyncImageView useImageView = (AsyncImageView) imageView;
            String image = ((Carousel) item).getImage_url();
            // Requests the image at the full screen width and 115dp high.
            useImageView.loadImage(image, AppUtil.getScreenWidth(context), AppUtil.dpToPx(context, 115));
            // The click listener is set each time an image is displayed and captures that item, so
            // each page opens its own carousel.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.trackEvent("mv_click_banner");
                    Logger.debug("mobclickAgent","mv_click_banner:29s-点击banner");
                    onBannerClick((Carousel) item);
                }
            });
        }
    }

}
