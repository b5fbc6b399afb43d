/*
 * A rule over Float keyframes whose createAnimation builds a FloatAnimationValue from the keyframe
 * list held by the base class.
 */
package story.presenter;

import java.util.List;

public class FloatKeyframeAnimation extends BaseLayerRule<Float, Float> {
    public FloatKeyframeAnimation(List<LayerSource<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Float, Float> createAnimation() {
        return new FloatAnimationValue(keyframes);
    }
}
