/*
 * Helpers for fitting an oriented blend texture onto a canvas. rotateSize swaps width and height
 * for sideways orientations, and fitBlendTexture passes that rotated size through fitRect and
 * combines the result with size-based transforms into a single affine transform.
 */
package story.presenter;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class OrientationKt {
    public static final Vec2 rotateSize(Vec2 size, Orientation2 orientation) {
        Intrinsics.checkNotNullParameter(size, "<this>");
        Intrinsics.checkNotNullParameter(orientation, "orientation");
        // Switches on the ordinal: up and down variants keep the size, while left and right
        // variants swap it, so (1920, 1080) with left becomes (1080, 1920).
        switch (orientation.ordinal()) {
            case 0:
            case 4:
            case 1:
            case 5:
                return size;
            case 2:
            case 6:
            case 3:
            case 7:
                return new Vec2(size.getY(), size.getX());
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final AffineTransform fitBlendTexture(Vec2 canvasSize, Vec2 blendTextureSize, Orientation2 orientation, FitConfig fitConfig) {
        Intrinsics.checkNotNullParameter(canvasSize, "canvasSize");
        Intrinsics.checkNotNullParameter(blendTextureSize, "blendTextureSize");
        Intrinsics.checkNotNullParameter(orientation, "orientation");
        Intrinsics.checkNotNullParameter(fitConfig, "fitConfig");
        AffineTransform unit = new AffineTransform(canvasSize.getX(), canvasSize.getY(), true);
        AffineTransform invert = new AffineTransform(blendTextureSize.getX(), blendTextureSize.getY(), true).invert();
        Vec2 rotated = rotateSize(blendTextureSize, orientation);
        AffineTransform fit = RectFitKt.fitRect(new Rect2(0.0d, 0.0d, rotated.getX(), rotated.getY()), new Rect2(0.0d, 0.0d, canvasSize.getX(), canvasSize.getY()), fitConfig);
        // Multiplies the canvas-size transform, the inverse of the fit and the inverted
        // texture-size transform, in that order; orientation affects only the size handed to
        // fitRect.
        return unit.multiply(fit.invert()).multiply(invert);
    }
}
