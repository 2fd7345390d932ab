/*
 * Builds a home header that shows a carousel of image slides and a horizontal strip of recommended
 * users, filled from ShortVideoPresenter results. Each constructor inflates the layout, wires the
 * carousel and the user list, then creates two presenters and calls loadData, so requests start
 * while the view is still being constructed. Carousel results go to the Banner through
 * BannerImageLoader, which binds each slide's image and click handler. A tapped slide is routed by
 * its banner type either straight to an activity or through livePresenter, whose onStreamLoaded
 * picks a live, playback or short-video screen. Recommendation results replace the adapter's user
 * list or hide that section.
 */
package com.soltarix.mktv.home.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.adapter.AnchorAdapter;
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
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.builder.LayoutBuilders;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Home29sHeaderView extends LinearLayout {

    private Banner banner;
    private ShortVideoPresenter carouselPresenter;
    private BannerPresenter livePresenter;
    private TextView creativeUserTitle;
    private RecyclerView creativeUserRecycler;
    private LayoutBuilders creativeUserHelper;
    private LinearLayout creativeUserLayout;
    private AnchorAdapter creativeUserAdapter;
    /**
     * Backing list given to the adapter at construction; onRecommendLoaded replaces this reference
     * and passes the new list to the adapter.
     */
    private List<SimpleUser> userList = new ArrayList();
    /**
     * Horizontal pixel positions that bannerTouchListener records between a press and a release.
     */
    private float touchDownX = 0.0f;
    private float touchUpX = 0.0f;
    /**
     * Logs a swipe event when a gesture ends more than 25 pixels sideways from where it went down.
     * For example, down at x=100 with a last move at x=140 gives 40 and logs, while a tap with no
     * move gives 0 and logs nothing.
     */
    private final Banner.IDispatchBannerLisener bannerTouchListener = new Banner.IDispatchBannerLisener() {
        @Override
        public void dispatchTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    // Resetting the end position here means a tap with no ACTION_MOVE compares
                    // against its own start, not against the previous gesture's end point.
                    touchUpX = touchDownX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchUpX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(touchUpX - touchDownX) > 25) {
                        Analytics.onEvent("mv_slide_banner");
                    }
                    break;
            }
        }
    };

    public Home29sHeaderView(Context context) {
        super(context);
        initView();
    }

    public Home29sHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public Home29sHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so the children looked up below exist only after this
        // call.
        View.inflate(getContext(), R.layout.home_29s_header_view, this);
        banner = (Banner) ViewUtils.findView(this,R.id.convenientBanner);
        banner.setIndicatorGravity(6);
        banner.setIDispatchBannerLisener(bannerTouchListener);

        creativeUserTitle = (TextView) ViewUtils.findView(this, R.id.tv_creative_user_title);
        creativeUserLayout = (LinearLayout) ViewUtils.findView(this,R.id.layout_creative_user_view);
        creativeUserRecycler = (RecyclerView) findViewById(R.id.creative_user_recycler_view);
        // Logs one slide event each time a drag starts on the user strip.
        creativeUserRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    Analytics.onEvent("mv_slide_anchor");
            }
        });
        creativeUserAdapter = new AnchorAdapter(userList, R.layout.creative_show_user_item_view);
        if (creativeUserHelper == null) {
            // Builds a linear layout with no spacing, attaches it to the recycler and binds the
            // adapter in one chain.
            creativeUserHelper = new LayoutBuilders.Builder()
                    .setLayoutType(LayoutBuilders.LayoutType.LinearLayout)
                    .setSpacing(0)
                    .build()
                    .into(creativeUserRecycler)
                    .withAdapter(creativeUserAdapter);
        }
        // Runs last because the presenter callbacks touch the banner and the user views assigned
        // above, and initPresenters starts loading at once.
        initPresenters();
    }

    private void initPresenters() {
        // Only the carousel, recommendation and error callbacks do work here; short video results
        // are ignored.
        carouselPresenter = new ShortVideoPresenter(new ShortVideoContract.ShortVideoView() {
            @Override
            public void onShortVideosLoaded(List<FeedModel> model, boolean isRefresh) {

            }

            @Override
            public void onCarouselsLoaded(List<Carousel> banners) {
                // A null or empty list hides the carousel entirely instead of showing an empty
                // one.
                if (null != banners && banners.size()!=0) {
                    banner.setVisibility(View.VISIBLE);
                    banner.setImageLoader(new BannerImageLoader());
                    banner.setImages(banners);
                    // A single slide has nothing to rotate to, so auto-play is turned off; with
                    // two or more slides, they change every 5000 ms.
                    if (banners.size() == 1) {
                        banner.isAutoPlay(false);
                    } else {
                        banner.isAutoPlay(true);
                    }
                    banner.setDelayTime(5000);
                    // Called after the loader, images, auto-play and delay are set, so the slides
                    // are built with all of them.
                    banner.start();
                }else{
                    banner.setVisibility(View.GONE);
                    Logger.debug("jdoe","banner 0000");
                }
            }

            @Override
            public void onRecommendLoaded(ShortVideoRecommendModel response) {
                // The section appears only when the response has at least one user; otherwise the
                // whole section, title included, is hidden.
                if (response != null &&response.getUserData() != null && response.getUserData().size()!=0){
                    creativeUserLayout.setVisibility(View.VISIBLE);
                    userList = response.getUserData();
                    creativeUserTitle.setText(response.getTitle());
                    creativeUserAdapter.setData(userList);
                }else{
                    creativeUserLayout.setVisibility(View.GONE);
                }
            }


            @Override
            public void onError(int type, String errmsg) {
                Logger.debug("jdoe","banner showFail msg="+errmsg);
                // Shows a fixed message when the network is down, otherwise the presenter's error
                // text.
                if (!AppUtil.isNetworkAvailable()) {
                    ToastUtil.showToast("网络不可用");
                } else {
                    ToastUtil.showError(errmsg);

                }
            }
        });
        // Used only to resolve the stream for a tapped slide; its banner and error callbacks do
        // nothing here.
        livePresenter = new BannerPresenter(new BannerContract.BannerView() {
            @Override
            public void onBannersLoaded(List<Carousel> banners) {

            }

            @Override
            public void onStreamLoaded(FeedModel model, final String uid, final int carouselsPosition) {
                // Status 1 opens the live player. Any other status opens playback when the topic
                // title is null or empty, and the short video player with source "banner" when a
                // title is present. The context is cast to Activity, so this view must sit in an
                // Activity.
                if (null != model) {
                    if (model.getStatus() == 1) {
                        ((Activity) banner.getContext()).startActivity(LivePlayerActivity.createIntent(banner.getContext(), uid, carouselsPosition));
                    } else {
                        if (model.getTopicTitle() == null || model.getTopicTitle().isEmpty()) {
                            ((Activity) banner.getContext()).startActivity(PlayBackActivity.createIntent(banner.getContext(), uid, carouselsPosition));
                        } else {
                            ((Activity) banner.getContext()).startActivity(ShortVideoPlayActivity.createIntent(banner.getContext(), uid, carouselsPosition, "banner",model.getVideoType()));
                        }
                    }
                }
            }

            @Override
            public void onError(int type, String errmsg) {

            }
        });
        loadData();
    }

    /**
     * Public so the host can reload; both requests go through carouselPresenter, and their results
     * arrive in the callbacks set up in initPresenters.
     */
    public void loadData() {
        carouselPresenter.loadCarousels();
        carouselPresenter.loadRecommend();
    }

    /**
     * Routes a tapped slide by its banner type string. Type "4" with video type 1 opens the short
     * video player directly; other video types ask livePresenter for the stream, whose answer
     * lands in onStreamLoaded. Type "5" opens a web page with the slide's name and link, and "6"
     * opens a topic screen. A null type shows a toast, and any other type does nothing.
     */
    private void onBannerClick(Carousel data) {
        if (null != data) {
            String type = data.getBannerType();
            if (null == type) {
                Toast.makeText(getContext(), "数据为空!", Toast.LENGTH_SHORT).show();
            } else {
                if("4".equals(type)) {
                    if(data.getVideoType() == 1) {
                        ((Activity) banner.getContext()).startActivity(ShortVideoPlayActivity.createIntent(banner.getContext(), data.getStreamId(), data.getAnchorId(), "banner",data.getVideoType()));
                    }else {
                        livePresenter.loadShortVideo(data.getStreamId(), data.getAnchorId());
                    }
                }else if("5".equals(type)) {
                    ((Activity) banner.getContext()).startActivity(TreasureHtml5Activity.newIntent(banner.getContext(), data.getName(), data.getLink()));
                }else if ("6".equals(type)){
                    ((Activity) banner.getContext()).startActivity(ShortVideoTopic2Activity.createIntent(banner.getContext(), data.getTopicId(), data.getTopicTitle(), data.getTopic_intro(), data.getTopicType()));
                }

            }
        }
    }

    /**
     * Connects the Banner library to Fresco images: createImageView supplies one AsyncImageView
     * per slide with a center-cropped placeholder, and displayImage binds a Carousel to it.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadBannerImage(context, path, (ImageView) imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            AsyncImageView imageView = new AsyncImageView(context);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(R.drawable.default_cover, ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            imageView.setHierarchy(hierarchy);
            return imageView;
        }

        /**
         * The path is the Carousel object passed to setImages, so it is cast back here, and its
         * image is requested at screen width by 115dp. Each bind replaces the click listener, so a
         * tap uses the Carousel last bound to that view.
         */
        public void loadBannerImage(Context context, Object path, ImageView imageView) {
            ((AsyncImageView) imageView).loadImage(((Carousel) path).getImage_url(), AppUtil.getScreenWidth(context), AppUtil.dp2px(context, 115.0f));
            //点击事件
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent("mv_click_banner");
                    Logger.debug("mobclickAgent", "mv_click_banner:29s-点击banner");
                    onBannerClick((Carousel)path);
                }
            });
        }
    }


}
