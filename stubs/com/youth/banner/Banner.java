// Stand-in for the youth Banner library (com.youth.banner, the app's patched fork): a working pager
// of images made by the ImageLoader (which also sets each image's click), auto-play, and a touch
// listener (setIDispatchBannerLisener) that sees every touch first.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    public interface IDispatchBannerLisener {
        void dispatchTouchEvent(MotionEvent ev);
    }

    private final ViewPager viewPager;
    private final List<ImageView> imageViews = new ArrayList<>();
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private int indicatorGravity;
    private IDispatchBannerLisener dispatchListener;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1) {
                // Wraps from the last image straight back to the first, whereas the library pages
                // on through extra copies at the ends so that the loop looks continuous.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stored; no indicator is drawn here, whereas the library places its page indicator by
     * this gravity.
     */
    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public void setIDispatchBannerLisener(IDispatchBannerLisener listener) {
        dispatchListener = listener;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> list) {
        images = list == null ? new ArrayList<>() : list;
        return this;
    }

    public Banner isAutoPlay(boolean play) {
        autoPlay = play;
        return this;
    }

    public Banner setDelayTime(int delay) {
        delayTime = delay;
        return this;
    }

    /** Builds one image view per item through the loader and shows the first. */
    public Banner start() {
        removeCallbacks(playTask);
        imageViews.clear();
        for (Object item : images) {
            ImageView view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), item, view);
            imageViews.add(view);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = imageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (autoPlay) {
            postDelayed(playTask, delayTime);
        }
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchListener != null) {
            dispatchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }
}
