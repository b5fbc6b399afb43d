/*
 * Downloads a story template and hands the resulting file to a Kotlin coroutine through a method
 * shaped like a suspend function. downloadStory wraps the caller's continuation in a cancellable
 * one, starts StoryDownloader and returns either the result or the suspension marker. The listener
 * callbacks resume the continuation with the file or a failure, and they log start and end events
 * with the elapsed time. The running DownloadTask is kept in a field from onTaskStart until
 * completion or failure, so cancel and release can stop it.
 */
package story.presenter;

import android.content.Context;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.garrilia.story.bean.Story;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.StoryDownloader;

import java.io.File;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public class StoryDownloadPresenter<view extends StoryBaseView> extends BasePresenterImpl<view> implements StoryPreviewListener<view> {

    public static final boolean isDebug = BuildConfig.DEBUG;

    /**
     * Set in onTaskStart and cleared in onTaskComplete and onFailed; while it is null, cancel does
     * nothing.
     */
    private DownloadTask downloadTask;

    private final String tag = "StoryDownLoadPresenter";

    private final boolean debug = BuildConfig.DEBUG;

    public void cancel() {
        // Reads the field once into a local, so a clear made between the check and the call cannot
        // lead to a call on null.
        DownloadTask task = downloadTask;
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void release() {
        cancel();
    }

    /**
     * Suspending shape: returns the file or the suspension marker. Only onSuccess, onUnZipError
     * or onFailed resume the continuation; onTaskComplete and onProgress never resume it.
     */
    public Object downloadStory(Context context, Story story, Continuation<? super File> continuation) {
        // intercepted routes the later resume through the dispatcher of the caller's continuation.
        CancellableContinuationImpl cancellable = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        // initCancellability links this continuation to the caller's Job, so cancelling the
        // coroutine cancels it.
        cancellable.initCancellability();
        CancellableContinuation cont = cancellable;
        // startTime feeds the elapsed milliseconds, cast to int, that are logged on success and on
        // failure.
        final long startTime = System.currentTimeMillis();
        EventLogKt.logDownload("template_download", (String) null, (Long) null, (Integer) null, (String) null, (String) null, (String) null, "start", String.valueOf(story.getId()), 126, null);
        if (debug) Log.d(tag, "downloadStory");
        StoryDownloader.downloadTemplate(context, story, (DownloadListener) new DownloadListener() {
            @Override
            public void onTaskComplete(DownloadTask task, String filePath) {
                Intrinsics.checkNotNullParameter(task, "task");
                Intrinsics.checkNotNullParameter(filePath, "filePath");
                // The field is cleared once the task completes, so a cancel after this point has
                // nothing to stop.
                downloadTask = null;
                if (debug) Log.d(tag, "download onCompleted filePath:" + filePath + " to unzip");
            }

            @Override
            public void onSuccess(File file) {
                Intrinsics.checkNotNullParameter(file, "file");
                if (debug) Log.d(tag, "download success");
                EventLogKt.logDownload("template_download", (String) null, (Long) null, (Integer) (int) (System.currentTimeMillis() - startTime), (String) null, (String) null, (String) null, "end", String.valueOf(story.getId()), 118, null);
                Continuation target = (Continuation) cont;
                // Result is an inline class, so a success value is passed as is.
                target.resumeWith(file);
            }

            @Override
            public void onUnZipError(String msg) {
                if (debug) Log.d(tag, "download UnZip");
                EventLogKt.logDownload("template_download", (String) null, (Long) null, (Integer) (int) (System.currentTimeMillis() - startTime), (String) null, (String) null, "unZipFile fail:" + msg + " url:" + story.getTemplateUrl(), "fail", String.valueOf(story.getId()), 54, null);
                Continuation target = (Continuation) cont;
                // An unzip failure resumes with a new Throwable that carries only a fixed message;
                // the details go to the event log.
                Throwable error = (Throwable) (new Throwable("unZipFile fail"));
                // createFailure wraps the error, so resumeWith delivers it as an exception thrown
                // at the caller's suspension point.
                target.resumeWith(ResultKt.createFailure(error));
            }

            @Override
            public void onFailed(DownloadTask task, Exception e, String msg) {
                Intrinsics.checkNotNullParameter(task, "task");
                if (debug) Log.d(tag, msg + " download error:" + e + " ");
                downloadTask = null;
                EventLogKt.logDownload("template_download", (String) null, (Long) null, (Integer) (int) (System.currentTimeMillis() - startTime), (String) null, (String) null, msg + " " + e + " url:" + story.getTemplateUrl(), "fail", String.valueOf(story.getId()), 54, null);
                Continuation target = (Continuation) cont;
                // A non-null e passes through unchanged; when e is null, a Throwable with the
                // message text null is built instead.
                Throwable error = (Throwable) (e != null ? e : (Throwable) (new Throwable(String.valueOf(e))));
                target.resumeWith(ResultKt.createFailure(error));
            }

            @Override
            public void onProgress(int progress) {
                if (debug) Log.d(tag, "download progress:" + progress);
            }

            @Override
            public void onTaskStart(DownloadTask task) {
                Intrinsics.checkNotNullParameter(task, "task");
                // Stored so that cancel and release can reach the running task.
                downloadTask = task;
                if (debug) Log.d(tag, "download start taskId:" + task.getId());
            }
        });
        // getResult returns the suspension marker unless a callback already resumed during
        // downloadTemplate; in that case it returns the file or throws the failure.
        Object result = cancellable.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            // The debug probe is told about a suspension only when the marker is returned.
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }
}
