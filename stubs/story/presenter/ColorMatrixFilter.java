/*
 * Stand-in for the GL image-processing library's smoothing colour-matrix filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class ColorMatrixFilter extends AdView {
    private final int mode;
    private float radius;
    private final float threshold;

    public ColorMatrixFilter(int mode, float radius) {
        this(mode, radius, 0f);
    }

    public ColorMatrixFilter(int mode, float radius, float threshold) {
        this.mode = mode;
        this.radius = radius;
        this.threshold = threshold;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
