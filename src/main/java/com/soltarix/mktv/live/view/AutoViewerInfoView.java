/*
 * Builds a semi-transparent strip in code, holding a text and a follow label. Showing it through
 * setVisibility(VISIBLE) starts an eight-second timer. When the timer fires, or when a follow
 * request succeeds, OnHideListener.onHide is called, and that listener is what actually hides or
 * removes the view. setAnchorId has to be called before the follow label is tapped, since the
 * request sends the stored id.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.usercentre.model.SimpleUser;
import com.soltarix.mktv.view.custom.ToastUtil;

/**
 * The prompt to follow the anchor; it hides itself after a while or once followed.
 */
public class AutoViewerInfoView extends LinearLayout {
    /**
     * Delay in milliseconds before the hide callback fires, counted from the last VISIBLE call.
     */
    private static final long SHOW_MS = 8000L;
    /**
     * Stays 0 until setAnchorId is called; follow() sends whatever value is stored.
     */
    private int anchorId;
    private OnHideListener hideListener;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public AutoViewerInfoView(Context context) {
        this(context, null);
    }

    public AutoViewerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB value: alpha 0x99 over black.
        setBackgroundColor(0x99000000);
        TextView text = new TextView(context);
        text.setText("喜欢主播就关注一下吧");
        text.setTextColor(Color.WHITE);
        text.setPadding(16, 16, 16, 16);
        addView(text);
        TextView follow = new TextView(context);
        follow.setText("关注");
        follow.setTextColor(Color.parseColor("#FFD27C"));
        follow.setPadding(16, 16, 16, 16);
        follow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                follow();
            }
        });
        addView(follow);
    }

    public void setOnHideListener(OnHideListener listener) {
        this.hideListener = listener;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A pending hide is dropped first, so repeated VISIBLE calls restart the full delay
        // instead of stacking, and any other visibility cancels the timer.
        removeCallbacks(hideTask);
        if (visibility == VISIBLE) {
            postDelayed(hideTask, SHOW_MS);
        }
    }

    /**
     * Only notifies; the view's own visibility is left to the listener.
     */
    private void hide() {
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    private void follow() {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.FOLLOW).addParam("f_uid", anchorId).build()
                .post(new ResponseCallback<ResultData<SimpleUser>>() {
                    @Override
                    public void onSuccess(ResultData<SimpleUser> data, String originResponse, int code) {
                        // A null body or a nonzero code counts as failure and keeps the prompt up.
                        boolean ok = data != null && data.getCode() == 0;
                        ToastUtil.show(ok ? "关注成功" : "关注失败");
                        if (ok) {
                            hide();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        ToastUtil.show("关注失败");
                    }
                });
    }

    public interface OnHideListener {
        void onHide();
    }
}
