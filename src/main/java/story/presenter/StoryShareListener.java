/*
 * Marker presenter contract for sharing stories, with no methods.
 */
package story.presenter;

public interface StoryShareListener<V> extends Presenter2<V> {
}
