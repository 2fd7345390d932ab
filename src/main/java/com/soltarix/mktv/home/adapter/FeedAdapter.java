/*
 * Binds one FeedModel to each row, showing the author's avatar and nickname and then one of two
 * layouts picked by status: status 1 gets the live layout (viewer count, live badge, plain title),
 * and any other status gets the playback layout (total views, end date, playback badge, title
 * prefixed with "回放："). Each bind also sets a click listener for that row's feed, which opens
 * LivePlayerActivity for status 1 or the author's UserCenterActivity otherwise.
 */
package com.soltarix.mktv.home.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.soltarix.mktv.usercentre.config.ImageUriProvider;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;
import com.soltarix.mktv.view.recyclerview.listener.OnItemClickListener;

import java.util.List;

/**
 * Description : 主页直播/回放列表适配器
 */

public class FeedAdapter extends BaseRecyclerAdapter<FeedModel> {

    /**
     * Keeps no state of its own; the list and row layout id go straight to BaseRecyclerAdapter.
     */
    public FeedAdapter(List<FeedModel> mList, int layoutId) {
        super(mList, layoutId);

    }

    @Override
    public void convert(RecyclerViewHolder holder, final FeedModel feed) {
        ImageView userIcon = holder.getView(R.id.civ_user_icon);
        // The avatar load is skipped when the feed has no user; the same check guards the nickname
        // further down.
        if (feed.getUser() != null) {
            ImageLoader2.loadUrl(holder.getConvertView().getContext(), R.drawable.main_default_header, feed.getUser().getPhotoUrl(), userIcon);
        }

        WebpAnimView liveMarkIcon = holder.getView(R.id.live_mark_icon);
        // The animated badge URI is set on every bind, whichever layout the row ends up showing.
        liveMarkIcon.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.live_mark_icon));

        LinearLayout liveMark = holder.getView(R.id.ll_live_mark);
        LinearLayout playMark = holder.getView(R.id.ll_playback_mark);
        LinearLayout onlineView = holder.getView(R.id.online_person_view);
        TextView onlineCount = holder.getView(R.id.tv_online_count);
        TextView videoTitle = holder.getView(R.id.tv_video_title);
        TextView nickName = holder.getView(R.id.tv_nick_name);
        TextView livetime = holder.getView(R.id.tv_livetime);
        TextView playcount = holder.getView(R.id.tv_playcount);

        if (feed.getUser() != null) {
            nickName.setText(feed.getUser().getNick());
        }
        if (feed.getStatus() == 1) {
            onlineCount.setText(String.valueOf(feed.getRealtimeViewerNum()));
            liveMark.setVisibility(View.VISIBLE);
            playMark.setVisibility(View.GONE);
            onlineView.setVisibility(View.VISIBLE);
            videoTitle.setText(feed.getTitle());
        } else {
            playcount.setText(String.valueOf(String.valueOf(feed.getTotalViewerNum())));
            // Duration is multiplied by 1000 before it is added to createTime, so a createTime of
            // 5,000,000 with a duration of 90 passes 5,090,000 to formatTime with the "yyyy-MM-dd"
            // pattern.
            livetime.setText(DateUtils.formatTime(feed.getCreateTime() + feed.getDuration() * 1000, "yyyy-MM-dd", 60));
            // liveMark becomes INVISIBLE and still takes layout space, while onlineView becomes
            // GONE and takes none.
            liveMark.setVisibility(View.INVISIBLE);
            playMark.setVisibility(View.VISIBLE);
            onlineView.setVisibility(View.GONE);
            videoTitle.setText("回放：" + feed.getTitle());
        }

        // The listener is replaced on each bind, so a recycled holder always acts on the feed it
        // currently shows.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (feed.getStatus() == 1) {
                    // 1:正在直播
                    try {
                        // The try covers the event log, the cast of the clicked view's context to
                        // Activity and the launch; any exception is printed and the crash_tips
                        // string is shown as a toast instead.
                        Analytics.onEvent("follow_live_room");
                        Activity act = (Activity) v.getContext();
                        act.startActivity(LivePlayerActivity.createIntent(v.getContext(), feed));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(App.getContext().getResources().getString(R.string.crash_tips));
                    }
                } else {
                    // A non-live row whose feed has no user ignores the click.
                    if (feed.getUser() == null) {
                        return;
                    }
                    Activity act = (Activity) v.getContext();
                    act.startActivity(UserCenterActivity.createIntent(v.getContext(), feed.getUser().getUid(), 2));
                }
            }
        });

    }
}
