/*
 * Marker presenter contract for collecting stories, with no methods of its own.
 */
package story.presenter;

public interface StoryCollectListener<V> extends Presenter2<V> {
}
