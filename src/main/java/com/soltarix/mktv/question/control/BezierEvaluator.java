/*
 * Moves a Point along a quadratic Bézier curve bent toward a fixed control point, as a
 * TypeEvaluator for Android property animation.
 */
package com.soltarix.mktv.question.control;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator{

    private Point controlPoint ;

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        return interpolate(t,(Point)startValue, (Point)endValue);
    }

    public BezierEvaluator(Point controlPoint){
        this.controlPoint = controlPoint ;
    }

    /**
     * Each coordinate is truncated to int; e.g. t=0.5, from.x=0, control.x=100, dest.x=0 gives 50.
     */
    public Point interpolate(float t, Point from, Point dest){
        int x = (int) ((1 - t) * (1 - t) * from.x + 2 * t * (1 - t) * controlPoint.x + t * t * dest.x);
        int y = (int) ((1 - t) * (1 - t) * from.y + 2 * t * (1 - t) * controlPoint.y + t *  t * dest.y);
        return new Point(x,y);
    }
}
