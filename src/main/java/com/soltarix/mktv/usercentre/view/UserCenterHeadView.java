/*
 * Shows the profile header for one user id and keeps it in step with the server and with follow
 * changes. Construction inflates the layout, binds widgets and click handlers, and creates a
 * UserPresenter and a RankPresenter. Those presenters call back into showUser, showRankList,
 * showError and updateFollowStatus, and loadData starts both requests. The attentionStatus field
 * is set by showUser and by follow results, and it drives the relation button label, the follow or
 * unfollow choice on click, and the follower count. The host learns of back clicks, follow-button
 * visibility, nickname and header-height changes through RelationBtnListener, and of load failures
 * through LoadDataListener. The host should call releaseResources to dismiss the like dialog and
 * detach both presenters.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.home2.model.EventRelationBean;
import com.soltarix.mktv.live.span.SpanItem;
import com.soltarix.mktv.live.span.SpannableTextView;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.usercentre.EditPersonActivity;
import com.soltarix.mktv.usercentre.FolloweActivity;
import com.soltarix.mktv.usercentre.ImageShowActivity;
import com.soltarix.mktv.usercentre.presenter.UserCentreContract;
import com.soltarix.mktv.usercentre.presenter.UserPresenter;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.usercentre.replay.model.ReplayModel;
import com.soltarix.mktv.rank.presenter.RankContract;
import com.soltarix.mktv.rank.presenter.RankPresenter;
import com.soltarix.mktv.common.view.LikeListDialog;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.helper.CharmManager;
import com.soltarix.mktv.helper.LevelIconHelper;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterHeadView extends LinearLayout implements View.OnClickListener, RankContract.RankView, UserCentreContract.View2 {

    /**
     * Callbacks to the host page. Every call site checks for a null listener, so these events are
     * silently dropped until setRelationBtnListener is called.
     */
    public interface RelationBtnListener {

        void onBackClick();

        void setFollowBtnVisible(boolean visible);

        void setFixedHeaderNickName(String nickName);

        void onContributionVisibleChanged(boolean isVisible);


    }

    /**
     * Called when either the user-info request or the rank request reports an error, so one load
     * can produce two calls.
     */
    public interface LoadDataListener {



        void onLoadFailed();

    }

    private Context context;
    private int uid;
    private View header2Layout;
    private View backLayout;
    private ImageView bgImage;

    private SpannableTextView userLevelTv;
    private SpannableTextView wealthLevelTv;

    private TextView titleTv;
    private TextView nickNameTv;
    private ImageView sexIcon;
    private TextView userIdTv;
    private TextView lifeStationTv;
    private TextView followeeCountTv;
    private TextView followerCountTv;
    private TextView likeCountTv;
    private LinearLayout  charmLayout;
    private TextView charmTv;
    private LinearLayout followeeLayout;
    private LinearLayout followerLayout;
    private LinearLayout likeLayout;
    private Button relationBtn;

    private ImageView shareBtn;


    private String photoUrl;

    /**
     * Follow relation with this user as reported by the server. It is -1 until the first showUser
     * or follow result. While it is -1, a relation button click does nothing and the label is left
     * unchanged.
     */
    private int attentionStatus = -1;

    private UserPresenter userPresenter;
    private ImageView editBtn;


    private ShareHelper shareHelper;
    private SimpleUser user;

    private RelationBtnListener relationBtnListener;
    private int headerHeight;
    /**
     * Height in pixels this header asks for. It is 449dp while the contribution row is shown and
     * 399dp once showUser hides it.
     */
    private int viewHeight;
    private LoadDataListener loadDataListener;
    /**
     * 滚动头部的距离
     */
    private int showHeader1ScrollDistance = -1;

    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private RankPresenter rankPresenter;
    private RelativeLayout contributionLayout;
    private LikeListDialog likeDialog;

    /**
     * uid is assigned before initView because bindViews compares it with the logged-in user to
     * choose between the relation and edit buttons. Loading starts immediately, before the host
     * can attach listeners, so the first visibility calls from bindViews reach no listener.
     */
    public UserCenterHeadView(Context context, int uid) {
        super(context);
        this.context = context;
         this.uid = uid;
        initView();
        loadData();
    }

    /**
     * Layout-inflated constructors leave uid at 0 and start no request. The host must call
     * setUserId to load a user.
     */
    public UserCenterHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public UserCenterHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setRelationBtnListener(RelationBtnListener listener) {
        this.relationBtnListener = listener;
    }

    public void setLoadDataListener(LoadDataListener listener){
        loadDataListener=listener;
    }


    /**
     * Inflates into this view and creates both presenters before bindViews, which needs the
     * inflated children. shareHelper is created only once.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.usercenter_header_view, this);
        userPresenter = new UserPresenter(this);
        rankPresenter = new RankPresenter(this);
        headerHeight = AppUtil.dpToPx(getContext(), 200);
        if (shareHelper == null) {
            shareHelper = new ShareHelper(context);
        }

        bindViews();
    }

    /**
     * Pushes the second header row below the status bar by changing the existing params in place.
     * This requires header2Layout's parent to give it MarginLayoutParams; otherwise the cast
     * throws.
     */
    private void adjustTopMargin() {
        int stutasHeight = AppUtil.getStatusBarHeight(getContext());
        MarginLayoutParams params = (MarginLayoutParams) header2Layout.getLayoutParams();
        params.topMargin = stutasHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    /**
     * Screen y of the relation button's bottom edge after the first layout pass, or -1 if that
     * pass has not happened yet.
     */
    public int getShowHeader1ScrollDistance() {
        return showHeader1ScrollDistance;
    }

    public int getViewHeight() {
        return viewHeight;
    }


    private void bindViews() {

        header2Layout = ViewUtils.findView(this, R.id.layout_header2);
        backLayout = ViewUtils.findView(this, R.id.layout_back);

        bgImage = (ImageView) ViewUtils.findView(this, R.id.iv_centre_bg);
       userLevelTv = (SpannableTextView) ViewUtils.findView(this, R.id.user_level_tv);
        wealthLevelTv = (SpannableTextView) ViewUtils.findView(this, R.id.wealth_level_tv);


        nickNameTv = (TextView) ViewUtils.findView(this, R.id.tv_nick_name);
        sexIcon = (ImageView) ViewUtils.findView(this, R.id.iv_sex_icon);
        userIdTv = (TextView) ViewUtils.findView(this, R.id.tv_userid);
        lifeStationTv = (TextView) ViewUtils.findView(this, R.id.life_station);
        followeeCountTv = (TextView) ViewUtils.findView(this, R.id.tv_followee_count);
        followerCountTv = (TextView) ViewUtils.findView(this, R.id.tv_follower_count);
       likeCountTv = (TextView) ViewUtils.findView(this, R.id.tv_like_count);


        charmLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_charm);
        charmTv = (TextView) ViewUtils.findView(this, R.id.tv_charm);
        followeeLayout = (LinearLayout) ViewUtils.findView(this, R.id.followee_layout);
        followerLayout = (LinearLayout) ViewUtils.findView(this, R.id.follower_layout);
        likeLayout = (LinearLayout) ViewUtils.findView(this, R.id.like_layout);

        relationBtn = (Button) ViewUtils.findView(this, R.id.btn_relation);
        // Measures once, after the first global layout. For a button whose top is 300 px down the
        // screen and which is 90 px tall, the distance becomes 390 px. The listener then removes
        // itself, so later layouts do not overwrite the value.
        relationBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                relationBtn.getLocationOnScreen(location);
                showHeader1ScrollDistance = location[1] + relationBtn.getMeasuredHeight();
                if(relationBtn.getViewTreeObserver().isAlive()) {
                    //保证一次执行
                    relationBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        shareBtn = (ImageView) ViewUtils.findView(this, R.id.btn_share2);
        shareBtn.setOnClickListener(this);

        // The default height assumes the contribution row is visible. showUser lowers it to 399dp
        // if the user lacks the required roles.
        viewHeight = AppUtil.dpToPx(getContext(), 429+20);

        contributionLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_follower_contribution);
        editBtn = (ImageView) ViewUtils.findView(this, R.id.btn_edit2);

        icon1 = (ImageView) ViewUtils.findView(this, R.id.icon1);
        icon2 = (ImageView) ViewUtils.findView(this, R.id.icon2);
        icon3 = (ImageView) ViewUtils.findView(this, R.id.icon3);

        relationBtn.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        charmLayout.setOnClickListener(this);
        followeeLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // On the user's own profile, the relation button is hidden but keeps its space
        // (INVISIBLE), and the edit button is shown. Other users get the relation button and no
        // edit button. showUser repeats this check once data arrives.
        if (UserSession.loadUserInfo().getUid() == uid) {
            relationBtn.setVisibility(INVISIBLE);
            setFollowBtnVisible(false);
            editBtn.setVisibility(View.VISIBLE);
        } else {
            relationBtn.setVisibility(View.VISIBLE);
            setFollowBtnVisible(true);
            editBtn.setVisibility(View.GONE);
        }

        adjustTopMargin();
    }

    /**
     * Requests user info and the top-three contributor ranking for the current uid. Results arrive
     * through showUser and showRankList.
     */
    public void loadData() {
        userPresenter.loadUserInfo(uid);
        loadTopThreeFollower();
    }

    /**
     * Reloads user info only; the contributor icons keep what they show.
     */
    public void refreshData()
    {
        userPresenter.loadUserInfo(uid);
    }

    /**
     * Switching users reloads everything. Widgets keep the previous user's data until the new
     * callbacks arrive.
     */
    public void setUserId(int userId)
    {
        this.uid=userId;
        loadData();
    }

    @Override
    public void showFeeds(List<FeedModel> feedModels, boolean hasMore, int version) {

    }


    /**
     * Fills the header from a loaded user and ignores a null one. It also updates attentionStatus,
     * toggles the contribution row by role and reapplies the own-profile check, so a repeated call
     * on refresh recomputes the same state.
     */
    @Override
    public void showUser(SimpleUser user) {
        if (user != null) {
            this.user=user;
            String photoUrl;
            // For a default photo, an empty URL is passed to the loader together with the default
            // header drawable. The photoUrl field below still keeps the server value, and that is
            // what a tap on the background opens.
            if(user.isDefaultPhotoUrl())
            {
                photoUrl="";
            }
            else
            {
                photoUrl=user.getPhoto_url();
            }
            ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, photoUrl, bgImage);
            this.photoUrl = user.getPhoto_url();

            nickNameTv.setText(user.getNick());
            setFixedHeaderNickName(user.getNick());
            setSexIcon(user.getSex());
            userIdTv.setText("ID：" + user.getUid());

            // An empty or null introduction shows a fixed placeholder sentence instead.
            if(!TextUtils.isEmpty(user.getIntroduction()))
            {
                lifeStationTv.setText(user.getIntroduction());
            }
            else
            {
                lifeStationTv.setText("这家伙很懒，什么也没留下");
            }
            followeeCountTv.setText(NumberUtil.formatCount(user.getInitiative_count()));
            followerCountTv.setText(NumberUtil.formatCount(user.getPassive_count()));
            likeCountTv.setText(NumberUtil.formatCount(user.getInitialLikeNum()));

            attentionStatus = user.getAttetion_status();
            // isFirst is true only when the row's visibility actually flips. So the height change
            // and onContributionVisibleChanged fire once per transition, not on every refresh. For
            // example, if the row starts GONE, two refreshes of a user with roles change the
            // height only on the first. Setting getLayoutParams().height requires this view to
            // already have layout params from its parent.
            if(user.getRoles()!=null&&DataManager.getInstance().hasRoles(user.getRoles()))
            {
                boolean isFirst=contributionLayout.getVisibility()==GONE;
                contributionLayout.setVisibility(VISIBLE);
                if(isFirst)
                {
                    viewHeight = AppUtil.dpToPx(getContext(), 429+20);
                    getLayoutParams().height=viewHeight;
                    if(relationBtnListener!=null)
                    {
                        relationBtnListener.onContributionVisibleChanged(true);
                    }
                }

            }
            else
            {
                boolean isFirst=contributionLayout.getVisibility()==VISIBLE;
                contributionLayout.setVisibility(GONE);
                if(isFirst)
                {
                    viewHeight = AppUtil.dpToPx(getContext(), 399);
                    getLayoutParams().height=viewHeight;
                    if(relationBtnListener!=null)
                    {
                        relationBtnListener.onContributionVisibleChanged(false);
                    }
                }
            }

            // For other users' profiles, updateRelationBtnText sets the label from attentionStatus
            // and also reports follow-button visibility to the host.
            if (UserSession.loadUserInfo().getUid() == uid) {
                relationBtn.setVisibility(INVISIBLE);
                editBtn.setVisibility(View.VISIBLE);
                setFollowBtnVisible(false);
            } else {
                updateRelationBtnText();
                relationBtn.setVisibility(View.VISIBLE);
                editBtn.setVisibility(View.GONE);
            }
            setLevel(user.getLevel());
        }


    }

    /**
     * Both badges are hidden first so a badge from a previously shown user does not linger. Each
     * badge is shown only when its tag is the string "1", and both take their bitmap from the same
     * Level object. The charm value is set only when a level is present, so a null level leaves
     * the old charm text in place.
     */
    private void setLevel(Level level)
    {
        userLevelTv.setVisibility(GONE);
        wealthLevelTv.setVisibility(GONE);
        if(null!=level)
        {
            if("1".equals(level.getLv_tag()))
            {
                userLevelTv.setVisibility(View.VISIBLE);
                userLevelTv.resetSpans();
                userLevelTv.addSpan(new SpanItem.Builder("userLevelIcon").setIcon(LevelIconHelper.getInstance().getBitmap(level)).build());
                userLevelTv.applySpans();
            }
            if("1".equals(level.getWealth_has_lv_tag()))
            {
                wealthLevelTv.setVisibility(View.VISIBLE);
                wealthLevelTv.resetSpans();
                wealthLevelTv.addSpan(new SpanItem.Builder("wealthLevelIcon").setIcon(LevelIconHelper.getInstance().getBitmap(level)).build());
                wealthLevelTv.applySpans();
            }

            setCharmValue(level.getCharm_value());
        }


    }

    /**
     * Leaves the formatting of the charm text to CharmManager.
     */
    public void setCharmValue(String value)
    {
        CharmManager.getInstance().setCharmText(charmTv, value);


    }

    private int getTitleMeasureWidth() {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        titleTv.measure(w, h);
        return titleTv.getMeasuredWidth();
    }

    private int getViewMeasureHeight() {
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthSpec, heightSpec);
        return getMeasuredWidth();
    }


    /**
     * Handles the result of a follow or unfollow request. The new status is posted twice on the
     * event bus under the same code: once as a string and once as an EventRelationBean carrying
     * this uid. The label is then refreshed and the follower count adjusted by nHasAttached: 0
     * subtracts one, 1 adds one, and any other value leaves it unchanged. With 10 followers and
     * nHasAttached 1, the count becomes 11 in both the cached user and the text.
     */
    @Override
    public void updateFollowStatus(int nHasAttached, int nAttentionStatus) {
        attentionStatus = nAttentionStatus;
        EventBus.getDefault().post(new EventCodes.EventMessage<>(52, "" + attentionStatus));
        EventBus.getDefault().post(new EventCodes.EventMessage<>(52, new EventRelationBean(uid,attentionStatus)));

        updateRelationBtnText();
        if(user!=null)
        {
            int count=user.getPassive_count();
            if (nHasAttached == 0) {
                count--;
            } else if (nHasAttached == 1) {
                count++;
            }
            user.setPassive_count(count);
            followerCountTv.setText(NumberUtil.formatCount(count));
        }
    }

    /**
     * Applies a relation change for this user posted elsewhere. Events for other uids are ignored,
     * and relationBean must be non-null. Status 0 or 2 counts as losing a follower and every other
     * value as gaining one, so 10 becomes 9 for status 2 and 11 for status 3.
     */
    public void onRelationChanged(EventRelationBean relationBean){
        if (relationBean.getUid()==uid){
            attentionStatus = relationBean.getRelation();
            updateRelationBtnText();
            if(user!=null)
            {
                int count=user.getPassive_count();
                if(attentionStatus==0||attentionStatus==2)
                {
                    count--;
                } else {
                    count++;
                }
                user.setPassive_count(count);
                followerCountTv.setText(NumberUtil.formatCount(count));
            }
        }
    }



    /**
     * Errors from the user presenter only notify the load listener; the header keeps whatever it
     * showed before.
     */
    @Override
    public void showError(int what, String message) {
        if(loadDataListener!=null)
        {
            loadDataListener.onLoadFailed();
        }
    }

    /**
     * 1 and 2 select the male and female icon, and 0 hides the icon. Any other value leaves the
     * icon as it was.
     */
    private void setSexIcon(int sex) {
        if (sex == 1) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_sex_male);
        } else if (sex == 2) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_sex_female);
        } else if (sex == 0) {
            sexIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Statuses 0 and 2 trigger a follow, and 1 and 3 an unfollow, each logging an analytics event
     * first. The result comes back through updateFollowStatus.
     */
    public void onRelationBtnClick() {
        // 未关注时关注，已关注时取消关注
        switch (attentionStatus) {
            case 0:
            case 2:
                Analytics.onEvent("homepage_click_follow");
                userPresenter.followUser(uid);
                break;
            case 1:
            case 3:
                Analytics.onEvent("homepage_cancel_follow");
                userPresenter.unfollowUser(uid);

                break;
            default:
                break;
        }
    }

    /**
     * Maps attentionStatus to the button label and tells the host whether its own follow button
     * should show; only statuses 0 and 2 show it. Unknown values, including -1, change nothing.
     */
    public void updateRelationBtnText() {
        switch (attentionStatus) {
            case 0:
            case 2:
                relationBtn.setText("+关注");
                setFollowBtnVisible(true);
                break;
            case 1:
                relationBtn.setText("已关注");
                setFollowBtnVisible(false);
                break;
            case 3:
                relationBtn.setText("互相关注");
                setFollowBtnVisible(false);
                break;
            default:
                break;
        }
    }

    private void setFollowBtnVisible(boolean visible) {
        if (relationBtnListener != null) {
            relationBtnListener.setFollowBtnVisible(visible);
        }
    }

    private void setFixedHeaderNickName(String nickName) {
        if (relationBtnListener != null) {
            relationBtnListener.setFixedHeaderNickName(nickName);
        }
    }

    /**
     * Dispatches by view id. Actions that need the loaded user (contribution rank, share, charm
     * rank, like list) do nothing before showUser has run. The follower and followee lists only
     * need uid.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_centre_bg:
                // Opens the full-size photo only when a URL has been loaded.
                if (!TextUtils.isEmpty(photoUrl)) {
                    v.getContext().startActivity(ImageShowActivity.newIntent(v.getContext(), photoUrl, true));
                }
                break;
            case R.id.rl_follower_contribution:
                //粉丝贡献
                Analytics.onEvent("homepage_fans_devote");
                if (user!= null) {
                    CharmManager.getInstance().openCharmRank(getContext(), String.valueOf(user.getUid()), 2, 4);
                }

                break;
            case R.id.layout_back://返回
               if(relationBtnListener!=null)
               {
                   relationBtnListener.onBackClick();
               }
                break;
            case R.id.btn_share2:
                Analytics.onEvent("homepage_click_share");
                if (shareHelper != null&&user!=null) {
                    shareHelper.shareUser(user);
                }

                break;
            case R.id.btn_edit2:
                Analytics.onEvent("homepage_edit_information");
                v.getContext().startActivity(EditPersonActivity.createIntent(v.getContext()));
                break;
            case R.id.btn_relation:
                onRelationBtnClick();
                break;
            case R.id.ll_charm:
                if (user != null){
                    Analytics.onEvent("homepage_charm_click");
                    CharmManager.getInstance().openCharmRank(getContext(), String.valueOf(user.getUid()), 1, 2);
                }
                break;
            case R.id.follower_layout:

                v.getContext().startActivity(FolloweActivity.createIntent(v.getContext(), 1,Integer.valueOf( uid)));
                break;
            case R.id.followee_layout:

                v.getContext().startActivity(FolloweActivity.createIntent(v.getContext(), 2,Integer.valueOf( uid)));
                break;
            case R.id.like_layout:
                Analytics.onEvent("homepage_like_number");
                if(user!=null)
                {
                    // A new dialog replaces the field on each tap, and releaseResources dismisses
                    // only the latest one.
                    likeDialog=new LikeListDialog(getContext());
                   likeDialog.show(user.getInitialLikeNum(),user.getNick());
                }
                break;
        }
    }



    /**
     * Rank results go straight into the three contributor icons.
     */
    @Override
    public void showRankList(List<RankItemBean> list) {
        setTopThreeFollower(list);
    }

    /**
     * A rank failure shows the server message as a toast and also notifies the load listener.
     */
    @Override
    public void showRankError(int i, String msg) {
        ToastUtil.show(msg);
        if(loadDataListener!=null)
        {
            loadDataListener.onLoadFailed();
        }

    }

    @Override
    public void showTotalNumber(int i) {

    }

    @Override
    public void showReplays(ReplayModel replayModels, boolean hasMore) {

    }

    /**
     * 请求贡献榜前三名
     */
    private void loadTopThreeFollower() {
        // Requests this uid's "total" ranking, sized to the three icon slots.
        rankPresenter.loadRank(uid, "total", 3, 0);

    }

   /**
    * All three icons are reset to the empty placeholder first. A null or empty list shows only
    * icon3, holding that placeholder. Otherwise all three are visible and filled from the list in
    * order. A two-item list loads icon1 and icon2 and leaves icon3 as the placeholder, and items
    * past the third are ignored.
    */
   private void setTopThreeFollower(List<RankItemBean> itemBeanList){
        icon1.setImageResource(R.drawable.contri_empty);
        icon2.setImageResource(R.drawable.contri_empty);
        icon3.setImageResource(R.drawable.contri_empty);
       if (itemBeanList == null || itemBeanList.size() == 0){
           icon1.setVisibility(GONE);
           icon2.setVisibility(GONE);
           icon3.setVisibility(VISIBLE);
       }else {
           icon1.setVisibility(VISIBLE);
           icon2.setVisibility(VISIBLE);
           icon3.setVisibility(VISIBLE);
           for (int i = 0; i < itemBeanList.size(); i ++){
               setTopThreeIcon(i, itemBeanList.get(i));
           }
       }
   }

    /**
     * 加载前三头像
     */
    private void setTopThreeIcon(int index, RankItemBean bean){
        // The index selects the slot. Indexes above 2 fall to default and are skipped.
        switch (index){
            case 0:
                ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, bean.getPhotoUrl(), icon1);
                break;
            case 1:
                ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, bean.getPhotoUrl(), icon2);
                break;
            case 2:
                ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, bean.getPhotoUrl(), icon3);
                break;
            default:
                break;
        }
    }



    /**
     * Attaching and detaching only write a log entry; cleanup is done by releaseResources, not
     * here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("xiaoming", "onDetachedFromWindow");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.log("xiaoming", "onAttachedToWindow");
    }


    /**
     * 释放资源
     */
    public void releaseResources(){
        // Dismisses the most recent like dialog and detaches both presenters from this view.
        if(likeDialog !=null){
            likeDialog.dismiss();
        }

        if(rankPresenter!=null)
        {
            rankPresenter.detach();
        }
        if(userPresenter!=null)
        {
            userPresenter.detach();
        }
    }

}
