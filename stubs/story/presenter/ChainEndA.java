/*
 * Stand-in for the GL image-processing library's two-input blend filter (A) (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class ChainEndA extends TextureFilter {
    public ChainEndA() {
        super(2);
    }
}
