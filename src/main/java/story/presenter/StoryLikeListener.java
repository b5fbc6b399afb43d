/*
 * Presenter contract for likes; its only call cancels suggestions.
 */
package story.presenter;

public interface StoryLikeListener<V> extends Presenter2<V> {
    void cancelSuggest();
}
