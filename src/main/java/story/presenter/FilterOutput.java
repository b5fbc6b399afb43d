/*
 * The pass-through filter of the GL image-processing graph that hands a group's source to
 * several branches: its frame is its input unchanged.
 */
package story.presenter;

public class FilterOutput extends AdView {
}
