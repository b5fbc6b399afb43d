/*
 * Computes the scale-and-translate transform that fits one rectangle into another under a
 * FitConfig. transformPoint turns fractional coordinates inside a rectangle into absolute ones,
 * and fitRect uses it to line up the scaled source's anchor point with the target's.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class RectFitKt {
    public static final Vec2 transformPoint(Rect2 rect2, float x, float y) {
        Intrinsics.checkNotNullParameter(rect2, "<this>");
        // Fractions are relative to the rectangle's origin and size: rectangle (10, 20, 100, 50)
        // with (0.5, 0.5) gives (60, 45).
        return new Vec2(rect2.getX() + (rect2.getWidth() * x), rect2.getY() + (rect2.getHeight() * y));
    }

    public static final AffineTransform fitRect(Rect2 rect2, Rect2 rect, FitConfig config) {
        Intrinsics.checkNotNullParameter(rect2, "<this>");
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(config, "config");
        double rx = rect2.getX();
        double ry = rect2.getY();
        double rWidth = rect2.getWidth();
        double rHeight = rect2.getHeight();
        double width = rect.getWidth();
        double height = rect.getHeight();
        double sx = 1.0d;
        double sy;
        // Mode none keeps a scale of 1 on both axes.
        if (config.getScaleMode().getType() != ScaleMode.Type2.none) {
            // Non-aspect modes (only stretchFill) scale each axis independently, so the source
            // fills the target exactly.
            if (!config.getScaleMode().isAspectFill()) {
                sy = height / rHeight;
                sx = width / rWidth;
            } else {
                ScaleMode.Type2 type2 = config.getScaleMode().getType();
                // true scales by the width ratio, false by the height ratio
                boolean fitWidth;
                // Inside picks the smaller ratio and outside the larger: a 200x100 source in a
                // 100x100 target scales by 0.5 inside (width) and by 1 outside (height).
                // aspectFillWidth falls to the default and scales by width.
                switch (type2) {
                    case aspectFillInside:
                        fitWidth = rWidth / rHeight > width / height;
                        break;
                    case aspectFillOutside:
                        fitWidth = rWidth / rHeight < width / height;
                        break;
                    case aspectFillHeight:
                        fitWidth = false;
                        break;
                    default:
                        fitWidth = true;
                        break;
                }
                sx = fitWidth ? width / rWidth : height / rHeight;
                sy = sx;
            }
        } else {
            sy = sx;
        }
        // Scaled copy of the source, with its origin shifted by how far the scale moves the
        // original origin.
        Rect2 rect3 = new Rect2((sx * rx) - rx, (sy * ry) - ry, sx * rWidth, sy * rHeight);
        Vec2 rawCenter = transformPoint(rect3, config.getHAlign().getValue(), config.getVAlign().getValue());
        Vec2 targetCenter = transformPoint(rect, config.getHAlign().getValue(), config.getVAlign().getValue());
        // The translation moves the scaled anchor onto the target anchor: fitting 200x100 into
        // 100x100 centred with scale 0.5 gives a scaled centre of (50, 25) and a target centre of
        // (50, 50), so the translation is (0, 25).
        double translateX = (targetCenter.getX() - rawCenter.getX()) - rx;
        return new AffineTransform(sx, 0.0d, 0.0d, sy, translateX, (targetCenter.getY() - rawCenter.getY()) - ry);
    }
}
