package story.presenter;

import com.garrilia.story.bean.Resource;

import java.util.List;

/**
 * Told how loading a resource list (cache first, then the server) goes.
 */
public interface ResourceListener {

    void onStart();

    void onFinish();

    /** No list could be had (no network and no cache, or the request failed). */
    void onError();

    void onEmpty();

    void onResourcesLoaded(List<Resource> netResourceList);
}
