/*
 * Combines the feed and like presenter contracts for one view type.
 */
package story.presenter;

public interface StoryFeedView<V> extends StoryFeedListener<V>, StoryLikeListener<V> {

}
