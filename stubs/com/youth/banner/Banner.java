// Stand-in for the youth banner library (modified variant with a touch listener): shows its slides one at a
// time, turning to the next every delay while auto-play is on.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    public interface IDispatchBannerLisener {
        void dispatchTouchEvent(MotionEvent ev);
    }

    private IDispatchBannerLisener dispatchListener;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int current;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % getChildCount());
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public void setIDispatchBannerLisener(IDispatchBannerLisener listener) {
        dispatchListener = listener;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner start() {
        removeCallbacks(turn);
        removeAllViews();
        for (Object image : images) {
            View view = imageLoader.createImageView(getContext());
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), image, view);
        }
        show(0);
        if (autoPlay && getChildCount() > 1) {
            postDelayed(turn, delayTime);
        }
        return this;
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            dispatchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
