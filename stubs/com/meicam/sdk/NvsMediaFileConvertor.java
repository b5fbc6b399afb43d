// Stand-in for the Meicam video SDK's NvsMediaFileConvertor (not served): "converts" a file by copying it to
// the destination, then reports progress and the end through the callback on the main thread.
package com.meicam.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * The copy runs on the main thread in one posted step. The reverse flag, the time range and the
 * config are ignored, and callbackInMainThread is disregarded. The SDK converts in the background
 * and can write a reversed or trimmed file.
 */
public class NvsMediaFileConvertor {
    public static final int CONVERTOR_ERROR_NO_ERROR = 0;
    public static final int CONVERTOR_ERROR_UNKNOWN = 1;
    public static final int CONVERTOR_ERROR_CANCELED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeidaFileConvertorCallback callback;
    private long nextTaskId = 1;
    private long runningTask;

    public void setMeidaFileConvertorCallback(MeidaFileConvertorCallback callback, boolean callbackInMainThread) {
        this.callback = callback;
    }

    /** Times in microseconds; returns the task id. */
    public long convertMeidaFile(String srcFile, String destFile, boolean reverse, long fromPosition, long toPosition, Hashtable<String, Object> config) {
        final long taskId = nextTaskId++;
        runningTask = taskId;
        handler.post(() -> {
            if (runningTask != taskId) return;
            if (callback != null) callback.onProgress(taskId, 0.5f);
            int error = copy(srcFile, destFile) ? CONVERTOR_ERROR_NO_ERROR : CONVERTOR_ERROR_UNKNOWN;
            runningTask = 0;
            if (callback == null) return;
            if (error == CONVERTOR_ERROR_NO_ERROR) callback.onProgress(taskId, 1f);
            callback.onFinish(taskId, srcFile, destFile, error);
        });
        return taskId;
    }

    private static boolean copy(String src, String dest) {
        if (src == null || dest == null) return false;
        File out = new File(dest);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) os.write(buffer, 0, n);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void cancelTask(long taskId) {
        if (runningTask != taskId) return;
        runningTask = 0;
        if (callback != null) callback.onFinish(taskId, null, null, CONVERTOR_ERROR_CANCELED);
    }

    public void release() {
        runningTask = 0;
        callback = null;
    }

    public interface MeidaFileConvertorCallback {
        void onProgress(long taskId, float progress);

        void onFinish(long taskId, String srcFile, String dstFile, int errorCode);

        void notifyAudioMuteRage(long taskId, long startPts, long endPts);
    }
}
