/*
 * Stand-in for the GL image-processing library's shader filter base (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class BaseShaderFilter extends AdView {
}
