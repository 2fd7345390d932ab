/*
 * A ListView adapter that shows users, each with an avatar, a live badge, a name, a sex icon, an
 * introduction and a follow button. Views are cached in a ViewHolder kept as the row's tag.
 * Tapping a row opens the user's live room if the user has a stream id, and the user centre
 * otherwise. Tapping the follow button sends a follow or unfollow request chosen by the user's
 * current attention status. On success the new status is written to the model, the button is
 * repainted, and an EventBus event is posted. Each button's tag holds the user it was last bound
 * to, so a late response repaints only a row that still shows that user.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.config.ImageUriProvider;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.WebpAnimView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SimpleUserAdapter extends BaseAdapter {
    /**
     * Set to the tapped row's position in the row click handler, before navigation starts.
     */
    public int clickedPosition;
    private Context context;
    private final LayoutInflater inflater;
    private List<SimpleUser> users;
    private int mode;
    private static final String TAG = SimpleUserAdapter.class.getSimpleName();

    /**
     * Starts with an empty list so getCount and getView work before setUsers is called.
     */
    public SimpleUserAdapter(Context context, int mode) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        users = new ArrayList<>();
        this.mode = mode;
    }

    /**
     * Keeps the caller's list reference and refreshes at once. Later changes to that list appear
     * on the next refresh.
     */
    public void setUsers(List<SimpleUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not follow a user when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is built once per inflated view. Recycled views reuse it, so findViewById
        // runs only on first inflation.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sec_item_user, null);
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_item);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.followButton = (Button) convertView.findViewById(R.id.rank_item_follow);
            viewHolder.vipMark = (ImageView) convertView.findViewById(R.id.iv_vmark);
            viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_sex_icon);
            viewHolder.introView = (TextView) convertView.findViewById(R.id.tv_personLift);
            viewHolder.liveMark = (WebpAnimView) convertView.findViewById(R.id.live_mark_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SimpleUser user = users.get(position);

        // The logged-in user's own row gets no follow button. The session user is loaded on every
        // bind.
        if (user.getUid() == UserSession.loadUserInfo().getUid()) {
            viewHolder.followButton.setVisibility(View.GONE);
        } else {
            viewHolder.followButton.setVisibility(View.VISIBLE);
        }

        ImageLoader2.loadUrl(viewHolder.iconView.getContext(), R.drawable.main_default_header, user.getPhoto_url(), viewHolder.iconView);

        // A user counts as live when live_info has a non-empty stream id. The row click handler
        // applies the same test to choose its destination.
        if (user.getLive_info() != null && !TextUtils.isEmpty(user.getLive_info().getStream_id())) {
            viewHolder.liveMark.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.live_mark_icon));
            viewHolder.liveMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.liveMark.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(user.getNick());


        // Sex 1 shows the male icon, 2 shows the female icon, and any other value hides the icon.
        if (user.getSex() == 1) {
            viewHolder.sexIcon.setImageResource(R.drawable.profile_male);
            viewHolder.sexIcon.setVisibility(View.VISIBLE);
        } else if (user.getSex() == 2) {
            viewHolder.sexIcon.setImageResource(R.drawable.profile_female);
            viewHolder.sexIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sexIcon.setVisibility(View.GONE);
        }
        String desc = user.getIntroduction();
        // A null or empty introduction falls back to the default string resource.
        if (null != desc && desc.length() > 0) {
            viewHolder.introView.setText(desc);
        } else {
            viewHolder.introView.setText(R.string.user_introduce);
        }

        // The tag must be set before the click callbacks can compare against it. It marks which
        // user this recycled button currently shows.
        viewHolder.followButton.setTag(user);
        updateFollowButton(viewHolder, user.getAttetion_status());
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                clickedPosition = position;
                // Any exception from building or starting the intent is caught and shown as a
                // generic toast, so a tap cannot crash the list.
                try{
                    if (user.getLive_info() != null && !TextUtils.isEmpty(user.getLive_info().getStream_id())) {
                        context.startActivity(LivePlayerActivity.createIntent(context, user.getLive_info().getStream_id(), user.getUid()));
                    } else {
                        context.startActivity(UserCenterActivity.createIntent(context, user.getUid(), 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(App.getContext().getResources().getString(R.string.crash_tips));
                }
            }
        });

        // The callbacks capture the holder, which moves with recycled views. That is why the tag
        // check below is needed before repainting.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at click time. After a successful follow, the next tap on the
                // same button therefore unfollows. Statuses 0 and 2 follow, 1 and 3 unfollow, and
                // any other value does nothing.
                switch (user.getAttetion_status()) {
                    // not following yet
                    case 0:
                    case 2: {
                        // Follow is a POST and unfollow a PATCH, both keyed by f_uid.
                        new ApiClient.RequestBuilder()
                                .addParam("f_uid", user.getUid())
                                .setUrl(ApiUrls.FOLLOW_USER)
                                .build()
                                .post(new ResponseCallback<ResultData<SimpleUser>>() {
                                    @Override
                                    public void onSuccess(ResultData<SimpleUser> o, String responseMsg, int statusCode) {
                                        handleResult(o, responseMsg, statusCode);
                                    }

                                    public void handleResult(ResultData<SimpleUser> data, String responseMsg, int statusCode) {
                                        // On code 0, the status returned by the server replaces
                                        // the local one. A non-zero code or a failure (onFail is
                                        // empty) leaves both the model and the button unchanged.
                                        if (data.getCode() == 0) {
                                            int status = data.getData().getAttetion_status();
                                            user.setAttetion_status(status);
                                            // Identity check: the row may have been recycled for
                                            // another user while the request was in flight. In
                                            // that case only the model is updated, and the next
                                            // bind paints the correct state.
                                            if (finalViewHolder.followButton.getTag() == user) {
                                                updateFollowButton(finalViewHolder, status);
                                            }

                                            // Event 133 is posted even when the button was not
                                            // repainted, so listeners still learn of the follow.
                                            EventBus.getDefault().post(new EventCodes.EventMessage<Object>(133, ""));
                                        }
                                    }

                                    @Override
                                    public void onFail(int statusCode, String errorMsg) {

                                    }
                                });
                    }
                    break;
                    // already following or mutual
                    case 1:
                    case 3: {
                        // 取消关注用户
                        new ApiClient.RequestBuilder()
                                .addParam("f_uid", user.getUid())
                                .setUrl(ApiUrls.UNFOLLOW_USER)
                                .build()
                                .patch(new ResponseCallback<ResultData<SimpleUser>>() {
                                    @Override
                                    public void onSuccess(ResultData<SimpleUser> o, String responseMsg, int statusCode) {
                                        handleResult(o, responseMsg, statusCode);
                                    }

                                    public void handleResult(ResultData<SimpleUser> data, String responseMsg, int statusCode) {
                                        // Mirrors the follow callback, but posts event 134 for
                                        // unfollow.
                                        if (data.getCode() == 0) {
                                            int status = data.getData().getAttetion_status();
                                            user.setAttetion_status(status);
                                            if (finalViewHolder.followButton.getTag() == user) {
                                                updateFollowButton(finalViewHolder, status);
                                            }

                                            EventBus.getDefault().post(new EventCodes.EventMessage<Object>(134, ""));
                                        }
                                    }

                                    @Override
                                    public void onFail(int statusCode, String errorMsg) {
                                    }
                                });
                    }
                    break;
                    default:
                        break;
                }
            }
        });

        return convertView;
    }

    /**
     * Statuses 0 and 2 share the orange follow style. Status 1 and status 3 both use the grey
     * style but with different labels. Any other status leaves whatever style the button last had.
     */
    public void updateFollowButton(ViewHolder viewHolder, int status) {
        switch (status) {
            // not following yet
            case 0:
            case 2: {
                viewHolder.followButton.setBackgroundResource(R.drawable.appoint_btn_selector);
                viewHolder.followButton.setText("关注");
                viewHolder.followButton.setTextColor(Color.parseColor("#f49836"));
            }
            break;
            // already following
            case 1: {
                viewHolder.followButton.setBackgroundResource(R.drawable.follow_btn_unselector);
                viewHolder.followButton.setText("已关注");
                viewHolder.followButton.setTextColor(Color.parseColor("#999999"));
            }
            break;

            // following each other
            case 3: {
                viewHolder.followButton.setBackgroundResource(R.drawable.follow_btn_unselector);
                viewHolder.followButton.setText("互相关注");
                viewHolder.followButton.setTextColor(Color.parseColor("#999999"));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Holds the row's child views so getView does not look them up on every bind. vipMark is
     * looked up but never set in getView.
     */
    class ViewHolder {
        LinearLayout itemLayout;
        ImageView iconView;
        TextView nameView;
        Button followButton;
        ImageView vipMark;
        ImageView sexIcon;
        TextView introView;
        WebpAnimView liveMark;
    }
}
