/*
 * View contract for a story page: download progress, result, loaded story, applied template and
 * finish.
 */
package story.presenter;

import com.garrilia.story.bean.Story;
import com.garrilia.story.bean.StoryTemplate;

public interface StoryPageView extends ContextProvider {
    void setDownloadProgress(int progress);

    void onResult(boolean success, Throwable throwable);

    void onStoryLoaded();

    void applyTemplate(StoryTemplate template, Story story);

    void onFinish();
}
