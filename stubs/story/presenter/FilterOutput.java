/*
 * Stand-in for the GL image-processing library's pass-through filter that hands a chain's source to several branches (project.android.imageprocessing, not served):
 * keeps its settings; frames pass through unchanged.
 */
package story.presenter;

public class FilterOutput extends AdView {
}
