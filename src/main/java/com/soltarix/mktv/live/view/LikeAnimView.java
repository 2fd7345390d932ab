/*
 * Spawns one heart TextView per like and hands it, together with this container, to a
 * LikeAnimator, which supplies the heart size and runs the motion. Likes are dropped while no
 * animator is set.
 */
package com.soltarix.mktv.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltarix.mktv.live.like.LikeAnimator;

/**
 * The column where like hearts float up.
 */
public class LikeAnimView extends FrameLayout {
    private LikeAnimator animator;

    public LikeAnimView(Context context) {
        this(context, null);
    }

    public LikeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimator(LikeAnimator animator) {
        this.animator = animator;
    }

    /**
     * Adds one heart in the given colour.
     */
    public void addLike(int color) {
        if (animator == null) {
            return;
        }
        TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextColor(color);
        heart.setTextSize(22);
        // Width and height both come from the animator, so the heart fills the square it animates.
        addView(heart, new LayoutParams(animator.getHeartSize(), animator.getHeartSize()));
        animator.start(heart, this);
    }
}
