/*
 * Shows one user's short videos in a grid. Items still under audit get an overlay and show a toast
 * instead of playing. Tapping any other item stores the adapter's full list through
 * DataManager.saveAuditedFeeds. It then opens ShortVideoPlayActivity with the current userId, the
 * source "userCenter" and the keyword.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.receiver.NetStateReceiver;
import com.soltarix.mktv.shortvideo.ShortVideoPlayActivity;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserVideoAdapter extends BaseMultiItemQuickAdapter<FeedModel, BaseViewHolder> {

    /**
     * The intent is built with this context, while the activity is started from the clicked view's
     * context.
     */
    public Context context;
    private int columns;
    private int coverWidth;
    /**
     * Passed to the player as the owning user. It is set by the constructor and can be replaced
     * with setUserId.
     */
    private int userId;
    private int gridWidth;
    private String keyword = "";
    private int coverHeight;
    private int innerWidth;

    public UserVideoAdapter(Context context, List<FeedModel> data, int columns, int uid) {
        super(data);
        // Only item type 0 is mapped to a layout here, so every item is expected to report type 0.
        addItemType(0, R.layout.user_center_short_video_item);
        this.columns = columns;
        this.context = context;
        this.userId = uid;
        // The same three-column width as the liked-video grid. gridWidth and innerWidth start as
        // copies of it.
        coverWidth = (ScreenUtil.getScreenWidth(App.getContext()) - AppUtil.dp2px(App.getContext(), 48f)) / 3;
        gridWidth = coverWidth;
        innerWidth = gridWidth;
        coverHeight = AppUtil.dp2px(App.getContext(), 148f);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeedModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final FeedModel feed) {
        RelativeLayout rlAudit = helper.getView(R.id.rl_audit);
        // Audit status 0 shows the overlay and also blocks playback in the click handler. Any
        // other value counts as audited.
        if (feed.getAuditStatus() == 0) {
            rlAudit.setVisibility(View.VISIBLE);
        } else {
            rlAudit.setVisibility(View.GONE);
        }
        TextView mTextView = helper.getView(R.id.common_tv_praise_count);
        AsyncImageView mImageView = helper.getView(R.id.common_iv_cover);
        mTextView.setText(NumberUtil.formatCount(feed.getInitialLikeNum()));
        // The dynamic cover is chosen only when it is non-empty and the network is available.
        // Otherwise the static cover is used.
        boolean available = !feed.getDynamicCover().isEmpty() && AppUtil.isNetworkAvailable();
        mImageView.setImageUrl(available ? feed.getDynamicCover() : feed.getCover());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (feed.getAuditStatus() == 0) {
                        ToastUtil.show("审核中，24小时内审核完毕");
                    } else {
                        Analytics.onEvent("homepage_play_mv");
                        // Stores the adapter's whole current list, including items still under
                        // audit, before the player opens.
                        DataManager.getInstance().saveAuditedFeeds(getData());
                        v.getContext().startActivity(ShortVideoPlayActivity.createUserCenterIntent(context, feed.getShortVideoId(),
                                userId, "userCenter", feed.getVideoType(), feed.getCover(), false, keyword, feed.isFullScreen()));
                    }
                } catch (Exception e) {
                    // Any exception while launching is caught and shown as a generic toast instead
                    // of crashing the grid.
                    e.printStackTrace();
                    ToastUtil.show(App.getContext().getResources().getString(R.string.crash_tips));
                }
            }
        });
    }
}
