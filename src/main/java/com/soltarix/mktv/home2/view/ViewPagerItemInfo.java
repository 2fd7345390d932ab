package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltarix.mktv.home2.adapter.VideoPagerAdapter;
import com.soltarix.mktv.play.model.remodel.FeedModel;

/**
 * One page of the vertical video pager: the video's cover, with a play icon shown while the
 * video is not playing (setPlayerStatus takes a View visibility for the icon).
 */
public class ViewPagerItemInfo extends FrameLayout {

    /**
     * Receives the option events (like, comment, share...) of a page.
     */
    public interface OptionVideoEventListener {
    }

    private final SimpleDraweeView coverView;
    private final ImageView playIcon;
    private OptionVideoEventListener optionListener;

    public ViewPagerItemInfo(Context context) {
        super(context);
        coverView = new SimpleDraweeView(context);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playIcon = new ImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        addView(playIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOptionVideoEventListener(OptionVideoEventListener listener) {
        this.optionListener = listener;
    }

    public void bindData(FeedModel feedModel, VideoPagerAdapter adapter) {
        String cover = feedModel.getCover();
        coverView.setImageURI(TextUtils.isEmpty(cover) ? null : Uri.parse(cover));
    }

    /**
     * @param visibility View.VISIBLE (0) while paused, View.GONE (8) while playing
     */
    public void setPlayerStatus(int visibility) {
        playIcon.setVisibility(visibility);
    }

    /**
     * Releases what the page shows of the playing video; the cover stays.
     */
    public void release() {
        playIcon.setVisibility(VISIBLE);
    }

    public void destroy() {
        release();
        coverView.setImageURI((Uri) null);
        optionListener = null;
    }
}
