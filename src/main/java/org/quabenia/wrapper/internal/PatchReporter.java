/*
 * Patch-process reporter that passes each event to BasePatchReporter and logs failures and the
 * final apply result through ReportLogger. Every failure callback logs under FailDetail with a
 * step name and one value, such as the error code, the expected version or the exception message.
 * onPatchApplied logs success or failure with the patch's properties and deletes the patch file
 * only on success. It then calls PatchUtils.cleanup in both cases.
 */
package org.quabenia.wrapper.internal;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import java.io.File;
import java.util.List;
import java.util.Properties;

import story.presenter.BasePatchReporter;

/**
 * 补丁上报
 * PatchReporter
 *
 */
public final class PatchReporter extends BasePatchReporter {

    /**
     * 构造函数
     *
     * @param appContext appContext
     */
    public PatchReporter(final Context appContext) {
        super(appContext);
    }

    @Override
    public final void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
    }

    @Override
    public final void onCheckPackageFail(File file, int type) {
        super.onCheckPackageFail(file, type);
        ReportLogger.logDetail("FailDetail", "CheckPackageFail", String.valueOf(type));
    }

    @Override
    public final void onCheckVersionFail(File file, SharePatchInfo info, String expectedVersion) {
        super.onCheckVersionFail(file, info, expectedVersion);
        ReportLogger.logDetail("FailDetail", "CheckVersionFail", expectedVersion);
    }

    @Override
    public final void onExtractFail(File file, File dir, String type, int errorCode) {
        super.onExtractFail(file, dir, type, errorCode);
        ReportLogger.logDetail("FailDetail", "ExtractFail", String.valueOf(errorCode));
    }

    @Override
    public final void onPatchInfoCorrupted(File file, String oldVer, String newVer) {
        super.onPatchInfoCorrupted(file, oldVer, newVer);
        // Joins both versions with an underscore, e.g. old 1 and new 2 give 1_2.
        ReportLogger.logDetail("FailDetail", "PatchInfoCorrupted", oldVer + "_" + newVer);
    }

    @Override
    public final void onPatchException(File file, Throwable error) {
        super.onPatchException(file, error);
        ReportLogger.logDetail("FailDetail", "PatchException", error.getMessage());
    }

    @Override
    public final void onDexOptFail(File file, List<File> dexFiles, Throwable error) {
        super.onDexOptFail(file, dexFiles, error);
        ReportLogger.logDetail("FailDetail", "DexOptFail", error.getMessage());
    }

    @Override
    public final void onPatchApplied(File patchFile, boolean success, long cost) {
        super.onPatchApplied(patchFile, success, cost);
        // Properties are read before the file is deleted below, so the log still describes the
        // applied patch; a null result logs a null detail.
        final Properties props = PatchUtils.readProperties(patchFile);
        ReportLogger.log(success ? "PatchApplySuccess" : "PatchApplyFailed", props != null ? props.toString() : null);
        if (success) {
            // 自动删除补丁包
            patchFile.delete();
        }
        // Runs after the logging and deletion, whatever the apply outcome.
        PatchUtils.cleanup();
    }

}
