/*
 * Each setImageURI builds a fresh controller with autoplay off. When the final image arrives, an
 * animated one is started, and a delayed task timed to one loop stops it, optionally clears the
 * view and fires the end listener. A non-animated result or a load failure fires the end at once.
 * The generation counter voids delayed tasks from earlier loads, and the ended flag lets the
 * listener fire at most once per load.
 */
package com.soltarix.mktv.view.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Plays an animated webp once, stops on its last loop and tells the listener. The image may come
 * from setWebpAnimUri or from the layout (actualImageUri / actualImageResource). A still image, or
 * one that fails to load, ends at once.
 */
public class WebpAnimOneShotView extends SimpleDraweeView {

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    private OnAnimationEndListener animListener;
    private boolean ended;
    private boolean stopLastFrame = true;
    private int generation;

    public WebpAnimOneShotView(Context context) {
        super(context);
    }

    public WebpAnimOneShotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebpAnimOneShotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWebpAnimListener(OnAnimationEndListener listener) {
        this.animListener = listener;
    }

    /** Whether the last frame stays shown when the animation has played (else the view clears). */
    public void setStopLastFrame(boolean stopLastFrame) {
        this.stopLastFrame = stopLastFrame;
    }

    public void setWebpAnimUri(Uri uri) {
        setImageURI(uri, null);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // This is reset so the new load can report its own end even if the previous one already
        // did.
        ended = false;
        // The listener below captures this value. For example, if a second URI is set while the
        // first stop is pending, generation becomes 2, and the pending task, holding 1, returns
        // without stopping the new animation or firing its end.
        final int current = ++generation;
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setCallerContext(callerContext)
                .setAutoPlayAnimations(false)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, final Animatable animatable) {
                        if (animatable == null) {
                            notifyEnd();
                            return;
                        }
                        animatable.start();
                        // If the loop length can't be read, the delay is 0 and the animation stops
                        // almost as soon as it starts.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (current != generation) {
                                    return;
                                }
                                animatable.stop();
                                if (!stopLastFrame) {
                                    // Clearing the controller removes the image, so the view goes
                                    // blank instead of keeping the last frame.
                                    setController(null);
                                }
                                notifyEnd();
                            }
                        }, loopDuration(animatable));
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        notifyEnd();
                    }
                })
                .setOldController(getController())
                .build());
    }

    /**
     * Fresco's animated drawables report the length of one loop as getLoopDurationMs().
     */
    private static long loopDuration(Animatable animatable) {
        try {
            // The method is looked up by reflection because Animatable has no such method; any
            // exception or a non-numeric result gives 0.
            Object value = animatable.getClass().getMethod("getLoopDurationMs").invoke(animatable);
            return value instanceof Number ? ((Number) value).longValue() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private void notifyEnd() {
        if (!ended) {
            ended = true;
            if (animListener != null) {
                animListener.onAnimationEnd();
            }
        }
    }
}
