package story.presenter;

import com.garrilia.story.bean.Resource;

import java.util.List;

/**
 * A panel that shows a resource list from the server, or a loading, error, empty or no-network
 * state instead; ResourceManager's notifications map onto these.
 */
public interface ResourceView extends ResourceListener {

    void showLoading();

    void showError();

    void showEmpty();

    void showNoNet();

    void showResources(List<Resource> resources);

    @Override
    default void onLoadStart() {
        showLoading();
    }

    @Override
    default void onOffline() {
        showNoNet();
    }

    @Override
    default void onLoadEmpty() {
        showEmpty();
    }

    @Override
    default void onLoadFailed() {
        showError();
    }

    @Override
    default void onResourcesLoaded(List<Resource> resources) {
        showResources(resources);
    }
}
