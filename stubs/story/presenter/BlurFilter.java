/*
 * Stand-in for the GL image-processing library's box blur (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class BlurFilter extends AdView {
    private final int passes;
    private final float radius;

    public BlurFilter(int passes, float radius) {
        this.passes = passes;
        this.radius = radius;
    }
}
