/*
 * refresh asks the model for the banners, and the callback hands them to showBanners unless
 * release came first. showBanners resets the index and starts the switcher runnable, which
 * advances current every SWITCH_INTERVAL on the main looper. The shared current index decides both
 * the image shown and the link opened on a tap.
 */
package com.soltarix.mktv.home2.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soltarix.mktv.api.model.Carousel;
import com.soltarix.mktv.api.request.callback.ApiCallback;
import com.soltarix.mktv.home2.model.QuestionHomeModel;
import com.soltarix.mktv.view.TreasureHtml5Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the quiz home: loads the quiz banners and shows them one after another every 4
 * seconds; a tap opens the banner's link. Hidden while there is no banner.
 */
public class QuestionBannerView extends FrameLayout {
    private static final long SWITCH_INTERVAL = 4000;

    private final SimpleDraweeView imageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final QuestionHomeModel model = new QuestionHomeModel();
    private List<Carousel> banners = new ArrayList<>();
    private int current;
    private boolean released;

    public QuestionBannerView(Context context) {
        this(context, null);
    }

    public QuestionBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new SimpleDraweeView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCurrent();
            }
        });
        setVisibility(GONE);
    }

    public void refresh() {
        // Clearing the flag lets a refresh after release show its result again.
        released = false;
        model.httpGetBanner(new ApiCallback<Carousel>() {
            @Override
            public void onSuccess(List<Carousel> list) {
                if (!released) {
                    showBanners(list);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void showBanners(List<Carousel> list) {
        // A null list is treated as no banners.
        banners = list == null ? new ArrayList<Carousel>() : list;
        current = 0;
        // Dropping any pending switch keeps a second refresh from running two switchers.
        handler.removeCallbacks(switcher);
        setVisibility(banners.isEmpty() ? GONE : VISIBLE);
        if (!banners.isEmpty()) {
            showCurrent();
            // A single banner stays put, so the switcher never runs on a one-item list.
            if (banners.size() > 1) {
                handler.postDelayed(switcher, SWITCH_INTERVAL);
            }
        }
    }

    private final Runnable switcher = new Runnable() {
        @Override
        public void run() {
            // The index wraps around: with 3 banners, index 2 goes to 0.
            current = (current + 1) % banners.size();
            showCurrent();
            handler.postDelayed(this, SWITCH_INTERVAL);
        }
    };

    private void showCurrent() {
        String url = banners.get(current).getImage_url();
        // An empty URL clears the image.
        imageView.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    private void openCurrent() {
        // This bounds check covers a tap before any banners have arrived, when current is 0 and
        // the list is empty.
        if (current < banners.size()) {
            Carousel banner = banners.get(current);
            if (!TextUtils.isEmpty(banner.getLink())) {
                getContext().startActivity(TreasureHtml5Activity.newIntent(getContext(), banner.getName(), banner.getLink()));
            }
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacks(switcher);
    }
}
