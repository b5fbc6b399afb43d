package story.presenter;

import com.garrilia.story.bean.Story;

import java.io.File;

/**
 * Receives the results of editing: reset, saved file, loaded story, messages, loading state and
 * progress.
 */
public interface StoryEditCallback extends ContextProvider {
    void onReset();

    void onFileSaved(File file);

    void onStoryLoaded(Story story);

    void showMessage(String message);

    void onLoadingChanged(boolean loading);

    void onProgressChanged(int progress);

    void onError(int what);
}
