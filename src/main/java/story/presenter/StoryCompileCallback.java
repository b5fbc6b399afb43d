/*
 * Marker presenter contract for story compilation, with no methods of its own.
 */
package story.presenter;

public interface StoryCompileCallback<V> extends Presenter2<V> {
}
