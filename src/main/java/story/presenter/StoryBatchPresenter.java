package story.presenter;

import com.garrilia.story.widget.ExceptionLayout;

/**
 * The state rows of a result list: a placeholder for the page state (with cached stories under it
 * when there are some), and more stories when the list is scrolled past it.
 */
public interface StoryBatchPresenter<V> extends Presenter2<V> {
    void loadCacheData(ExceptionLayout.LayoutState type);

    void loadMore();
}
