/*
 * Binds a horizontal row of SimpleUser items, each with an avatar, a nickname and a follow button,
 * and opens the user's page when the row is tapped. convert sets the button's look from the user's
 * attention status. The button's click reads that same status to choose between followUser and
 * unfollowUser. Both requests write the status the server returns back into the SimpleUser and
 * redraw the button through updateFollowButton. The item object is therefore the shared state that
 * later binds and clicks read.
 */
package com.soltarix.mktv.home2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

public class TopicUserAdapter extends BaseRecyclerAdapter<SimpleUser> {
    private Context context = null;
    private int padding = 0;

    public TopicUserAdapter(Context context, List<SimpleUser> data, int id) {
        super(data, id);
        this.context = context;
        // Read once here and reused as the horizontal gap in every bind.
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.default_padding);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final SimpleUser user) {
        AsyncImageView userIcon = (AsyncImageView) holder.getView(R.id.topic_user_icon);
        userIcon.setImageUriStr(user.getPhoto_url());

        holder.setText(R.id.topic_user_name, user.getNick());

        holder.itemView.setTag(user);
        // Margins are set on every bind because row views are recycled, so a view that was the
        // first row may later show a middle one. For three items, position 0 gets (0,0,p,0),
        // position 2 gets (p,0,0,0) and position 1 gets (p,0,p,0). Neighbours end up 2p apart and
        // the outer edges get no gap. A single item matches only the first branch.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getConvertView().getLayoutParams();
        if (getCurrentPosition() == 0) {
            layoutParams.setMargins(0, 0, padding, 0);
        } else if (getItemCount() - 1 == getCurrentPosition()) {
            layoutParams.setMargins(padding, 0, 0, 0);
        } else {
            layoutParams.setMargins(padding, 0, padding, 0);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("mv_click_anchor");
                v.getContext().startActivity(UserCenterActivity.createIntent(v.getContext(), user.getUid(), 3));
            }
        });

        Button followBtn = (Button) holder.getView(R.id.topic_follow_status);
        // The initial look comes from getAttetion_status. After a request, it comes from the status
        // the server returns.
        updateFollowButton(holder, user.getAttetion_status());
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read from the user at click time, not captured at bind time. After
                // a request has stored the server's status, the next click takes the opposite
                // action. Statuses 0 and 2 follow, 1 and 3 unfollow, and any other value does
                // nothing.
                switch (user.getAttetion_status()) {
                    case 0:
                    case 2: {
                        followUser(user, holder);
                        break;
                    }
                    case 1: {
                        unfollowUser(user, holder);
                        break;
                    }
                    case 3: {
                        unfollowUser(user, holder);
                        break;
                    }
                }
            }
        });
    }

    private void followUser(final SimpleUser user, final RecyclerViewHolder holder) {
        MKUser mkUser = UserSession.loadUserInfo();
        // With no saved session user the request is still sent; only matching ids stop it, with a
        // toast instead.
        if (mkUser != null && mkUser.getUid() == user.getUid()) {
            Toast.makeText(context, "不能关注自己哦~", Toast.LENGTH_SHORT).show();
        } else {
            // f_uid names the user to follow; the request is sent by POST and its result is read
            // as ResultData<SimpleUser>.
            new ApiClient.RequestBuilder()
                    .addParam("f_uid", user.getUid())
                    .setUrl(ApiUrls.USER_FOLLOW)
                    .build()
                    .post(new ResponseCallback<ResultData<SimpleUser>>() {
                        @Override
                        public void onSuccess(ResultData<SimpleUser> object, String msg, int code) {
                            // Only a result code of 0 changes anything; other codes leave both the
                            // stored status and the button as they were, with no message.
                            if (object.getCode() == 0) {
                                Analytics.onEvent("topic_follow");
                                int status = object.getData().getAttetion_status();
                                // Written back so that rebinding this row and the next click both
                                // see the server's status.
                                user.setAttetion_status(status);
                                updateFollowButton(holder, status);
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Failures show the server message when there is one and are otherwise
                            // silent; the button keeps its old look either way.
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    private void unfollowUser(final SimpleUser user, final RecyclerViewHolder holder) {
        // Same shape as followUser but sent by PATCH to the unfollow address, with no check
        // against the session user.
        new ApiClient.RequestBuilder()
                .addParam("f_uid", user.getUid())
                .setUrl(ApiUrls.USER_UNFOLLOW)
                .build()
                .patch(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> object, String msg, int code) {
                        if (object.getCode() == 0) {
                            Analytics.onEvent("topic_cancel_follow");
                            int status = object.getData().getAttetion_status();
                            user.setAttetion_status(status);
                            updateFollowButton(holder, status);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Statuses 0 and 2 share the follow look, with the selector background and accent text colour.
     * Statuses 1 and 3 share the grey unselected look and differ only in the label. Any other
     * status leaves the button unchanged.
     */
    private void updateFollowButton(RecyclerViewHolder holder, int status) {
        Button followBtn = (Button) holder.getView(R.id.topic_follow_status);
        switch (status) {
            case 0:
            case 2: {
                followBtn.setBackgroundResource(R.drawable.appoint_btn_selector);
                followBtn.setText("关注");
                followBtn.setTextColor(Color.parseColor("#f49836"));
                break;
            }

            case 1: {
                followBtn.setBackgroundResource(R.drawable.follow_btn_unselector);
                followBtn.setText("已关注");
                followBtn.setTextColor(Color.parseColor("#999999"));
                break;
            }

            case 3: {
                followBtn.setBackgroundResource(R.drawable.follow_btn_unselector);
                followBtn.setText("互相关注");
                followBtn.setTextColor(Color.parseColor("#999999"));
                break;
            }
        }
    }
}
