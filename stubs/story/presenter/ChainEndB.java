/*
 * Stand-in for the GL image-processing library's two-input blend filter (B) (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class ChainEndB extends TextureFilter {
    public ChainEndB() {
        super(2);
    }
}
