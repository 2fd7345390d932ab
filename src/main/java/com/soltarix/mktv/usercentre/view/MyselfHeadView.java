/*
 * Header of the user's own profile page: it shows avatar, nickname, ID, follow, fan and like
 * counts, a frame icon, the top three fan-ranking avatars and an unread-message badge, and sends
 * taps on them to the matching screens. Loading runs through MyselfPresenter, which answers
 * through the MyselfView callbacks: loadMyDetailInfo ends in showUser or showError, and showUser
 * in turn requests the ranking that arrives in showRankList. The view also listens on the default
 * EventBus for nickname, news-count and follow-count changes, registering in initView and
 * unregistering only in onDetach, which the owner must call when the page goes away.
 */
package com.soltarix.mktv.usercentre.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.helper.CharmManager;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.common.view.LikeListDialog;
import com.soltarix.mktv.live.span.SpannableTextView;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.news.NewsActivity;
import com.soltarix.mktv.rank.model.RankItemBean;
import com.soltarix.mktv.setting.SetActivity;
import com.soltarix.mktv.usercentre.EditPersonActivity;
import com.soltarix.mktv.usercentre.FolloweActivity;
import com.soltarix.mktv.usercentre.menu.MyselfFragment;
import com.soltarix.mktv.usercentre.model.WebDynamicEntry;
import com.soltarix.mktv.usercentre.presenter.MyselfContract;
import com.soltarix.mktv.usercentre.presenter.MyselfPresenter;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.view.RoundRelativeLayout;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyselfHeadView extends LinearLayout implements View.OnClickListener,MyselfContract.MyselfView {
    private MyselfPresenter presenter;

    private ImageView settingsView = null;
    private RelativeLayout messageView;
    private TextView newsNumView;
    private LinearLayout userInfoLayout;
    private ImageView userIcon;
    private TextView userCenterEnter = null;
    private TextView usernameView;
    private TextView userIdView;
    private SpannableTextView userLevelView;
    private SpannableTextView wealthLevelView;

    private RelativeLayout charmLayout;
    private TextView charmView;

    private TextView followeeView;
    private RelativeLayout followeeLayout;

    private RelativeLayout likeNumLayout;

    private TextView followerView;
    private TextView likeNumView;
    private RelativeLayout followerLayout;
    private LinearLayout followerContributionLayout;
    private ImageView userLevelIcon;
    private LikeListDialog likeNumDialog;

    private ImageView rankFirstIcon;
    private ImageView rankSecondIcon;
    private RoundRelativeLayout rankSecondContainer;
    private ImageView rankThirdIcon;
    private RoundRelativeLayout rankThirdContainer;
    /**
     * Fragment told through finishRefresh whenever user details arrive; it is only set by the uid
     * constructor, so showUser needs that constructor to have been used.
     */
    private MyselfFragment headCallback;
    private Context context;
    private int userId; // 当前个人数据的UserId
    /**
     * Lets the owner know the header request has ended; both showUser and showError call it, so it
     * fires on success and on failure alike.
     */
    public interface LoadHeadDataListener {
        void onDataLoaded();
    }
    private LoadHeadDataListener loadHeadDataListener;

    public void setLoadHeadDataListener(LoadHeadDataListener loadHeadDataListener) {
        this.loadHeadDataListener = loadHeadDataListener;
    }

    /**
     * Only this constructor inflates the layout, creates the presenter, starts loading and
     * subscribes to events; the two attribute constructors leave the view empty with no presenter,
     * so loadData and the click handling depend on this one.
     */
    public MyselfHeadView(Context context, int uid, MyselfFragment callback) {
        super(context);
        this.userId = uid;
        this.context = context;
        this.headCallback = callback;
        initView();
    }

    public MyselfHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyselfHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the presenter must exist and the views must be found before loadData, because
     * the presenter's callbacks write straight into these fields. The isRegistered check stops a
     * second register call for the same instance.
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.myself_headview, this);
        presenter = new MyselfPresenter(this);
        findViews();
        loadData();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void findViews() {
        messageView = ViewUtils.findView(this,R.id.message_view);
        newsNumView = ViewUtils.findView(this,R.id.news_num);
        settingsView = ViewUtils.findView(this,R.id.settings_view);

        userInfoLayout = ViewUtils.findView(this,R.id.ll_user_information);
        userLevelIcon = ViewUtils.findView(this,R.id.civ_user_icon_level);
        userIcon = ViewUtils.findView(this, R.id.civ_user_icon);
        // Shows the default header image until showUser loads the real photo.
        ImageLoader2.loadResource(getContext(), R.drawable.main_default_header, R.drawable.main_default_header, userIcon);
        userCenterEnter = ViewUtils.findView(this,R.id.tv_user_center_enter);
        usernameView = ViewUtils.findView(this,R.id.tv_username);
        userIdView = ViewUtils.findView(this, R.id.tv_userId);
        userLevelView = ViewUtils.findView(this,R.id.user_level_tv);
        wealthLevelView = ViewUtils.findView(this,R.id.wealth_level_tv);

        charmLayout = ViewUtils.findView(this,R.id.rlly_charm);
        charmView = ViewUtils.findView(this,R.id.tv_charm);

        followeeView = ViewUtils.findView(this,R.id.tv_followee);
        followeeLayout = ViewUtils.findView(this,R.id.rlly_followee);

        likeNumLayout = ViewUtils.findView(this,R.id.rlly_like_num);
        followerView = ViewUtils.findView(this, R.id.tv_follower);
        likeNumView = ViewUtils.findView(this,R.id.tv_like_num);
        followerLayout = ViewUtils.findView(this,R.id.rlly_follower);

        followerContributionLayout = ViewUtils.findView(this,R.id.rl_follower_contribution);
        rankFirstIcon = ViewUtils.findView(this, R.id.icon1);
        rankSecondIcon = ViewUtils.findView(this,R.id.icon2);
        rankSecondContainer = ViewUtils.findView(this, R.id.icon2_rl);
        rankThirdIcon = ViewUtils.findView(this,R.id.icon3);
        rankThirdContainer = ViewUtils.findView(this, R.id.icon3_rl);

        charmLayout.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        userCenterEnter.setOnClickListener(this);
        messageView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        followeeLayout.setOnClickListener(this);
        likeNumLayout.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        followerContributionLayout.setOnClickListener(this);
    }

    /**
     * Public so a pull-to-refresh can re-run the whole chain; each call ends in showUser or
     * showError.
     */
    public void loadData() {
        presenter.loadMyDetailInfo();
    }

    @Override
    public void showUser(MKUser user) {
        headCallback.finishRefresh();
        if (loadHeadDataListener != null) {
            loadHeadDataListener.onDataLoaded();
        }
        // Skips the reload when the URL is null or already equals the icon's tag, so repeated
        // refreshes with the same photo leave the image alone.
        if (null != user.getPhoto_url() && !user.getPhoto_url().equals(userIcon.getTag())) {
            ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, user.getPhoto_url(), userIcon);
        }
        usernameView.setText(user.getNick());

        userIdView.setText("ID：" + user.getUid());

        followeeView.setText(NumberUtil.formatCount(user.getInitiative_count()));
        followerView.setText(NumberUtil.formatCount(user.getPassive_count()));
        likeNumView.setText(NumberUtil.formatCount(user.getInitialLikeNum()));

        // The current session token is copied onto the fetched user before saving, so the stored
        // user record keeps the token alongside the fresh profile data.
        user.setToken(UserSession.getToken());
        UserSession.saveUserInfo(user);

        // Asks for the top three entries of the "total" ranking for this uid; the answer is
        // delivered to showRankList, and the unread badge is then recomputed from preferences.
        presenter.loadRankList(user.getUid(), "total", 3, 0);
        refreshNewsCount();

        setUserBackground(user.getPhoto_frame_id());
        user.getLevel();
        userLevelView.setVisibility(GONE);
        wealthLevelView.setVisibility(GONE);
        // Event code 43 is posted after every successful detail load, once the header has been
        // filled.
        EventBus.getDefault().post(new EventCodes.EventMessage<>(43, ""));
    }

    /**
     * CharmManager formats the charm text; this view only supplies the target TextView.
     */
    public void setCharmValue(String value) {
        CharmManager.getInstance().setCharmText(charmView, value);
    }

    /**
     * bindRankItem makes the second and third slots visible. Here only the slots without an entry
     * are hidden: both for a null or empty list, and the third for a one- or two-entry list. The
     * first icon keeps its previous image on an empty list.
     */
    @Override
    public void showRankList(List<RankItemBean> rankList) {
        if (rankList == null || rankList.size() == 0) {
            rankSecondContainer.setVisibility(View.GONE);
            rankThirdContainer.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i< rankList.size(); i++) {
            bindRankItem(i, rankList.get(i));
        }

        switch (rankList.size()) {
            case 0:
                rankSecondContainer.setVisibility(View.GONE);
                rankThirdContainer.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                rankThirdContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void showDynamicEntries(List<WebDynamicEntry> list) {

    }

    @Override
    public void showError(int errorCode, String errorMessage) {
        if (loadHeadDataListener != null) {
            loadHeadDataListener.onDataLoaded();
        }
        ToastUtil.show(errorMessage);
        if (errorCode == 20000) {
            EventBus.getDefault().post(new EventCodes.EventMessage<>(155, ""));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlly_charm:
                Analytics.onEvent("personal_charm_click");
                CharmManager.getInstance().openCharmRank(getContext(), String.valueOf(userId), 1, 2);
                break;
            case R.id.civ_user_icon:
            case R.id.ll_user_information:
            case R.id.tv_user_center_enter:
                Analytics.onEvent("personal_information");
                userInfoLayout.getContext().startActivity(EditPersonActivity.createIntent(context));
                break;
            case R.id.message_view:
                messageView.getContext().startActivity(NewsActivity.createIntent(messageView.getContext()));
                break;
            case R.id.settings_view:
                messageView.getContext().startActivity(SetActivity.createIntent(getContext()));
                break;
            case R.id.rlly_follower:
                followerView.getContext().startActivity(FolloweActivity.createIntent(followerView.getContext(), 1, userId));
                break;
            case R.id.rlly_followee:
                followeeView.getContext().startActivity(FolloweActivity.createIntent(followeeView.getContext(), 2, userId));
                break;
            case R.id.rlly_like_num:
                Analytics.onEvent("personal_like_number");
                // The like dialog reads the user that showUser saved in the session; nothing opens
                // while no user is stored.
                MKUser user = UserSession.loadUserInfo();
                if (user != null) {
                    likeNumDialog = new LikeListDialog(getContext());
                    likeNumDialog.show(user.getInitialLikeNum(), user.getNick());
                }
                break;
            case R.id.rl_follower_contribution:
                Analytics.onEvent("personal_fans_devote");
                CharmManager.getInstance().openCharmRank(getContext(), String.valueOf(userId), 2, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Positions above 2 are ignored, so a longer list shows only its first three entries. The
     * first slot is never hidden here, only its image replaced.
     */
    private void bindRankItem(int position, RankItemBean rankItemBean) {
        switch (position) {
            case 0:
                ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, rankItemBean.getPhotoUrl(), rankFirstIcon);
                break;
            case 1:
                rankSecondContainer.setVisibility(View.VISIBLE);
                ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, rankItemBean.getPhotoUrl(), rankSecondIcon);
                break;
            case 2:
                rankThirdContainer.setVisibility(View.VISIBLE);
                ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, rankItemBean.getPhotoUrl(), rankThirdIcon);
                break;
            default:
                break;
        }
    }

    /**
     * 0 and any value outside 1 to 3 hide the frame icon. Cases 1 to 3 show it with the matching
     * background.
     */
    private void setUserBackground(int level) {
        // Made visible first so a frame icon hidden on an earlier load shows again when a later
        // load brings an id from 1 to 3.
        this.userLevelIcon.setVisibility(VISIBLE);
        switch (level) {
            case 0:
                this.userLevelIcon.setVisibility(GONE);
                break;
            case 1:
                this.userLevelIcon.setBackgroundResource(R.drawable.user_setting_first);
                break;
            case 2:
                this.userLevelIcon.setBackgroundResource(R.drawable.user_setting_second);
                break;
            case 3:
                this.userLevelIcon.setBackgroundResource(R.drawable.user_setting_third);
                break;
            default:
                this.userLevelIcon.setVisibility(GONE);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<String> event) {
        int eventId = event.getCode();
        if (101 == eventId) { // 重新读取已保存的用户昵称和头像
            MKUser user = UserSession.loadUserInfo();
            usernameView.setText(user.getNick());
            ImageLoader2.loadUrl(getContext(), R.drawable.main_default_header, user.getPhoto_url(), userIcon);
        }
        else if (EventCodes.IGNORED_EVENT != eventId) {
            if (EventCodes.REFRESH_NEWS_COUNT == eventId) { // 刷新消息数量
                refreshNewsCount();
            }
            else if (133 == eventId) { // 关注数量 + 1
                // The shown count is adjusted by one locally with no new request; for example "12"
                // becomes "13" on code 133 and "11" on code 134.
                int followCount = Integer.valueOf(followeeView.getText().toString()).intValue();
                ++followCount;
                followeeView.setText(String.valueOf(followCount));
            } else if (134 == eventId) { // 关注数量 - 1
                int followCount = Integer.valueOf(followeeView.getText().toString()).intValue();
                --followCount;
                followeeView.setText(String.valueOf(followCount));
            }
        }
    }

    /**
     * The unread total is the sum of three preference counters, each taken as 0 when absent.
     */
    public void refreshNewsCount() {
        SharedPreferences spf = AppUtil.getPreferences();
        showNewsCount(spf.getInt("news_system", 0) + spf.getInt("news_reward", 0) + spf.getInt("news_comment", 0));
    }

    /**
     * 1 to 99 shows the number, above 99 shows "99+", and 0 or a negative total hides the badge;
     * for example 5 + 0 + 120 = 125 shows "99+".
     */
    public void showNewsCount(int count) {
        if (count > 0 && count <= 99) {
            newsNumView.setVisibility(VISIBLE);
            newsNumView.setText(String.valueOf(count));
        } else if (count > 99) {
            newsNumView.setVisibility(VISIBLE);
            newsNumView.setText("99+");
        } else {
            newsNumView.setVisibility(GONE);
        }
    }

    /**
     * Must be called by the owner before the view is dropped: it closes an open like dialog and
     * removes the EventBus subscription made in initView, which otherwise keeps this view
     * referenced by the bus.
     */
    public void onDetach() {
        if (null != likeNumDialog) {
            likeNumDialog.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
