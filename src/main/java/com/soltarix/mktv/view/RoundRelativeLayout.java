/*
 * Clips the children's drawing to an oval fitted to the view's bounds. onSizeChanged rebuilds the
 * path whenever the size changes, and dispatchDraw applies it before the children draw. The view's
 * own background is drawn outside dispatchDraw, so it is not clipped.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose content is clipped to a circle (an oval when not square).
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // reset clears the previous oval, so a resize does not leave two shapes in the path.
        clipPath.reset();
        clipPath.addOval(bounds, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        // Restoring removes the clip, so anything drawn after the children, such as a foreground,
        // is not clipped.
        canvas.restoreToCount(save);
    }
}
