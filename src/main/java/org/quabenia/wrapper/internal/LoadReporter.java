/*
 * Load-event reporter that forwards every event to BaseLoadReporter and, for five of those events,
 * also writes a short entry through ReportLogger. Each override calls super first, so the base
 * handling runs before logging. Interpret errors and load exceptions log the throwable's message,
 * or null when there is no throwable. Patch load failures log the error code. Missing files and
 * MD5 mismatches log the file's absolute path with its type.
 */
package org.quabenia.wrapper.internal;

import android.content.Context;

import java.io.File;

import story.presenter.BaseLoadReporter;

/**
 * 加载上报
 * LoadReporter
 *
 */
public final class LoadReporter extends BaseLoadReporter {

    /**
     * 构造函数
     *
     * @param appContext appContext
     */
    public LoadReporter(final Context appContext) {
        super(appContext);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onLoadInterpretError(int type, Throwable e) {
        super.onLoadInterpretError(type, e);
        // A null throwable is logged with a null detail rather than skipped.
        ReportLogger.log("LoadInterpret", e != null ? e.getMessage() : null);
    }

    @Override
    public final void onPatchLoadFail(File patchFile, int errorCode) {
        super.onPatchLoadFail(patchFile, errorCode);
        ReportLogger.log("PatchLoadFail", String.valueOf(errorCode));
    }

    @Override
    public final void onLoadTimed(File patchFile, int errorCode, long timed) {
        super.onLoadTimed(patchFile, errorCode, timed);
    }

    @Override
    public final void onLoadFileNotFound(File file, int type, boolean loadSuccess) {
        super.onLoadFileNotFound(file, type, loadSuccess);
        ReportLogger.logDetail("LoadFileNotFound", file.getAbsolutePath(), String.valueOf(type));
    }

    @Override
    public final void onPatchChecked(String patchMd5, String path, File patch) {
        super.onPatchChecked(patchMd5, path, patch);
    }

    @Override
    public final void onPatchExtracted(String oldVer, String newVer, File file, String checksum) {
        super.onPatchExtracted(oldVer, newVer, file, checksum);
    }

    @Override
    public final void onLoadException(Throwable error, int errorCode) {
        super.onLoadException(error, errorCode);
        // The error code goes first and the throwable's message second in the detail entry.
        ReportLogger.logDetail("LoadException", String.valueOf(errorCode), error != null ? error.getMessage() : null);
    }

    @Override
    public final void onFileMd5Mismatch(File file, int fileType) {
        super.onFileMd5Mismatch(file, fileType);
        ReportLogger.logDetail("LoadFileMd5Mismatch", file.getAbsolutePath(), String.valueOf(fileType));
    }

    @Override
    public final boolean shouldLoad() {
        // The load decision is left entirely to BaseLoadReporter; this override adds no condition.
        return super.shouldLoad();
    }

    @Override
    public final void onLoadSkipped(File file, int fileType) {
        super.onLoadSkipped(file, fileType);
    }

}
