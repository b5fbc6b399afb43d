/*
 * Stand-in for the GL image-processing library's exposure filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class ExposureFilter extends AdView {
    private final float exposure;
    private final int passes;

    public ExposureFilter(float exposure, int passes) {
        this.exposure = exposure;
        this.passes = passes;
    }
}
