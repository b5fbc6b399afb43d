package cloud;

import java.io.File;

/**
 * A download in progress: the task and the file it is written to until its MD5 is checked.
 */
public final class TaskRecord {

    public final DownloadTask task;
    public final File tempFile;

    public TaskRecord(DownloadTask task) {
        this.task = task;
        this.tempFile = new File(task.getFile().getPath() + ".tmp");
    }
}
