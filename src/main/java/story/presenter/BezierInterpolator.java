/*
 * Eases an animation along a cubic Bezier curve from (0,0) to (1,1), with the two middle control
 * points taken from the constructor. getInterpolation finds the curve parameter whose x reaches
 * the input and returns that parameter's y. It keeps the step it found in searchStart, so the next
 * call, with a larger input, resumes the search from there.
 */
package story.presenter;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {
    /**
     * Index of the last match among 4096 steps; it resets to 0 once the output snaps to 1.
     */
    private int searchStart = 0;
    private final PointF startControl = new PointF();
    private final PointF endControl = new PointF();

    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        startControl.x = x1;
        startControl.y = y1;
        endControl.x = x2;
        endControl.y = y2;
    }

    @Override
    public float getInterpolation(float input) {
        float t = input;
        int tourCount = 4096;

        // Scan forward from the last match for the curve parameter whose x reaches the input
        for (int i=searchStart; i< tourCount; i++) {
            t = 1f * i / tourCount;
            double x = cubicBezier(t, 0, startControl.x, endControl.x, 1);
            if (x >= input) {
                searchStart = i;
                break;
            }
        }

        double y = cubicBezier(t, 0, startControl.y, endControl.y, 1);
        if (y > 0.999) {
            y = 1;
            searchStart = 0;
        }
        return (float) y;
    }

    public static double cubicBezier(double t, double p0, double p1, double p2, double p3) {
        double s = 1 - t;
        double tt = t * t;
        double ss = s * s;
        return ss * s * p0 + ss * 3 * t * p1 + s * 3 * tt * p2 + tt * t * p3;
    }
}
