/*
 * Stand-in for the GL image-processing library's sharpen filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class SharpenFilter extends AdView {
    private float sharpness;

    public SharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
