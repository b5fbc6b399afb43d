/*
 * Stand-in for the GL image-processing library's detail (unsharp) filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class DetailFilter extends AdView {
    private final float amount;

    public DetailFilter(float amount) {
        this.amount = amount;
    }
}
