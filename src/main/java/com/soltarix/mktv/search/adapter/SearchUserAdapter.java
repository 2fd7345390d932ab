/*
 * Binds user search results and handles follow actions for each row. A row shows the avatar, the
 * nickname with the keyword highlighted, the fan count, a live mark, and a follow button whose
 * style follows the relation code. Relation 0 or 2 means the button follows; 1 or 3 means it
 * unfollows. A successful server response replaces the relation with the returned status, adjusts
 * the fan count by one, and posts an EventBus message. Clicking a row opens the live player when
 * the user is live with a stream id, and otherwise opens their user centre.
 */
package com.soltarix.mktv.search.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.common.view.KeywordTextView;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.search.model.SearchUserBean;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.config.ImageUriProvider;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户搜索适配器
 */
public class SearchUserAdapter extends BaseRecyclerAdapter<SearchUserBean> {
    private String keyword;

    public SearchUserAdapter(List<SearchUserBean> datas, int layoutId) {
        super(datas, layoutId);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void convert(RecyclerViewHolder holder, final SearchUserBean user) {
        final ImageView userIcon = (ImageView) holder.getView(R.id.iv_user_icon);
        KeywordTextView userName = (KeywordTextView) holder.getView(R.id.tv_username);
        final TextView follower = (TextView) holder.getView(R.id.tv_follower);
        final WebpAnimView liveMark = (WebpAnimView) holder.getView(R.id.live_mark_icon);
        final Button followBtn = (Button) holder.getView(R.id.rank_item_follow);

        // A null photo URL, or one equal to the view's tag, falls back to the default header
        // image.
        if (user.getPhotoUrl() != null && !user.getPhotoUrl().equals(userIcon.getTag())) {
            ImageLoader2.loadUrl(userIcon.getContext(), R.drawable.main_default_header, user.getPhotoUrl(), userIcon);
        } else {
            ImageLoader2.loadResource(userIcon.getContext(), R.drawable.main_default_header, R.drawable.main_default_header, userIcon);
        }
        userName.setKeywordText(user.getNick(), keyword, Color.parseColor("#ff4160"));
        follower.setText("粉丝：" + NumberUtil.formatCount(user.getFansNum()));
        liveMark.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.live_mark_icon));
        if (user.getLiveStatus() == 1) {
            liveMark.setVisibility(View.VISIBLE);
        } else {
            liveMark.setVisibility(View.GONE);
        }
        //判断是不是当前登录用户，自己不可关注自己
        MKUser current = UserSession.loadUserInfo();
        // Compares uids with the logged-in user, if there is one. The user's own row hides the
        // follow button; with no one logged in the button stays visible.
        if (current != null && user.getUid() == current.getUid()) {
            followBtn.setVisibility(View.GONE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
        }
        updateFollowButton(followBtn, user.getRelation());

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is read again on click. With no logged-in user, or on the user's own
                // row, the click does nothing.
                MKUser user2 = UserSession.loadUserInfo();
                if (user2 != null && user2.getUid() != user.getUid()) {
                    //判断是不是已经关注
                    if(user.getRelation() == 0 || user.getRelation() == 2) {
                        follow(user, followBtn,follower);
                    } else if(user.getRelation() == 1 || user.getRelation() == 3) {
                        unfollow(user, followBtn,follower);
                    }
                }
            }
        });

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The live player is chosen only when liveStatus is 1 and the stream id is
               // non-empty. Otherwise the user centre opens.
               if (user.getLiveStatus() == 1
                       && !TextUtils.isEmpty(user.getStream_id())) {
                   //有主播正在直播且流id不为空
                   try {
                       v.getContext().startActivity(LivePlayerActivity.createIntent(v.getContext(), user.getStream_id(), user.getUid()));
                   } catch (Exception e) {
                       e.printStackTrace();
                       ToastUtil.show(v.getContext().getResources().getString(R.string.crash_tips));
                   }
               } else {
                   //打开个人中心
                   ((Activity)v.getContext()).startActivity(UserCenterActivity.createIntent(v.getContext(), user.getUid(), 2));
               }
            }
        });

    }

    public void updateFollowButton(Button followBtn, int relation) {
        // The switch has no default, so any other relation value leaves the button's previous
        // style and text unchanged.
        switch (relation) {
            case 0:
            case 2:
                followBtn.setBackgroundResource(R.drawable.appoint_btn_selector);
                followBtn.setText("关注");
                followBtn.setTextColor(Color.parseColor("#f49836"));
                break;
            case 1:
                followBtn.setBackgroundResource(R.drawable.follow_btn_unselector);
                followBtn.setText("已关注");
                followBtn.setTextColor(Color.parseColor("#999999"));
                break;
            case 3:
                followBtn.setBackgroundResource(R.drawable.follow_btn_unselector);
                followBtn.setText("互相关注");
                followBtn.setTextColor(Color.parseColor("#999999"));
                break;
        }
    }

    /**
     * 关注
     */
    public void follow(final SearchUserBean user, final Button followButton, final TextView fans) {
        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        builder.addParam("f_uid", user.getUid()).setUrl(ApiUrls.URL_FOLLOW).build().post(new ResponseCallback<ResultData<SimpleUser>>() {

            @Override
            public void onSuccess(ResultData<SimpleUser> data, String msg, int code) {
                // A code of 0 counts as success: the relation comes from the server's attention
                // status rather than being guessed. The fan count goes up by one locally, for
                // example 99 to 100, and the label is reformatted.
                if (data.getCode() == 0) {
                    user.setRelation(data.getData().getAttetion_status());
                    user.setFansNum(user.getFansNum() + 1);
                    fans.setText("粉丝：" + NumberUtil.formatCount(user.getFansNum()));
                    // Broadcasts event code 133 with an empty payload so other EventBus
                    // subscribers can react to the follow.
                    EventBus.getDefault().post(new EventCodes.EventMessage<String>(133, ""));
                    updateFollowButton(followButton, data.getData().getAttetion_status());
                } else {
                    // A non-zero code shows the server message only when it is non-empty; the
                    // button is left unchanged.
                    if (!TextUtils.isEmpty(data.getMessage())) {
                        ToastUtil.show(data.getMessage());
                    }

                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A transport-level failure shows msg only when it is non-empty.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }


    /**
     * 取关
     */
    public void unfollow(final SearchUserBean user, final Button followButton, final TextView fans) {

        ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
        // Unfollow is sent as a PATCH to URL_UNFOLLOW, while follow uses a POST.
        builder.addParam("f_uid", user.getUid()).setUrl(ApiUrls.URL_UNFOLLOW).build().patch(new ResponseCallback<ResultData<SimpleUser>>() {

            @Override
            public void onSuccess(ResultData<SimpleUser> data, String msg, int code) {
                if (data.getCode() == 0) {
                    user.setRelation(data.getData().getAttetion_status());
                    // Mirrors follow: the fan count drops by one locally, for example 100 to 99,
                    // and event code 134 is posted instead of 133.
                    user.setFansNum(user.getFansNum() - 1);
                    fans.setText("粉丝：" + NumberUtil.formatCount(user.getFansNum()));
                    EventBus.getDefault().post(new EventCodes.EventMessage<String>(134, ""));
                    updateFollowButton(followButton, data.getData().getAttetion_status());
                } else {
                    if (!TextUtils.isEmpty(data.getMessage())) {
                        ToastUtil.show(data.getMessage());
                    }

                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }

            }
        });

    }
}
