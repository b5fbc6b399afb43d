/*
 * An immutable rectangle with corner and centre helpers. transform maps the rectangle through an
 * affine matrix and returns the axis-aligned bounds of the result.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rectangle in double precision: origin (x, y), y grows downwards.
 */
public final class Rect2 {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public Rect2(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }

    public final double getWidth() {
        return this.width;
    }

    public final double getHeight() {
        return this.height;
    }

    public final double getRight() {
        return this.x + this.width;
    }

    public final Point2 getCenter() {
        return new Point2(this.x + this.width / 2, this.y + this.height / 2);
    }

    public final Point2 getTopLeft() {
        return new Point2(this.x, this.y);
    }

    public final Point2 getTopRight() {
        return new Point2(this.x + this.width, this.y);
    }

    public final Point2 getBottomLeft() {
        return new Point2(this.x, this.y + this.height);
    }

    public final Point2 getBottomRight() {
        return new Point2(this.x + this.width, this.y + this.height);
    }

    /**
     * Bounds of the four transformed corners.
     */
    public final Rect2 transform(AffineTransform t) {
        Intrinsics.checkNotNullParameter(t, "t");
        // All four corners are needed because a rotation or shear can move any of them to an
        // extreme.
        Point2[] corners = {getTopLeft().transform(t), getTopRight().transform(t), getBottomRight().transform(t), getBottomLeft().transform(t)};
        // The bounds start at the first corner and widen with each one. For example, (0, 0, 2, 1)
        // turned 90° by (x, y) → (−y, x) has corners (0, 0), (0, 2), (−1, 2) and (−1, 0), which
        // gives left −1, top 0, width 1 and height 2.
        double left = corners[0].getX(), right = left, top = corners[0].getY(), bottom = top;
        for (Point2 p : corners) {
            left = Math.min(left, p.getX());
            right = Math.max(right, p.getX());
            top = Math.min(top, p.getY());
            bottom = Math.max(bottom, p.getY());
        }
        return new Rect2(left, top, right - left, bottom - top);
    }
}
