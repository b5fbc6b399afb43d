/*
 * Stand-in for the GL image-processing library's split (channel) filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class SplitFilter extends AdView {
    private final int mode;
    private float contrast;

    public SplitFilter(int mode, float contrast) {
        this.mode = mode;
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
