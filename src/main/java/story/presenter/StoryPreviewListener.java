/*
 * Presenter contract for story preview; its only call releases it.
 */
package story.presenter;

public interface StoryPreviewListener<V> extends Presenter2<V> {
    void release();
}
