/*
 * A filter whose only override is its fragment shader source, taken from TextLabels.
 */
package story.presenter;

public class VignetteFilter extends AdView {

    @Override
    public String getFragmentShader() {
        return TextLabels.getLabelTwo();
    }
}
