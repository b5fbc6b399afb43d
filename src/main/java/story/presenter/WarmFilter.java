/*
 * A pass with the texture-format allocation that only supplies its shader source.
 */
package story.presenter;

public class WarmFilter extends TextureFormatFilter {

    @Override
    public String getShaderSource() {
        return TextLabels.getLabelThirteen();
    }
}
