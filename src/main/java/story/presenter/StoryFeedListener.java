/*
 * Marker presenter contract for the story feed, with no methods.
 */
package story.presenter;

public interface StoryFeedListener<V> extends Presenter2<V> {
}
