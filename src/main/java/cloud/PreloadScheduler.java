/*
 * Decides, for each download task, whether its file is already on disk with a matching hash or
 * must be fetched, and starts the fetches on TaskExecutor. Tasks whose file already matches are
 * reported at once to CloudCore and StatsReporter and collected for one BatchSink.onTasksDone call
 * at the end. The rest get a DownloadJob keyed by file name in the executor's shared jobs map,
 * whose listener reports to BatchSink.onTaskDone. With force set, any job already registered for
 * the same file is first stopped and its files removed.
 */
package cloud;

import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import story.presenter.FileHasher;

/**
 * 预加载调度器（下载前校验）
 */
public final class PreloadScheduler {

    public static final PreloadScheduler INSTANCE = new PreloadScheduler();
    private PreloadScheduler() {}

    public static void schedulePreload(List<DownloadTask> tasks, boolean force) {
        // Null or empty input returns before BatchSink.onTasksDone, so BatchSink hears nothing in
        // that case.
        if (tasks == null || tasks.isEmpty()) return;

        ArrayList<DownloadTask> needDownload = new ArrayList<>();

        for (final DownloadTask task : tasks) {
            File file = task.getFile();
            // The && short-circuits, so a missing file is never hashed; hashing an existing file
            // reads all of it.
            boolean isValid = file.exists()
                    && Intrinsics.areEqual((Object) task.hash, (Object) FileHasher.hash(file));

            if (isValid) {
                needDownload.add(task);
                org.cloud.library.core.CloudCore core = org.cloud.library.core.CloudCore.INSTANCE;
                org.cloud.library.core.CloudCore.notifyUpdated(task.fileName);
                StatsReporter reporter2 = StatsReporter.instance;
                // This path passes 3 as the last argument while onSuccess passes 2, so the two
                // outcomes are reported with different codes.
                StatsReporter.reportDuration(task.fileName, task.hash,
                        SystemClock.elapsedRealtime() - task.startTime, 3);
                continue;
            }

            TaskRecord record = new TaskRecord(task);
            if (force) {
                TaskExecutor taskExecutor = TaskExecutor.INSTANCE.getInstance();
                // stop a running job for the same file and remove its files
                synchronized (TaskExecutor.LOCK) {
                    String key = record.task.fileName;
                    DownloadJob running = taskExecutor.jobs.get(key);
                    if (running != null) {
                        // The state is set to 16 only if it does not already hold that value.
                        if (running.state.get() != 16) {
                            running.setState(16);
                        }
                        TaskRecord runningRecord = running.record;
                        File target = runningRecord.task.getFile();
                        if (target.exists()) {
                            target.delete();
                        }
                        // The temp file is removed as well, so the replacement job does not start
                        // from leftover partial data.
                        if (runningRecord.tempFile.exists()) {
                            runningRecord.tempFile.delete();
                        }
                        taskExecutor.jobs.remove(key);
                    }
                }
            }

            TaskExecutor taskExecutor = TaskExecutor.INSTANCE.getInstance();
            PreloadListener listener = new PreloadListener() {
                @Override
                public final void onSuccess() {
                    BatchSink sink = BatchSink.INSTANCE;
                    BatchSink.onTaskDone(task);
                    org.cloud.library.core.CloudCore core = org.cloud.library.core.CloudCore.INSTANCE;
                    org.cloud.library.core.CloudCore.notifyUpdated(task.fileName);
                    StatsReporter reporter2 = StatsReporter.instance;
                    StatsReporter.reportDuration(task.fileName, task.hash,
                            SystemClock.elapsedRealtime() - task.startTime, 2);
                }

                @Override
                public final void onFailure() {
                    BatchSink sink = BatchSink.INSTANCE;
                    BatchSink.onTaskDone(task);
                }
            };
            String key = record.task.fileName;
            // If a job is already registered under this file name, no new job is created and this
            // task's listener is never attached.
            if (taskExecutor.jobs.get(key) == null) {
                DownloadJob job = new DownloadJob(record, listener);
                taskExecutor.jobs.put(key, job);
                // The job is put into the map before it is submitted, so it is visible under its
                // key from the moment it can start running.
                taskExecutor.executor.execute(job);
            }
        }

        BatchSink sink = BatchSink.INSTANCE;
        // At this point needDownload holds only the tasks whose file already matched, not those
        // handed to the executor.
        BatchSink.onTasksDone(needDownload);
    }
}
