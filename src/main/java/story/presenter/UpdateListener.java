package story.presenter;

import java.io.File;

/**
 * Drives an updater of T: when to look for an update, and that a download finished.
 */
public interface UpdateListener<T> {

    void scheduleCheck();

    void onDownloadSuccess(File file);
}
