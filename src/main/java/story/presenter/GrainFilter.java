/*
 * A shader pass that only supplies its own shader source.
 */
package story.presenter;

public class GrainFilter extends AdView {

    @Override
    public String getShaderSource() {
        return TextLabels.getLabelTen();
    }
}
