/*
 * Stand-in for the GL image-processing library's two-input blend filter (C) (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class ChainEndC extends TextureFilter {
    public ChainEndC() {
        super(2);
    }
}
