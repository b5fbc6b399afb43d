/*
 * Computes a scale-and-rotate transform for a rectangle turned by angle. It maps the four corners
 * through a transform built from -angle and the rectangle's center, then takes their axis-aligned
 * bounding box. The larger of the box-to-rectangle width and height ratios becomes a uniform
 * scale, returned together with the negated angle.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class GeometryKt {
    public static final AffineTransform rotatedBounds(Rect2 rect, double angle) {
        Intrinsics.checkNotNullParameter(rect, "<this>");
        double radAngle = -angle;


        AffineTransform transform = new AffineTransform(radAngle, rect.getCenter());
        Point2 topLeft = rect.getTopLeft().transform(transform);
        Point2 topRight = rect.getTopRight().transform(transform);
        Point2 bottomRight = rect.getBottomRight().transform(transform);
        Point2 bottomLeft = rect.getBottomLeft().transform(transform);
        double left = Math.min(Math.min(Math.min(topLeft.getX(), topRight.getX()), bottomRight.getX()), bottomLeft.getX());
        double right = Math.max(Math.max(Math.max(topLeft.getX(), topRight.getX()), bottomRight.getX()), bottomLeft.getX());
        double top = Math.min(Math.min(Math.min(topLeft.getY(), topRight.getY()), bottomRight.getY()), bottomLeft.getY());
        double bottom = Math.max(Math.max(Math.max(topLeft.getY(), topRight.getY()), bottomRight.getY()), bottomLeft.getY());
        // Example: a square turned by 45 degrees has a bounding box about √2 times as wide and
        // tall, so scale ≈ 1.414. A rectangle with zero width or height makes a ratio infinite or
        // NaN.
        double scale = Math.max((right - left) / rect.getWidth(), (bottom - top) / rect.getHeight());


        return new AffineTransform(scale, scale, radAngle, 0.0, 0.0, 0.0, 0.0);
    }
}
