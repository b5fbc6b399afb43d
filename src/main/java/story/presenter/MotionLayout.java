/*
 * Computes the per-frame geometry for FilmMotionTransition from the output video size. The
 * constructor builds the pixel bounds and a centre anchor and stores the end-of-zoom-in transforms
 * as the start of the slide. It measures the slide distance as the horizontal gap between where
 * those two transforms put the point (0.5, 0.5). Each state method eases its phase, composes the
 * anchor, shift and scale transforms for the two frames, and hands them to buildFrameState. That
 * returns the unit rect under each transform together with the inverted transforms.
 */
package story.presenter;

import com.garrilia.story.transition.TransitionEasing;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * Computes affine transforms for each phase of {@link FilmMotionTransition}.
 * Phase 1: zoom-in — both frames shrink from full size to a smaller rect.
 * Phase 2: pan — both frames slide horizontally to reveal the other.
 * Phase 3: zoom-out — both frames expand from the smaller rect to full size.
 */
public final class MotionLayout {

    private final Vec2 videoSize;
    private final Rect2 unitRect;
    private final Rect2 bounds;
    private final AffineTransform centerAnchor;
    private AffineTransform fgTransform;
    private AffineTransform bgTransform;
    /**
     * The scale runs between minScale 1.0 and maxScale 0.75, so the frames shrink to 75% at the
     * end of zoom-in.
     */
    private final float minScale;
    private final float maxScale = 0.75f;
    /**
     * Adds 15% of the width to the gap between the frames. At width 1920, the second frame is
     * shifted by 1920 + 288 = 2208 pixels.
     */
    private final double overshoot = 0.15;
    /**
     * The horizontal distance the slide phase moves both frames, fixed in the constructor for this
     * size.
     */
    private float slideDistance;
    /**
     * CubicOut for zoom-in, CubicInOut for the slide and CubicIn for zoom-out.
     */
    private TransitionEasing inEasing;
    private TransitionEasing middleEasing;
    private TransitionEasing outEasing;

    public final Vec2 getVideoSize() {
        return this.videoSize;
    }

    public MotionLayout(final Vec2 videoSize) {
        super();
        unitRect = new Rect2(0.0, 0.0, 1.0, 1.0);
        this.videoSize = videoSize;
        this.minScale = 1.0f;
        this.inEasing = TransitionEasing.CubicOut;
        this.middleEasing = TransitionEasing.CubicInOut;
        this.outEasing = TransitionEasing.CubicIn;
        final Rect2 bounds = new Rect2(0.0, 0.0, (double) this.videoSize.getX(), (double) this.videoSize.getY());
        this.bounds = bounds;
        this.centerAnchor = new AffineTransform(this.bounds.getWidth(), this.bounds.getHeight(), true);
        // The phase 1.0 transforms are kept in fgTransform and bgTransform. slideState starts from
        // them, so the slide begins where zoom-in ends.
        final Pair<AffineTransform, AffineTransform> inTransform = this.zoomInTransforms(1.0f);
        final MotionLayout inTransform2 = this;
        final AffineTransform inFg = inTransform.getFirst();
        final AffineTransform inBg = inTransform.getSecond();
        final MotionLayout zoomInTransforms = inTransform2;
        zoomInTransforms.fgTransform = inFg;
        zoomInTransforms.bgTransform = inBg;
        final Point2 center = new Point2(0.5, 0.5);
        final Point2 fgPoint = center.transform(this.fgTransform);
        final Point2 bgPoint = center.transform(this.bgTransform);
        this.slideDistance = (float) Math.abs(bgPoint.getX() - fgPoint.getX());
    }

    public final Pair<AffineTransform, AffineTransform> zoomInTransforms(float phase) {
        // The eased phase is passed to TextureParams.mapRange with the ranges 0..1 and
        // minScale..maxScale. The same scale about the bounds centre applies to both frames.
        float foregroundScale = TextureParams.mapRange(this.inEasing.easeValue(0.0f, 1.0f, phase, 1.0f), 0.0f, 1.0f, this.minScale, this.maxScale);
        final MotionLayout scale = this;
        final MotionLayout backgroundShift = scale;
        final MotionLayout foregroundShift = scale;

        float scaleX = foregroundScale;
        float scaleY = foregroundScale;
        final AffineTransform foregroundScale2 = new AffineTransform(scaleX, scaleY, backgroundShift.bounds.getCenter());
        // The background is shifted right by the width plus the overshoot, and not at all
        // vertically.
        final AffineTransform backgroundShift2 = new AffineTransform(foregroundShift.bounds.getWidth() + backgroundShift.bounds.getWidth() * foregroundShift.overshoot, 0.0);
        final AffineTransform foreground = scale.centerAnchor.multiply(foregroundScale2);
        // The background applies the anchor, then the shift, then the scale. The foreground skips
        // the shift and stays in place.
        final AffineTransform background = scale.centerAnchor.multiply(backgroundShift2).multiply(foregroundScale2);
        return new Pair<>(foreground, background);
    }

