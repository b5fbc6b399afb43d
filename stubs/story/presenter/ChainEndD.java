/*
 * Stand-in for the GL image-processing library's two-input blend filter (D) (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class ChainEndD extends TextureFilter {
    public ChainEndD() {
        super(2);
    }
}
