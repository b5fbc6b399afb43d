/*
 * A base shader pass that only supplies its shader source.
 */
package story.presenter;

public class SaturationShader extends BaseShaderFilter {
    @Override
    public String getShaderSource() {
        return TextLabels.getLabelSeven();
    }

}
