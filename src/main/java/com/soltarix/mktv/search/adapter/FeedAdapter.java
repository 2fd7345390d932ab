/*
 * Binds search result items to video rows and starts playback when a row is clicked. Each row
 * shows the cover, a live or replay badge with a formatted viewer count, a game marker, the title
 * with the current keyword highlighted, and the author's nickname. A row whose status is 1 opens
 * the live player with the whole FeedModel. Any other status opens the replay screen with the
 * stream id and author uid, but only when the item has a user.
 */
package com.soltarix.mktv.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.image.ImageLoader2;
import com.soltarix.mktv.common.view.KeywordTextView;
import com.soltarix.mktv.common.view.LiveStatusView;
import com.soltarix.mktv.core.NumberUtil;
import com.soltarix.mktv.play.LivePlayerActivity;
import com.soltarix.mktv.play.PlayBackActivity;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.usercentre.config.ImageUriProvider;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.soltarix.mktv.view.fresco.WebpAnimView;
import com.soltarix.mktv.view.recyclerview.base.BaseRecyclerAdapter;
import com.soltarix.mktv.view.recyclerview.base.RecyclerViewHolder;

import java.util.List;

/**
 * 搜索视频、主播适配器
 */

public class FeedAdapter extends BaseRecyclerAdapter<FeedModel> {
    /**
     * Holds the context of the last bound cover view; the click handlers use it to start
     * activities.
     */
    private Context context;
    /**
     * Highlight term for titles; it must be set before rows are bound, as SearchActivity does just
     * before setData.
     */
    private String keyword;
    public FeedAdapter(List<FeedModel> datas, int layoutId) {
        super(datas, layoutId);
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    @Override
    public void convert(RecyclerViewHolder holder, final FeedModel feed) {
        ImageView cover = (ImageView) holder.getView(R.id.img_video);
        LiveStatusView liveStatusView = (LiveStatusView) holder.getView(R.id.live_status_view);
        ImageView liveGameStatusRoom = (ImageView) holder.getView(R.id.live_game_status);
        KeywordTextView liveRoomName = (KeywordTextView) holder.getView(R.id.live_room_name);
        TextView liveRoomContent = (TextView) holder.getView(R.id.live_room_content);
        RelativeLayout rlbroatCasting = (RelativeLayout) holder.getView(R.id.rl_broadcasting);
        WebpAnimView liveMarkIconRoom = (WebpAnimView) holder.getView(R.id.live_mark_icon_room);
        liveMarkIconRoom.setWebpAnimUri(ImageUriProvider.getUri(R.drawable.home_live_mark_icon));
        context = cover.getContext();
        // Loads the URL only when it differs from the view's tag. A null cover URL, or one equal
        // to the tag, puts the default cover in place.
        if (feed.getCover() != null && !feed.getCover().equals(cover.getTag())) {
            ImageLoader2.loadUrl(cover.getContext(), R.drawable.default_cover, feed.getCover(), cover);
        } else {
            ImageLoader2.loadResource(cover.getContext(), R.drawable.default_cover, R.drawable.default_cover, cover);
        }
        // Status 1 shows the live badge with the real-time viewer count. Every other status is
        // treated as a replay and shows the total viewer count.
        if (feed.getStatus() == 1) {
            rlbroatCasting.setVisibility(View.VISIBLE);
            liveStatusView.setStatus(LiveStatusView.StatusType.LIVEING, NumberUtil.formatCount(feed.getRealtimeViewerNum()));
        } else {
            rlbroatCasting.setVisibility(View.GONE);
            liveStatusView.setStatus(LiveStatusView.StatusType.PLAYBACK, NumberUtil.formatCount(feed.getTotalViewerNum()));
        }
        List<String> gameList = feed.getGame();
        // The game marker appears only when the game list is non-null and non-empty.
        if (gameList!=null && gameList.size() != 0){
            liveGameStatusRoom.setVisibility(View.VISIBLE);
        } else {
            liveGameStatusRoom.setVisibility(View.GONE);
        }
        // Matches of keyword in the title are coloured #ff4160 by KeywordTextView.
        liveRoomName.setKeywordText(feed.getTitle(), this.keyword, Color.parseColor("#ff4160"));
        if(feed.getUser() != null) {
            liveRoomContent.setText(feed.getUser().getNick());
        } else {
            liveRoomContent.setText("");
        }
//检查直播状态 如果正在直播直接去直播间 如果没在直播去回放间
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (feed != null) {
                        if (feed.getStatus() == 1) {
                            context.startActivity(LivePlayerActivity.createIntent(context, feed));
                        } else  {
                            // A non-live item without a user does nothing on click, because the
                            // replay screen needs the author uid.
                            if (feed.getUser() != null) {
                                context.startActivity(PlayBackActivity.createIntent(context, feed.getStreamId(),feed.getUser().getUid()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the player Intent is logged and shown
                    // as the generic crash toast, so it does not propagate out of the click
                    // handler.
                    e.printStackTrace();
                    ToastUtil.show(App.getContext().getResources().getString(R.string.crash_tips));
                }

            }
        });


    }
}
