/*
 * Presenter contract for querying stories by keyword, first page or more.
 */
package story.presenter;

public interface StoryTagListener<V> extends Presenter2<V> {
    void queryStoryList(String keyWord);

    void queryStoryMoreList(String keyWord);
}
