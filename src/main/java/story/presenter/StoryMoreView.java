/*
 * Alias of StoryMoreListView that adds no members of its own.
 */
package story.presenter;

public interface StoryMoreView<V extends StoryBindView> extends StoryMoreListView<V> {
}
