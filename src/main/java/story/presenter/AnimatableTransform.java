/*
 * Immutable holder for the animatable parts of a transform (anchor, position, scale, rotation,
 * opacities and skew) that turns itself into a TransformKeyframeAnimation through createAnimation.
 * Every part is optional: the no-argument constructor leaves all nine null, and each getter
 * returns the stored reference unchanged.
 */
package story.presenter;

import android.graphics.PointF;

public class AnimatableTransform implements ContentModel {
    private final AnimatablePoint anchor;
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatableScale scale;
    private final FloatKeyframeAnimation rotation;
    private final ShapeStrokeData opacity;
    private final FloatKeyframeAnimation startOpacity;
    private final FloatKeyframeAnimation endOpacity;
    private final FloatKeyframeAnimation skew;
    private final FloatKeyframeAnimation skewAngle;

    /**
     * Any caller of the getters on an instance built this way must cope with null for each part.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    public AnimatableTransform(AnimatablePoint anchor, AnimatableValue<PointF, PointF> position,
                               AnimatableScale scale, FloatKeyframeAnimation rotation, ShapeStrokeData opacity,
                               FloatKeyframeAnimation startOpacity, FloatKeyframeAnimation endOpacity,
                               FloatKeyframeAnimation skew, FloatKeyframeAnimation skewAngle) {
        this.anchor = anchor;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
    }

    public AnimatablePoint getAnchor() {
        return anchor;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatableScale getScale() {
        return scale;
    }

    public FloatKeyframeAnimation getRotation() {
        return rotation;
    }

    public ShapeStrokeData getOpacity() {
        return opacity;
    }

    public FloatKeyframeAnimation getStartOpacity() {
        return startOpacity;
    }

    public FloatKeyframeAnimation getEndOpacity() {
        return endOpacity;
    }

    public FloatKeyframeAnimation getSkew() {
        return skew;
    }

    public FloatKeyframeAnimation getSkewAngle() {
        return skewAngle;
    }

    /**
     * Returns null whatever drawable and layer are passed, so callers get no content object from
     * this model.
     */
    @Override
    public ShareItem createContent(com.airbnb.lottie.LottieDrawable lottieDrawable, BaseLayer layer) {
        return null;
    }

    /**
     * Passes this instance itself, so the animation reads the same parts the getters return; each
     * call builds a new animation.
     */
    public TransformKeyframeAnimation createAnimation() {
        return new TransformKeyframeAnimation(this);
    }
}
