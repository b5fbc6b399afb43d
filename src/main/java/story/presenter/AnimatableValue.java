/*
 * Generic animatable value exposing its keyframe animation, its keyframes and whether it is
 * static.
 */
package story.presenter;

import java.util.List;

public interface AnimatableValue<K, A> {
    BaseKeyframeAnimation<K, A> getAnimatable();

    boolean isStatic();

    List<LayerSource<K>> getKeyframes();
}
