/*
 * Stand-in for the GL image-processing library's two-input blend filter (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class FilterConnector extends TextureFilter {
    public FilterConnector() {
        super(2);
    }
}
