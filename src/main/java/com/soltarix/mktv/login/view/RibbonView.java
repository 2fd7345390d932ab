/*
 * Draws a falling-confetti animation from five ribbon images. A ValueAnimator that repeats forever
 * drives per-frame updates that move and spin each ribbon and then invalidate the view, and onDraw
 * paints each ribbon rotated about its centre. Ribbons arrive in waves of twelve, one at creation
 * and four more later; onSizeChanged replaces the list with a fresh wave at the real width and
 * restarts the animator, which runs until stopAnimation.
 */
package com.soltarix.mktv.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.soltarix.mktv.R;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;

public class RibbonView extends View {


    /**
     * Number of ribbons the update and draw loops walk; addRibbons and onSizeChanged keep it equal
     * to the list size.
     */
    private int numRibbons = 0;

    private ArrayList<Ribbon> ribbons = new ArrayList<>();

    public ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    int frameCount = 0;
    long lastFrameMillis;
    long startTimeMillis;
    float fps = 0f;

    private Matrix matrix = new Matrix();
    private Bitmap ribbonBitmap1;
    private Bitmap ribbonBitmap2;
    private Bitmap ribbonBitmap3;
    private Bitmap ribbonBitmap4;
    private Bitmap ribbonBitmap5;


    public RibbonView(Context context) {
        super(context);
        ribbonBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon1);
        ribbonBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon2);
        ribbonBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon3);
        ribbonBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon4);
        ribbonBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.ribbon5);

        addRibbons(12);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = System.currentTimeMillis();
                // Dividing milliseconds by 100 measures steps in tenths of a second: a 16 ms frame
                // gives 0.16, so a ribbon with fall speed 60 moves 9.6 pixels.
                float secondsSinceLastFrame = (now - lastFrameMillis) / 100f;
                lastFrameMillis = now;
                for (int i = 0; i < numRibbons; i++) {
                    Ribbon ribbon = ribbons.get(i);
                    ribbon.y += ribbon.fallSpeed * secondsSinceLastFrame;
                    if (ribbon.y > getHeight()) {
                        // A ribbon past the bottom restarts one height above the top, keeping its
                        // x, speed and spin.
                        ribbon.y = 0 - ribbon.height;
                    }
                    ribbon.rotation += ribbon.spinSpeed * secondsSinceLastFrame;
                }
                RibbonView.this.invalidate();
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(10000);
        //每隔0.5秒加一波，总共加四波
        for (int i = 1; i <= 4; i++) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    addRibbons(12);
                }
            }, i * 500);
        }

    }

    int getmNumRibbons() {
        return numRibbons;
    }

    private void setmNumRibbons(int mNumRibbons) {
        this.numRibbons = mNumRibbons;
    }


    public void addRibbons(int count) {
        for (int i = 1; i <= count; i++) {
            // The counter starts at 1, so images cycle 2, 3, 4, 5, 1; a batch of 12 uses images 2
            // and 3 three times each and the others twice.
            switch (i % 5) {
                case 0:
                    ribbons.add(Ribbon.create(getWidth(), ribbonBitmap1, getContext()));
                    break;
                case 1:
                    ribbons.add(Ribbon.create(getWidth(), ribbonBitmap2, getContext()));
                    break;
                case 2:
                    ribbons.add(Ribbon.create(getWidth(), ribbonBitmap3, getContext()));
                    break;
                case 3:
                    ribbons.add(Ribbon.create(getWidth(), ribbonBitmap4, getContext()));
                    break;
                case 4:
                    ribbons.add(Ribbon.create(getWidth(), ribbonBitmap5, getContext()));
                    break;
                default:
                    break;
            }

        }
        setmNumRibbons(numRibbons + count);
    }


    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Ribbons made before layout got width 0 and so all start at x 0; rebuilding here spreads
        // them over the real width.
        ribbons.clear();
        numRibbons = 0;
        addRibbons(12);
        animator.cancel();
        startTimeMillis = System.currentTimeMillis();
        // Resetting the last-frame time keeps the first update from treating the gap since
        // construction as one large step.
        lastFrameMillis = startTimeMillis;
        frameCount = 0;
        animator.start();
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < numRibbons; i++) {
            Ribbon ribbon = ribbons.get(i);
            // Translating by minus half the size, rotating, then translating back plus the
            // position rotates each ribbon about its own centre; the halves use integer division.
            matrix.setTranslate(-ribbon.width / 2, -ribbon.height / 2);
            matrix.postRotate(ribbon.rotation);
            matrix.postTranslate(ribbon.width / 2 + ribbon.x, ribbon.height / 2
                    + ribbon.y);

            canvas.drawBitmap(ribbon.bitmap, matrix, null);
        }
        frameCount++;
        long now = System.currentTimeMillis();
        long elapsedMillis = now - startTimeMillis;
        // Frames are counted over windows longer than a second: 70 frames in 1.2 s gives an fps of
        // about 58.3.
        if (elapsedMillis > 1000) {
            float elapsedSeconds = elapsedMillis / 1000f;
            fps = frameCount / elapsedSeconds;
            startTimeMillis = now;
            frameCount = 0;
        }

    }

    public void stopAnimation() {
        animator.cancel();
    }

}
