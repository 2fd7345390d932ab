/*
 * Shows a user's broadcasts in a two-column grid, each with a cover, a title and a viewer count.
 * The cover's size depends on the mode set through setDisplayMode. Tapping a broadcast posts event
 * 115. It then opens the live room when status is 1, and a playback activity for any other status.
 */
package com.soltarix.mktv.usercentre.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserPlayBackAdapter extends BaseQuickAdapter<FeedModel, BaseViewHolder> {

    /**
     * The screen width minus 36dp, halved for two columns. For example, a 1080px screen at density
     * 3 gives (1080 − 108) / 2 = 486px.
     */
    private int itemWidth;
    /**
     * The default 0, and any value other than 1 or 3, leaves the cover's layout params as they
     * are.
     */
    private int displayMode;

    public UserPlayBackAdapter(@Nullable List<FeedModel> data) {
        super(R.layout.user_playback_video_item_view, data);
        itemWidth = (ScreenUtil.getScreenWidth(App.getContext()) - AppUtil.dp2px(App.getContext(),
                36)) / 2;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeedModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, final FeedModel feed) {
        AsyncImageView coverImageView = helper.getView(R.id.video_cover);
        // The cover URL is kept in the tag, so rebinding the same URL does not reload the image. A
        // null cover leaves whatever image and tag the recycled view already had.
        if (feed.getCover() != null && !feed.getCover()
                .equals(coverImageView.getTag())) {
            coverImageView.setImageURI(feed.getCover());
            coverImageView.setTag(feed.getCover());
        }
        ViewGroup.LayoutParams layoutParams = coverImageView.getLayoutParams();
        if (displayMode == 1) {
            // square cover
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            coverImageView.setLayoutParams(layoutParams);
        } else if (displayMode == 3) {
            // 16:9 cover
            layoutParams.width = itemWidth;
            // Integer math; for example, 486 * 9 / 16 = 273.
            layoutParams.height = itemWidth * 9 / 16;
            coverImageView.setLayoutParams(layoutParams);
        }
        helper.setText(R.id.tv_video_title, feed.getTitle());
        TextView watchCountText = helper.getView(R.id.common_tv_watch_count);
        // A live broadcast (status 1) shows its realtime viewer count, and any other status shows
        // the total viewer count.
        if (feed.getStatus() == 1) {
            watchCountText.setText(NumberUtil.formatCount(feed.getRealtimeViewerNum()));
        } else {
            watchCountText.setText(NumberUtil.formatCount(feed.getTotalViewerNum()));
        }
        helper.getView(R.id.rl_video_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted on every tap and before the try block, so it fires even when no activity
                // opens.
                EventBus.getDefault().post(new EventCodes.EventMessage<>(115, ""));
                try {
                    if (feed.getStatus() == 1) {
                        Analytics.onEvent("ranking_live_room");
                        v.getContext()
                                .startActivity(LivePlayerActivity.createIntent(v.getContext(), feed));
                    } else {
                        // A replay needs the user's uid. Without a user nothing opens, but event
                        // 115 has already been posted.
                        if (feed.getUser() != null) {
                            Analytics.onEvent("homepage_replay_room");
                            v.getContext()
                                    .startActivity(PlayBackActivity.createIntent(v.getContext(),
                                            feed.getStreamId(), feed.getUser().getUid()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(App.getContext()
                            .getResources()
                            .getString(R.string.crash_tips));
                }
            }
        });
    }
}
