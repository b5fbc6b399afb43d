/*
 * Computes, for one video size, where the foreground and background frames sit in each phase of
 * the bounds transition. computeInTransforms and computeOutTransforms build scale and offset
 * transforms from an eased progress, and getSlideLayout shifts the background from the in phase's
 * final state. buildLayout turns a transform pair into a Layout2 holding the transformed unit
 * rectangles and the inverse transforms. BoundsTransition keeps one instance per frame size and
 * asks it for one layout per frame.
 */
package story.presenter;

import com.garrilia.story.transition.TransitionEasing;

import kotlin.Pair;

public final class TransitionGeometry {
    private final Vec2 videoSize;
    private final float startScale;
    private final float endScale;
    private final double offsetRatio;
    private TransitionEasing inEase;
    private TransitionEasing inOutEase;
    private TransitionEasing outEase;
    private final Rect2 fullRect;
    private final Rect2 videoRect;
    private final AffineTransform fgTransform;
    private Rect2 bgRectIn;
    private Rect2 bgRectOut;
    private AffineTransform fgStartTransform;
    private AffineTransform bgStartTransform;
    private float offsetX;

    /**
     * Rects are the unit square mapped forward, while transforms are stored inverted so the shader
     * can map pixel positions back into each frame.
     */
    public static final class Layout2 {
        private Rect2 bgRect;
        private AffineTransform fgTransform;
        private AffineTransform bgTransform;
        private Rect2 fgRect;

        public Layout2(
                Rect2 fgRect,
                AffineTransform fgTransform,
                Rect2 bgRect,
                AffineTransform bgTransform
        ) {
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
    }

    /**
     * Scale runs between startScale 1.0 and endScale 0.5. bgRectIn sits one width right of and one
     * height below the video rect, and bgRectOut sits one height above it; their positions become
     * translation offsets.
     */
    public TransitionGeometry(Vec2 videoSize) {
        this.fullRect = new Rect2(0.0d, 0.0d, 1.0d, 1.0d);
        this.videoSize = videoSize;
        this.startScale = 1.0f;
        this.endScale = 0.5f;
        this.offsetRatio = 0.15d;
        this.outEase = TransitionEasing.CubicOut;
        this.inOutEase = TransitionEasing.CubicInOut;
        this.inEase = TransitionEasing.CubicIn;
        this.videoRect = new Rect2(0.0d, 0.0d, videoSize.getX(), videoSize.getY());
        this.fgTransform = new AffineTransform(this.videoRect.getWidth(), this.videoRect.getHeight(), true);
        this.bgRectIn = new Rect2(this.videoRect.getRight(), this.videoRect.getHeight(), this.videoRect.getWidth(), this.videoRect.getHeight());
        this.bgRectOut = new Rect2(0.0d, -this.videoRect.getHeight(), this.videoRect.getWidth(), this.videoRect.getHeight());
        // The in-phase transforms at progress 1 become the slide phase's starting state, so the
        // middle phase begins where the in phase ends.
        Pair<AffineTransform, AffineTransform> computeInTransforms = computeInTransforms(1.0f);
        this.fgStartTransform = computeInTransforms.getFirst();
        this.bgStartTransform = computeInTransforms.getSecond();
        // A width of 1080 gives 270, the background shift the slide phase applies when its eased
        // value reaches 1.
        this.offsetX = (float) (videoSize.getX() / 4);
    }

    public final Vec2 getVideoSize() {
        return this.videoSize;
    }

    public final Pair<AffineTransform, AffineTransform> computeInTransforms(float progress) {
        TransitionEasing easing = this.outEase;
        // The outEase value at progress is passed to TextureParams.mapRange with the ranges 0..1
        // and startScale..endScale; scaleTransform then scales about the video center.
        double scale = (double) TextureParams.mapRange(easing.easeValue(0.0f, 1.0f, progress, 1.0f), 0.0f, 1.0f, this.startScale, this.endScale);
        AffineTransform scaleTransform = new AffineTransform(scale, scale, this.videoRect.getCenter());
        // Y is negated when the rect position becomes a translation; in this phase only the
        // background gets the offset.
        AffineTransform offsetTransform = new AffineTransform(this.bgRectIn.getX(), -this.bgRectIn.getY());
        AffineTransform fgTransform = this.fgTransform.multiply(scaleTransform);
        AffineTransform bgTransform = this.fgTransform.multiply(offsetTransform).multiply(scaleTransform);
        return new Pair<>(fgTransform, bgTransform);
    }

    public final Pair<AffineTransform, AffineTransform> computeOutTransforms(float progress) {
        TransitionEasing easing = this.inEase;
        // Uses 1 - progress, so the scale runs back from the in-phase end. Here the offset goes on
        // the foreground.
        double scale = (double) TextureParams.mapRange(easing.easeValue(0.0f, 1.0f, 1.0f - progress, 1.0f), 0.0f, 1.0f, this.startScale, this.endScale);
        AffineTransform scaleTransform = new AffineTransform(scale, scale, this.videoRect.getCenter());
        AffineTransform offsetTransform = new AffineTransform(this.bgRectOut.getX(), -this.bgRectOut.getY());
        AffineTransform fgTransform = this.fgTransform.multiply(offsetTransform).multiply(scaleTransform);
        AffineTransform bgTransform = this.fgTransform.multiply(scaleTransform);
        return new Pair<>(fgTransform, bgTransform);
    }

    private final Layout2 buildLayout(AffineTransform fgTransform, AffineTransform bgTransform) {
        // The forward transforms give the on-screen bounds; the inverses are what BoundsTransition
        // passes on to the shader.
        Rect2 fgRect = this.fullRect.transform(fgTransform);
        Rect2 bgRect = this.fullRect.transform(bgTransform);
        AffineTransform inverseFgTransform = fgTransform.invert();
        AffineTransform inverseBgTransform = bgTransform.invert();
        return new Layout2(fgRect, inverseFgTransform, bgRect, inverseBgTransform);
    }

    public final Layout2 getInLayout(float progress) {
        Pair<AffineTransform, AffineTransform> transforms = computeInTransforms(progress);
        return buildLayout(transforms.getFirst(), transforms.getSecond());
    }

    public final Layout2 getSlideLayout(float progress) {
        // The offset is the eased value times -offsetX, so the background moves toward negative x
        // while the foreground stays put; offsetX 270 with an eased 0.5 gives -135.
        float currentOffsetX = this.inOutEase.easeValue(0.0f, 1.0f, progress, 1.0f) * -this.offsetX;
        AffineTransform fgTransform = this.fgStartTransform;
        AffineTransform bgTransform = this.bgStartTransform.multiply(new AffineTransform((double) currentOffsetX, 0.0d));
        return buildLayout(fgTransform, bgTransform);
    }

    public final Layout2 getOutLayout(float progress) {
        Pair<AffineTransform, AffineTransform> transforms = computeOutTransforms(progress);
        return buildLayout(transforms.getFirst(), transforms.getSecond());
    }
}
