/*
 * Hosts ShortVideoPlayFragment, passing all launch extras as its arguments. Every createIntent
 * overload builds on the five-argument one and then adds or overrides extras. A new intent to a
 * running instance merges into the existing fragment's arguments and reloads it. setCurrentPage
 * opens the author's page of the feed DataManager marks as current.
 */
package com.soltarix.mktv.shortvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.shortvideo.playback.ShortVideoPlayFragment;
import com.soltarix.mktv.usercentre.UserCenterActivity;

/**
 * The short-video player screen: hosts ShortVideoPlayFragment with the extras it was started
 * with as the fragment's arguments.
 */
public class ShortVideoPlayActivity extends BaseCompatActivity {
    /**
     * Set in onCreate, either restored or new. onNewIntent uses it directly.
     */
    private ShortVideoPlayFragment fragment;

    /**
     * videoType defaults to 0.
     */
    public static Intent createIntent(Context context, String shortVideoId, int anchorId, String from) {
        return createIntent(context, shortVideoId, anchorId, from, 0);
    }

    public static Intent createIntent(Context context, String shortVideoId, int anchorId, String from, int videoType) {
        Intent intent = new Intent(context, ShortVideoPlayActivity.class);
        intent.putExtra("VIDEO_ID", shortVideoId);
        // The play fragment reads ANCHOR_ID as a String.
        intent.putExtra("ANCHOR_ID", String.valueOf(anchorId));
        intent.putExtra("IS_FROM_PAGE", from);
        intent.putExtra("VIDEO_TYPE", videoType);
        // Scrolling defaults to on. The cover/canScroll overload overwrites this value.
        intent.putExtra("VIEWPAGER_CAN_SCROOL", true);
        return intent;
    }

    /**
     * Adds the full-screen flag and cover path on top of the five-argument intent.
     */
    public static Intent createIntent(Context context, String shortVideoId, int anchorId, String from, int videoType,
                                      boolean isFullScreen, String cover) {
        Intent intent = createIntent(context, shortVideoId, anchorId, from, videoType);
        intent.putExtra("IS_FULL_SCREEN", isFullScreen);
        intent.putExtra("VIDEO_COVER_PATH", cover);
        return intent;
    }

    public static Intent createIntent(Context context, String shortVideoId, int anchorId, String from, int videoType,
                                      boolean isFullScreen, String cover, String belongPage) {
        return createIntent(context, shortVideoId, anchorId, from, videoType, isFullScreen, cover).putExtra("preBelongPage", belongPage);
    }

    /**
     * Same as the seven-argument form but lets canScroll replace the default true.
     */
    public static Intent createIntent(Context context, String shortVideoId, int anchorId, String from, int videoType,
                                      String cover, boolean canScroll, boolean isFullScreen) {
        return createIntent(context, shortVideoId, anchorId, from, videoType, isFullScreen, cover).putExtra("VIEWPAGER_CAN_SCROOL", canScroll);
    }

    /**
     * For the user centre: combines canScroll with preBelongPage.
     */
    public static Intent createUserCenterIntent(Context context, String shortVideoId, int anchorId, String from, int videoType,
                                                String cover, boolean canScroll, String belongPage, boolean isFullScreen) {
        return createIntent(context, shortVideoId, anchorId, from, videoType, cover, canScroll, isFullScreen).putExtra("preBelongPage", belongPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id, so findFragmentById finds the restored fragment after recreation.
        container.setId(android.R.id.content + 1);
        setContentView(container);
        // After recreation the FragmentManager has already restored the fragment, and reusing it
        // avoids adding a second one.
        if (savedInstanceState != null) {
            fragment = (ShortVideoPlayFragment) getSupportFragmentManager().findFragmentById(container.getId());
        }
        if (fragment == null) {
            fragment = new ShortVideoPlayFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Merges the new extras in, replacing existing keys. Keys the new intent lacks keep their
        // old values: an IS_FULL_SCREEN from the first launch survives a five-argument intent.
        fragment.getArguments().putAll(intent.getExtras());
        // The fragment reads the merged arguments again.
        fragment.reload();
    }

    /**
     * Page 1 is the author's page of the video playing.
     */
    public void setCurrentPage(int page) {
        FeedModel feed = DataManager.getInstance().getCurrentFeed();
        // Any page other than 1 does nothing, as does a missing current feed or user. The 0 is
        // passed unchanged to UserCenterActivity.
        if (page == 1 && feed != null && feed.getUser() != null) {
            startActivity(UserCenterActivity.createIntent(this, feed.getUser().getUid(), 0));
        }
    }
}
