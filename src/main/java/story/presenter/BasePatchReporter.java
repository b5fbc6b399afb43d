/*
 * Logs each step of applying a hot patch under one tag. Failed checks, corrupted patch info,
 * exceptions and dexopt failures are logged as warnings; received intents and the final outcome
 * are logged as info.
 */
package story.presenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;

/**
 * What happened while a hot patch was applied, logged; subclasses add their own reporting.
 */
public class BasePatchReporter {

    private static final String TAG = "Tinker.PatchReporter";

    /**
     * Kept for subclasses; no method here reads it.
     */
    protected final Context context;

    public BasePatchReporter(Context context) {
        this.context = context;
    }

    public void onIntentReceived(Intent intent) {
        Log.i(TAG, "patch intent " + intent);
    }

    public void onCheckPackageFail(File file, int type) {
        Log.w(TAG, "package check fail " + file + " type " + type);
    }

    /**
     * The patch info is accepted but not logged; only the file and the expected version are.
     */
    public void onCheckVersionFail(File file, SharePatchInfo info, String expectedVersion) {
        Log.w(TAG, "version check fail " + file + " expected " + expectedVersion);
    }

    public void onExtractFail(File file, File dir, String type, int errorCode) {
        Log.w(TAG, "extract fail " + file + " " + type + " code " + errorCode);
    }

    public void onPatchInfoCorrupted(File file, String oldVer, String newVer) {
        Log.w(TAG, "patch info corrupted " + oldVer + " -> " + newVer);
    }

    public void onPatchException(File file, Throwable error) {
        Log.w(TAG, "patch exception " + file, error);
    }

    public void onDexOptFail(File file, List<File> dexFiles, Throwable error) {
        Log.w(TAG, "dexopt fail " + file, error);
    }

    /**
     * cost is logged as milliseconds, and success chooses between the words applied and failed.
     */
    public void onPatchApplied(File patchFile, boolean success, long cost) {
        Log.i(TAG, "patch " + patchFile + (success ? " applied" : " failed") + " in " + cost + " ms");
    }
}
