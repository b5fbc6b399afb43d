/*
 * Layer rule over gradient-color sources whose animation is a LayerStrategyImpl built from the
 * inherited sources list.
 */
package story.presenter;

import java.util.List;

public class DefaultLayerRule extends BaseLayerRule<GradientColor, GradientColor> {


    public DefaultLayerRule(List<LayerSource<GradientColor>> pts) {
        super(pts);
    }

    @Override
    public  BaseKeyframeAnimation<GradientColor, GradientColor> createAnimation() {
        return new LayerStrategyImpl(sources);
    }
}
