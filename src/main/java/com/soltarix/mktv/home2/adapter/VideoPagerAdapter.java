/*
 * Pages a feed of FeedModel items, one ViewPagerItemInfo view per page, and controls playback for
 * the page the ViewPager marks as primary. Views are kept in a SparseArray by position while
 * attached and dropped when the pager destroys them. setPrimaryItem records currentPosition, which
 * onPause, onResume and releaseCurrentItem use to find the view to update and the feed item to
 * report. Playback errors reported through PlaybackStatsListener are shown as toasts.
 */
package com.soltarix.mktv.home2.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.soltarix.mktv.analytics.Analytics;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.home2.view.ViewPagerItemInfo;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.helper.LevelIconHelper;
import com.soltarix.mktv.player.contract.PlayerContract;
import com.soltarix.mktv.shortvideo.qcloud.TXVideoPlayView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoPagerAdapter extends PagerAdapter implements PlayerContract.PlaybackStatsListener {
    private Context context;
    private List<FeedModel> feedModels;
    SparseArray<View> views;
    private int lastPosition;
    private int currentPosition;

    private   ViewPagerItemInfo.OptionVideoEventListener optionEventListener;
    private String belongPage;
    private TXVideoPlayView playView;//视频播放模块
    private LevelIconHelper playController;
    private boolean playing;

    public List<FeedModel> getFeedModels() {
        return feedModels;
    }
    @Override
    public int getCount() {
        return feedModels == null ? 0 : feedModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is the view itself, as returned by instantiateItem, so identity
        // is the test.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        //从缓存中取view
        ViewPagerItemInfo view;
        // A view is made only when none is cached for this position, and it gets the option
        // listener once, at creation.
        if (views.get(position) == null) {
            view = new ViewPagerItemInfo(context);
            view.setOptionVideoEventListener(optionEventListener);//添加点击事件监听

            views.put(position, view);

        } else {
            view = (ViewPagerItemInfo) views.get(position);
        }
        //绑定数据
        if (feedModels.get(position) != null) {
            view.bindData(feedModels.get(position), this);
        }
        container.addView(view);
        Log.d("VerticalPagerAdapter", "position=" + position + "count=" + container.getChildCount());
        lastPosition = position;
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is destroyed and its cache slot cleared, so coming back to this position later
        // builds a fresh view.
        ViewPagerItemInfo view = (ViewPagerItemInfo) object;
        view.destroy();
        views.remove(position);
        container.removeView(view);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Called by ViewPager for the page now in front; later playback calls act on this
        // position.
        currentPosition = position;
    }
    /* 播放暂停 */
    public void onPause() {
        // The steps run in order: clear the flag, pause the player, release the current page, stop
        // the controller, then set the page's status. A missing view for currentPosition skips
        // only the last step.
        playing = false;
        playView.pause();
        releaseCurrentItem();
        Log.d("VerticalPagerAdapter", "pause");
        playController.stop();
        ViewPagerItemInfo view = (ViewPagerItemInfo) views.get(currentPosition);
        if (view != null) {
            view.setPlayerStatus(0);
        }
    }
    /* 恢复播放 */
    public void onResume() {
        Analytics.onEvent("mv_home_continue");
        playing = true;
        playView.resume();
        ViewPagerItemInfo view = (ViewPagerItemInfo) views.get(currentPosition);
        if (view != null) {
            view.setPlayerStatus(8);
        }
        // Skipped for an empty feed or an item with no user, so both the controller start and the
        // event carrying belongPage and uid need a user. currentPosition must be a valid index
        // into feedModels.
        if (feedModels.size() > 0 && feedModels.get(currentPosition).getUser() != null) {
            playController.start(1, feedModels.get(currentPosition).getShortVideoId());
            Bundle bundle = new Bundle();
            bundle.putString("belongPage", belongPage);
            bundle.putString("uid", String.valueOf(feedModels.get(currentPosition).getUser().getUid()));
            EventBus.getDefault().post(new EventCodes.EventMessage<>(63, bundle));
        }
    }
    public boolean isVideoPlaying() {
        // Reports false when no player view is held.
        if (playView != null) {
            return playView.isPlaying();
        } else {
            return false;
        }
    }
    /*释放当前视频*/
    public void releaseCurrentItem() {
        ViewPagerItemInfo view = (ViewPagerItemInfo) views.get(currentPosition);
        if (view != null) {
            view.release();
        }
    }
    @Override
    public void onPlayBegin() {
    }

    @Override
    public void onPlayResult(boolean isError, int errorType, String errorMsg) {
        if (isError) {
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
