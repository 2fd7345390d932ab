/*
 * Builds a home header that combines an image carousel with a vertically scrolling list of
 * programme appointments. Construction registers with the default EventBus, inflates the layout
 * and builds two presenters, but no data is requested until the host calls loadBanners. Banner
 * results feed the Banner through ViewBannerImageLoader. A slide click goes through onBannerClick
 * to either a stream lookup or a web page, which may first get a token from ThirdTokenApi.
 * Appointment results fill AppointmentAdapter, and an EventBus message with code 105 flips one
 * appointment's booked state and count in place.
 */
package com.soltarix.mktv.home.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.ThirdTokenApi;
import com.soltarix.mktv.home.adapter.AppointmentAdapter;
import com.soltarix.mktv.home.model.ProgramBean;
import com.soltarix.mktv.home.presenter.BannerContract;
import com.soltarix.mktv.home.presenter.BannerPresenter;
import com.soltarix.mktv.home.presenter.ProgramContract;
import com.soltarix.mktv.home.presenter.ProgramPresenter;
import com.soltarix.mktv.home.view.inter.VerticalBannerView;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.NoJSHtml5Activity;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RecommondHeaderView extends LinearLayout {
  private Context context;
  private Banner banner;
  private BannerPresenter bannerPresenter;
  private ProgramPresenter appointmentPresenter;
  private VerticalBannerView appointmentView;
  private AppointmentAdapter appointmentAdapter;
  private final static OnBannerListener bannerListener = new OnBannerListener() {
    @Override
    public void OnBannerClick(int position) {
    }
  };

  public RecommondHeaderView(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public RecommondHeaderView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public RecommondHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    init();
  }

  private void init() {
    // Registers before the views exist; registerEventBus checks isRegistered, so the later call
    // from onAttachedToWindow does not register twice.
    registerEventBus();
    initBannerView();
    initPresenters();
  }

  private void initBannerView() {
    LayoutInflater.from(getContext()).inflate(R.layout.recommend_header_view, this);
    banner = (Banner) ViewUtils.findView(this,R.id.convenientBanner);
    banner.setIndicatorGravity(6);
    appointmentView = (VerticalBannerView) ViewUtils.findView(this,R.id.appointment);
  }

  private void initPresenters() {
    bannerPresenter = new BannerPresenter(new BannerContract.BannerView() {
      @Override
      public void onBannersLoaded(List<Carousel> banners) {
        // A null or empty list hides the carousel. One slide disables auto-play, and more slides
        // rotate every 5000 ms.
        if (null != banners&& banners.size()!=0) {
          banner.setVisibility(View.VISIBLE);
          banner.setImageLoader(new RecommondHeaderView.ViewBannerImageLoader());
          banner.setImages(banners);
          if (banners.size() == 1) {
            banner.isAutoPlay(false);
          } else {
            banner.isAutoPlay(true);
          }
          banner.setDelayTime(5000);
          banner.start();
        }else{
          banner.setVisibility(View.GONE);
          Logger.debug("jdoe","banner 0000");
        }
      }

      @Override
      public void onStreamLoaded(FeedModel model, final String uid, final int carouselsPosition) {
        // Status 1 opens the live player; any other status opens playback.
        if (null != model) {
          if (model.getStatus() == 1) {
            ((Activity) banner.getContext()).startActivity(LivePlayerActivity.createIntent(banner.getContext(), uid, carouselsPosition));
          } else {
            ((Activity) banner.getContext()).startActivity(PlayBackActivity.createIntent(banner.getContext(), uid, carouselsPosition));
          }
        }
      }

      @Override
      public void onError(int type, String errmsg) {
        Logger.debug("jdoe","banner showFail msg="+errmsg);
        if (!AppUtil.isNetworkAvailable()) {
          ToastUtil.showToast("网络不可用");
        } else {
          ToastUtil.showError(errmsg);

        }
      }
    });

    // The adapter starts with no items and is attached before any data, so onProgramsLoaded only
    // needs to set items and call start.
    appointmentAdapter = new AppointmentAdapter(null);
    appointmentView.setAdapter(appointmentAdapter);
    appointmentPresenter = new ProgramPresenter(new ProgramContract.ProgramView() {
      @Override
      public void onProgramsLoaded(List<ProgramBean> model) {
        // A null or empty result hides the appointment strip instead of scrolling nothing.
        if (model != null && !model.isEmpty()) {
          appointmentView.setVisibility(View.VISIBLE);
          appointmentAdapter.setItems(model);
          appointmentView.start();
        } else {
          appointmentView.setVisibility(View.GONE);
        }
      }

      @Override
      public void onError(int type, String errmsg) {
        // When the network is up, errmsg is parsed as JSON and its "msg" field replaces it if
        // non-empty. If errmsg is not JSON, the exception is printed and the original text is
        // shown.
        Logger.debug("jdoe","Appointment showFail msg="+errmsg);
        if (!AppUtil.isNetworkAvailable()) {
          ToastUtil.showToast("网络不可用");
        } else {
          try {
            JSONObject object=new JSONObject(errmsg);
            if(!TextUtils.isEmpty(object.optString("msg")))
              errmsg=object.optString("msg");

          } catch (Exception e){
            e.printStackTrace();
          }
          ToastUtil.showError(errmsg);
        }
      }
    });
  }

  /**
   * Both requests start here, and their results arrive in the callbacks built in initPresenters.
   */
  public void loadBanners() {
    bannerPresenter.loadBanners();
    appointmentPresenter.loadPrograms(10, 0);
  }

  /**
   * Type "4" asks bannerPresenter for the stream by stream id and uid, answered in onStreamLoaded.
   * Type "5" opens the slide's url through openThirdLink. A null type shows a toast, and other
   * types are ignored.
   */
  private void onBannerClick(Carousel data) {
    if (null != data) {
      String type = data.getBannerType();
      if (null == type) {
        Toast.makeText(getContext(), "数据为空!", Toast.LENGTH_SHORT).show();
      } else {
        if("4".equals(type))
          bannerPresenter.loadLiveStream(data.getStreamId(), data.getUid());
        else if("5".equals(type)&&data!=null){
            openThirdLink(data.getThirdAppid(),data.getIsThird(),data.getName(),data.getUrl());

        }
      }
    }
  }

  /**
   * 打開第三方鏈接頁面
   *
   * @param thirdapid
   */
  private void openThirdLink(final String thirdapid, int isThird, final String titleName, final String url) {

    Logger.verbose("jdoe", "isThird=" + isThird);
    // When isThird is 1 and an app id is present, a loading dialog covers the token request;
    // otherwise the url opens directly in TreasureHtml5Activity.
    if (1 == isThird && !TextUtils.isEmpty(thirdapid)) {  //是第三方游戏外链
      LoadingDialog.show(banner.getContext());
      ThirdTokenApi.requestThirdToken(thirdapid, new ThirdTokenApi.ThirdTokenCallback<ThirdTokenBean>() {

        @Override

          public void onSuccess(ThirdTokenBean bean) {
            // The dialog is dismissed on both the success and the failure path. A null bean or an
            // empty token opens nothing.
            LoadingDialog.dismiss();
            if(bean!=null){
             String token= bean.getThirdToken();
             if(!TextUtils.isEmpty(token)){
               String tmpLinkUrl;
               // Appends the token as a query parameter, starting with "?" if the url has no query
               // yet and "&" otherwise. For example, "page" becomes "page?token=abc" and
               // "page?a=1" becomes "page?a=1&token=abc".
               if(url.indexOf("?")==-1){
                   tmpLinkUrl = url + "?token=";
               }else{
                   tmpLinkUrl = url + "&token=";
               }

              tmpLinkUrl+=token;
               Logger.verbose("jdoe","tmpLinkUrl="+url);
                if (getContext()!=null) {
                  banner.getContext().startActivity(NoJSHtml5Activity.createIntent(getContext(), titleName, tmpLinkUrl));
                }
            }
          }
        }

        @Override
        public void onFailure(int type, String errmsg) {

          LoadingDialog.dismiss();
          ToastUtil.showToast(errmsg);
        }
      });

    } else { //不是第三方游戏外链
      banner.getContext().startActivity(TreasureHtml5Activity.newIntent(getContext(), titleName,url));
    }
  }

  /**
   * The isRegistered check keeps repeated calls to a single subscription.
   */
  protected void registerEventBus(){
    if(!EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().register(this);//在需要接收广播的地方注册广播
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    registerEventBus();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregisters before the superclass detach so no events reach a detached view;
    // onAttachedToWindow registers again if the view returns.
    if(EventBus.getDefault().isRegistered(this)){
      EventBus.getDefault().unregister(this);
    }
    super.onDetachedFromWindow();
  }

  @Subscribe
  public void onEventMainThread(EventCodes.EventMessage<String> message){
    // Only code 105 is handled, and its data is an appointment id in decimal text. Null or empty
    // data is ignored, and non-numeric text makes Integer.parseInt throw NumberFormatException.
    if (105 == message.getCode()) {
      String s = message.getData();  // get Appointment id
      if (s == null || "".equals(s)) {
        return;
      }
      int appointment_id = Integer.parseInt(s);
      updateAppointment(appointment_id);
    }
  }

  /**
   * Finds the first item with the matching id and flips is_order. A booked item loses one from
   * order_num, while an unbooked one gains one and shows a success toast; for example, order_num 7
   * unbooked becomes 8 and booked. With no match, nothing changes except the refresh below.
   */
  public void updateAppointment(int id) {
    int size = appointmentAdapter.getCount();
    for (int i = 0; i < size; i ++) {
      int appointment_id = appointmentAdapter.getItem(i).getId();
      if (id == appointment_id) {
        if (appointmentAdapter.getItem(i).isIs_order()) {
          appointmentAdapter.getItem(i).setOrder_num(appointmentAdapter.getItem(i).getOrder_num() - 1);
        } else {
          appointmentAdapter.getItem(i).setOrder_num(appointmentAdapter.getItem(i).getOrder_num() + 1);
          ToastUtil.showToast("预约成功");
        }
        appointmentAdapter.getItem(i).setIs_order(!appointmentAdapter.getItem(i).isIs_order());
        break;
      }
    }

    List<ProgramBean> items = new ArrayList<>();
    // Hands setItems a new list with the same items, so the adapter receives the updated counts
    // and flags.
    items.addAll(appointmentAdapter.getItems());
    appointmentAdapter.setItems(items);
  }

  public class ViewBannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, View imageView) {
      loadBannerImage(context, path, (ImageView) imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
      // A plain ImageView with the default cover as background until ImageLoader2 fills it.
      ImageView imageView = new ImageView(context);
      imageView.setBackgroundResource(R.drawable.default_cover);
      return imageView;
    }

    public void loadBannerImage(Context context, Object path, ImageView imageView) {
      // Loads the Carousel's pic at screen width by 115dp; each bind replaces the click listener,
      // so a tap uses the Carousel last bound to this view.
      ImageLoader2.loadImage(context, ((Carousel) path).getPic(), AppUtil.getScreenWidth(context), AppUtil.dp2px(context, 115.0f), imageView);
      imageView.setClickable(true);
      //点击事件
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Analytics.onEvent("home_click_banner");
          Logger.debug("mobclickAgent", "home_click_banner:首页-点击banner");
          onBannerClick((Carousel)path);
        }
      });
    }
  }
}
