package story.presenter;

import com.garrilia.story.bean.Resource;

import java.util.List;

/**
 * Told how loading a resource list (cache first, then the server) goes.
 */
public interface ResourceListener {

    void onLoadStart();

    /** No network and nothing cached. */
    void onOffline();

    void onLoadEmpty();

    void onLoadFailed();

    void onResourcesLoaded(List<Resource> resources);
}
