package cloud;

import android.os.SystemClock;

import java.io.File;

import story.presenter.AppContext;

/**
 * A cloud-delivered file to fetch into the files directory, and the MD5 it must have.
 */
public final class DownloadTask {

    public final String fileName;
    public final String url;
    public final String hash;
    public final long startTime = SystemClock.elapsedRealtime();

    public DownloadTask(String fileName, String url, String hash) {
        this.fileName = fileName;
        this.url = url;
        this.hash = hash;
    }

    public File getFile() {
        return new File(AppContext.getContext().getFilesDir(), fileName);
    }
}
