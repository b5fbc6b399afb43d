/*
 * Presenter contract that queries stories matching a media resource list and releases its
 * resources.
 */
package story.presenter;

import com.garrilia.story.bean.MediaResource;

import java.util.ArrayList;

public interface StoryLoadCallback<V> extends Presenter2<V> {
    void queryMatchStoryList(ArrayList<MediaResource> resourceList);

    void release();
}
