/*
 * Marker presenter contract for story templates, with no methods.
 */
package story.presenter;

public interface StoryTemplateListener<V> extends Presenter2<V> {

}
