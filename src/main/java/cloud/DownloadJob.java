/*
 * Downloads one TaskRecord's URL on a TaskExecutor thread into the record's temp file, then swaps
 * it into place once the MD5 check passes. The shared state field lets setState(16) stop the copy
 * loop and suppress the listener. The finally block removes the job from TaskExecutor's jobs map
 * under LOCK, and the listener hears at most once per job.
 */
package cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import story.presenter.FileHasher;
import story.presenter.StreamCloser;

/**
 * Fetches one preload file: state 0 waiting, 1 running, 2 done, 16 cancelled. The file takes its
 * place only when its MD5 matches.
 */
public final class DownloadJob implements Runnable {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final TaskRecord record;
    public final AtomicInteger state = new AtomicInteger(0);
    private final PreloadListener listener;

    public DownloadJob(TaskRecord record, PreloadListener listener) {
        this.record = record;
        this.listener = listener;
    }

    public void setState(int newState) {
        state.set(newState);
    }

    @Override
    public void run() {
        // Only a waiting job starts; a job that is running, done or cancelled before it ran
        // returns without calling the listener.
        if (!state.compareAndSet(0, 1)) {
            return;
        }
        BatchSink.onTaskStarted(record.task);
        boolean ok = false;
        InputStream in = null;
        OutputStream out = null;
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(record.task.url).build()).execute();
            if (response.isSuccessful() && response.body() != null) {
                in = response.body().byteStream();
                out = new FileOutputStream(record.tempFile);
                byte[] buf = new byte[8192];
                int n;
                // The state is checked after each 8192-byte read, so a cancel stops the copy after
                // the current chunk.
                while ((n = in.read(buf)) > 0 && state.get() == 1) {
                    out.write(buf, 0, n);
                }
                out.close();
                out = null;
                File target = record.task.getFile();
                // An existing target is deleted before the rename; if the hash, delete or rename
                // fails, ok stays false.
                ok = state.get() == 1 && record.task.hash.equalsIgnoreCase(FileHasher.hash(record.tempFile))
                        && (!target.exists() || target.delete()) && record.tempFile.renameTo(target);
            }
            response.close();
        } catch (Exception ignored) {
        } finally {
            StreamCloser.closeQuietly(in);
            StreamCloser.closeQuietly(out);
            // Runs on every path; after a successful rename the temp file no longer exists.
            record.tempFile.delete();
            synchronized (TaskExecutor.LOCK) {
                TaskExecutor.INSTANCE.getInstance().jobs.remove(record.task.fileName);
            }
        }
        if (state.compareAndSet(1, 2)) {
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }
}
