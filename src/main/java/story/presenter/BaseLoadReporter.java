/*
 * Logs each stage of loading a hot patch under one tag, as warnings for failures and info for
 * progress. shouldLoad is the only method here that decides anything; it asks ProcessUtils with
 * the stored context.
 */
package story.presenter;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * What happened while a hot patch loaded, logged; subclasses add their own reporting.
 */
public class BaseLoadReporter {

    private static final String TAG = "Tinker.LoadReporter";

    /**
     * Kept for subclasses and for shouldLoad's process check.
     */
    protected final Context context;

    public BaseLoadReporter(Context context) {
        this.context = context;
    }

    public void onStart() {
        Log.i(TAG, "load start");
    }

    public void onLoadInterpretError(int type, Throwable e) {
        Log.w(TAG, "interpret error " + type, e);
    }

    public void onPatchLoadFail(File patchFile, int errorCode) {
        Log.w(TAG, "load fail " + patchFile + " code " + errorCode);
    }

    /**
     * timed is written to the log as milliseconds.
     */
    public void onLoadTimed(File patchFile, int errorCode, long timed) {
        Log.i(TAG, "load " + patchFile + " code " + errorCode + " in " + timed + " ms");
    }

    /**
     * loadSuccess is accepted here but not written to the log.
     */
    public void onLoadFileNotFound(File file, int type, boolean loadSuccess) {
        Log.w(TAG, "file not found " + file + " type " + type);
    }

    public void onPatchChecked(String patchMd5, String path, File patch) {
        Log.i(TAG, "patch checked " + patchMd5 + " " + path);
    }

    /**
     * Only the two versions reach the log; the file and checksum are left out.
     */
    public void onPatchExtracted(String oldVer, String newVer, File file, String checksum) {
        Log.i(TAG, "patch extracted " + oldVer + " -> " + newVer);
    }

    public void onLoadException(Throwable error, int errorCode) {
        Log.w(TAG, "load exception " + errorCode, error);
    }

    public void onFileMd5Mismatch(File file, int fileType) {
        Log.w(TAG, "md5 mismatch " + file + " type " + fileType);
    }

    /**
     * Only the main process loads patches.
     */
    public boolean shouldLoad() {
        return ProcessUtils.isMainProcess(context);
    }

    public void onLoadSkipped(File file, int fileType) {
        Log.i(TAG, "load skipped " + file + " type " + fileType);
    }
}
