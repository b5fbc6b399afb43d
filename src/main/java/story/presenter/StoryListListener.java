/*
 * Marker presenter contract for story lists, with no methods.
 */
package story.presenter;

public interface StoryListListener<V> extends Presenter2<V> {
}
