/*
 * Marker presenter contract for story comments, with no methods of its own.
 */
package story.presenter;

public interface StoryCommentListener<V> extends Presenter2<V> {
}
