/*
 * Adds no members; it only names Presenter2 for view type V.
 */
package story.presenter;

public interface StoryPresenterView<V> extends Presenter2<V> {

}
