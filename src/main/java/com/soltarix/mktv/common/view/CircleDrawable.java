/*
 * Draws a small anti-aliased filled circle in one color, 4dp across, applying alpha and color
 * filters through the single Paint it holds.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;

import com.soltarix.mktv.core.AppUtil;

public class CircleDrawable extends ColorDrawable {
    private Paint paint = new Paint();
    private int size;

    public CircleDrawable(Context context, int color) {
        super(color);
        paint.setAntiAlias(true);
        paint.setColor(color);

        // Both intrinsic dimensions return this pixel size, so layouts reserve a square exactly as
        // wide as the dot.
        size = AppUtil.dpToPx(context, 4.0f);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Center and radius use integer halves, so for a size of 9 px the circle is centered at
        // (4, 4) with radius 4.
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
