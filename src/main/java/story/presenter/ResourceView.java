package story.presenter;

import com.garrilia.story.bean.Resource;

import java.util.List;

/**
 * A panel that shows a resource list from the server, or a loading, error, empty or no-network
 * state instead.
 */
public interface ResourceView {

    void showLoading();

    void showError();

    void showEmpty();

    void showNoNet();

    void showResources(List<Resource> resources);
}
