package story.presenter;

import com.garrilia.story.bean.Story;

import java.io.File;

/**
 * Receives the steps of saving a template's video into the gallery: the pay gate, the dialog,
 * download and merge progress, the saved file and its final path, and failure.
 */
public interface StoryEditCallback extends ContextProvider {
    void showDownloadDialog();

    void onDownloadSuccess(File file);

    void onPayForDownload(Story story);

    void onVideoSaved(String path);

    void onDownloadFailed(boolean isNetworkException);

    void onDownloadProgress(int progress);

    void onMergeProgress(int progress);
}
