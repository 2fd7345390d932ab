/*
 * Builds the user card in code: an id line, a nickname line, a gagged line when the uid is in the
 * blocked list, and a follow button. Construction itself starts a lookup of the user, which fills
 * the nickname and locks the button when the user is already followed. Tapping the button sends a
 * follow request that locks it on success. Both requests update the views from their callbacks.
 */
package com.soltarix.mktv.live.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtil;

import java.util.List;

/**
 * The card of a user in a live room: who it is, whether they are gagged, and a follow button.
 */
public class ViewerInfoDialog extends Dialog {
    private final int uid;
    private final FeedModel feed;
    /**
     * Shared by the lookup and the follow request. Each sets it to the followed state and disables
     * it, so a second follow cannot be sent from this card.
     */
    private final TextView followButton;
    /**
     * Empty until the lookup succeeds.
     */
    private final TextView nickView;

    public ViewerInfoDialog(Context context, int uid, FeedModel feed, List<Integer> blockedIds, boolean showFollow) {
        super(context);
        this.uid = uid;
        this.feed = feed;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(32, 32, 32, 32);
        TextView idView = new TextView(context);
        idView.setText("ID: " + uid);
        root.addView(idView);
        nickView = new TextView(context);
        root.addView(nickView);
        // contains boxes the int uid, so it matches by Integer value; a null list counts as no one
        // blocked.
        if (blockedIds != null && blockedIds.contains(uid)) {
            TextView gagged = new TextView(context);
            gagged.setText("已被禁言");
            root.addView(gagged);
        }
        followButton = new TextView(context);
        followButton.setText("关注");
        followButton.setPadding(0, 24, 0, 0);
        // When hidden, the button still exists and the lookup may still update its text.
        followButton.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        root.addView(followButton);
        setContentView(root);
        // Runs last, after the views it updates exist.
        loadFollowState();
    }

    private void loadFollowState() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.USER_SIMPLE).addParam("uid", uid).build()
                .get(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String originResponse, int code) {
                        // Both checks need code 0 and a non-null user; a nonzero attention status
                        // marks the user as followed.
                        if (data != null && data.getCode() == 0 && data.getData() != null) {
                            nickView.setText(data.getData().getNick());
                        }
                        if (data != null && data.getCode() == 0 && data.getData() != null
                                && data.getData().getAttetion_status() != 0) {
                            followButton.setText("已关注");
                            followButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }

    private void follow() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.FOLLOW).addParam("f_uid", uid).build()
                .post(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String originResponse, int code) {
                        // Only code 0 counts. A null body, another code or a failed request all
                        // show the failure toast and leave the button active.
                        if (data != null && data.getCode() == 0) {
                            followButton.setText("已关注");
                            followButton.setEnabled(false);
                            ToastUtil.show("关注成功");
                        } else {
                            ToastUtil.show("关注失败");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastUtil.show("关注失败");
                    }
                });
    }

    /**
     * Resets the window to wrap its content, so the card resizes to fit after rotation.
     */
    public void onOrientationChanged() {
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