    public final Pair<AffineTransform, AffineTransform> zoomOutTransforms(float phase) {
        // Easing 1 - phase makes the scale run back from the zoom-in end toward the starting scale
        // as phase grows.
        double foregroundScale = TextureParams.mapRange(outEasing.easeValue(0.0f, 1.0f, 1 - phase, 1.0f), 0.0f, 1.0f, minScale, maxScale);
        final MotionLayout scale = this;
        final MotionLayout backgroundShift = scale;
        final MotionLayout foregroundShift = scale;

        final AffineTransform foregroundScale2 = new AffineTransform(foregroundScale, foregroundScale, backgroundShift.bounds.getCenter());
        // The shift is negative here and applied to the foreground, so the outgoing frame sits to
        // the left while the background frame is centred.
        final AffineTransform backgroundShift2 = new AffineTransform(-foregroundShift.bounds.getWidth() - backgroundShift.bounds.getWidth() * foregroundShift.overshoot, 0.0);
        final AffineTransform foreground = scale.centerAnchor.multiply(backgroundShift2).multiply(foregroundScale2);
        final AffineTransform background = scale.centerAnchor.multiply(foregroundScale2);
        return new Pair<>(foreground, background);
    }

    /**
     * Rects come from the forward transforms before inversion. The inverted transforms go to the
     * shader to turn output pixels back into frame coordinates.
     */
    private final FrameState buildFrameState(AffineTransform fgT, AffineTransform bgT) {
        final Rect2 fgRect = unitRect.transform(fgT);
        final Rect2 bgRect = unitRect.transform(bgT);
        fgT = fgT.invert();
        bgT = bgT.invert();
        return new FrameState(fgRect, fgT, bgRect, bgT);
    }


    public final FrameState zoomInState(float phase) {
        Pair transforms = zoomInTransforms(phase);
        return buildFrameState((AffineTransform) transforms.getFirst(), (AffineTransform) transforms.getSecond());
    }

    public final FrameState zoomOutState(float phase) {
        Pair transforms = zoomOutTransforms(phase);
        return buildFrameState((AffineTransform) transforms.getFirst(), (AffineTransform) transforms.getSecond());
    }


    public final FrameState slideState(float phase) {
        final float middle = middleEasing.easeValue(0.0f, 1.0f, phase, 1.0f);
        // The same shift is composed onto both stored transforms. At eased value 0.5 it is
        // -slideDistance / 2 along x.
        final AffineTransform shift = new AffineTransform(-slideDistance * middle, 0.0);
        return buildFrameState(fgTransform.multiply(shift), bgTransform.multiply(shift));
    }


    /**
     * An immutable holder: the fields are set once in the constructor and have no setters, and all
     * four arguments must be non-null.
     */
    public static final class FrameState {
        private Rect2 fgRect;
        private AffineTransform fgTransform;
        private Rect2 bgRect;

        public FrameState(final Rect2 fgRect, final AffineTransform fgTransform, final Rect2 bgRect, final AffineTransform bgTransform) {
            super();
            Intrinsics.checkNotNullParameter(fgRect, "fgRect");
            Intrinsics.checkNotNullParameter(fgTransform, "fgTransform");
            Intrinsics.checkNotNullParameter(bgRect, "bgRect");
            Intrinsics.checkNotNullParameter(bgTransform, "bgTransform");
            this.fgRect = fgRect;
            this.fgTransform = fgTransform;
            this.bgRect = bgRect;
            this.bgTransform = bgTransform;
        }

        public final Rect2 getFgRect() {
            return this.fgRect;
        }

        public final AffineTransform getFgTransform() {
            return this.fgTransform;
        }

        public final Rect2 getBgRect() {
            return this.bgRect;
        }

        public final AffineTransform getBgTransform() {
            return this.bgTransform;
        }

        private AffineTransform bgTransform;
    }
}
