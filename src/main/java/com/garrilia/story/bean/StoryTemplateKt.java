/*
 * Maps each keyframe curve type to the two inner control points of a cubic Bezier that runs from
 * (0,0) to (1,1). The first matching instanceof test wins. Any other type, null included, gets the
 * linear pair.
 */
package com.garrilia.story.bean;

import android.graphics.PointF;

import kotlin.Pair;

/**
 * Keyframe easing curves as cubic Bezier control points in unit space (x a share of the segment's
 * duration, y a share of its value change). Elastic and bounce curves have no single-segment
 * Bezier form and fall back to linear.
 */
public final class StoryTemplateKt {
    private StoryTemplateKt() {
    }

    /**
     * The returned pair holds the two inner control points; the end points (0,0) and (1,1) are
     * implied. For SineInOut, (0.37,0) and (0.63,1) are point-symmetric about the centre, so the
     * curve starts and ends flat and passes through (0.5,0.5). The "In" curves keep both y values
     * at 0 for a slow start, and the "Out" curves keep both at 1 for a slow end.
     */
    public static Pair<PointF, PointF> getKeyFrameCurvePointF(BaseKeyFrameCurve curve) {
        if (curve instanceof KeyFrameCurveSineIn) return points(0.12f, 0f, 0.39f, 0f);
        if (curve instanceof KeyFrameCurveSineOut) return points(0.61f, 1f, 0.88f, 1f);
        if (curve instanceof KeyFrameCurveSineInOut) return points(0.37f, 0f, 0.63f, 1f);
        if (curve instanceof KeyFrameCurveQuadIn) return points(0.11f, 0f, 0.5f, 0f);
        if (curve instanceof KeyFrameCurveQuadOut) return points(0.5f, 1f, 0.89f, 1f);
        if (curve instanceof KeyFrameCurveQuadInOut) return points(0.45f, 0f, 0.55f, 1f);
        if (curve instanceof KeyFrameCurveCubicIn) return points(0.32f, 0f, 0.67f, 0f);
        if (curve instanceof KeyFrameCurveCubicOut) return points(0.33f, 1f, 0.68f, 1f);
        if (curve instanceof KeyFrameCurveCubicInOut) return points(0.65f, 0f, 0.35f, 1f);
        if (curve instanceof KeyFrameCurveQuartIn) return points(0.5f, 0f, 0.75f, 0f);
        if (curve instanceof KeyFrameCurveQuartOut) return points(0.25f, 1f, 0.5f, 1f);
        if (curve instanceof KeyFrameCurveQuartInOut) return points(0.76f, 0f, 0.24f, 1f);
        if (curve instanceof KeyFrameCurveQuintIn) return points(0.64f, 0f, 0.78f, 0f);
        if (curve instanceof KeyFrameCurveQuintOut) return points(0.22f, 1f, 0.36f, 1f);
        if (curve instanceof KeyFrameCurveQuintInOut) return points(0.83f, 0f, 0.17f, 1f);
        if (curve instanceof KeyFrameCurveExpoIn) return points(0.7f, 0f, 0.84f, 0f);
        if (curve instanceof KeyFrameCurveExpoOut) return points(0.16f, 1f, 0.3f, 1f);
        if (curve instanceof KeyFrameCurveExpoInOut) return points(0.87f, 0f, 0.13f, 1f);
        if (curve instanceof KeyFrameCurveCircIn) return points(0.55f, 0f, 1f, 0.45f);
        if (curve instanceof KeyFrameCurveCircOut) return points(0f, 0.55f, 0.45f, 1f);
        if (curve instanceof KeyFrameCurveCircInOut) return points(0.85f, 0f, 0.15f, 1f);
        // Back curves put a y value outside 0 to 1, so the value overshoots. With (0.36,0) and
        // (0.66,-0.56), the eased value at the halfway time is 3·0.5·0.25·(-0.56) + 0.125 ≈
        // -0.085, below the start, before it rises to the end.
        if (curve instanceof KeyFrameCurveBackInt) return points(0.36f, 0f, 0.66f, -0.56f);
        if (curve instanceof KeyFrameCurveBackOut) return points(0.34f, 1.56f, 0.64f, 1f);
        if (curve instanceof KeyFrameCurveBackInOut) return points(0.68f, -0.6f, 0.32f, 1.6f);
        // All four control points lie on the diagonal, so x(t) equals y(t) and the curve is the
        // straight line y = x.
        return points(0f, 0f, 1f, 1f);
    }

    private static Pair<PointF, PointF> points(float x1, float y1, float x2, float y2) {
        // New PointF objects are made on each call, so a caller may change the returned points
        // without affecting later results.
        return new Pair<>(new PointF(x1, y1), new PointF(x2, y2));
    }
}
