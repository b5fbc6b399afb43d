/*
 * An immutable 2D point. transform applies an affine matrix: x' = scaleX*x + shearX*y + translateX
 * and y' = shearY*x + scaleY*y + translateY. For example, scale 2 with translation 1 turns (3, 4)
 * into (7, 9).
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Point in double precision.
 */
public final class Point2 {
    private final double x;
    private final double y;

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final Point2 transform(AffineTransform t) {
        Intrinsics.checkNotNullParameter(t, "t");
        return new Point2(t.getScaleX() * this.x + t.getShearX() * this.y + t.getTranslateX(), t.getShearY() * this.x + t.getScaleY() * this.y + t.getTranslateY());
    }
}
