/*
 * Sends each updater step as a "tinker" event whose bundle holds the action, value, optional
 * detail, process name and app version.
 */
package org.quabenia.wrapper.internal;

import android.os.Bundle;

import story.presenter.AppContext;

/**
 * Reports the patch updater's steps as "tinker" events, tagged with the process and app version
 * that init names.
 */
final class ReportLogger {

    /**
     * Both stay null until init runs, so events logged earlier carry null process and version.
     */
    private static String processName;
    private static String version;

    private ReportLogger() {
    }

    static void init(String process, String appVersion) {
        processName = process;
        version = appVersion;
    }

    static void log(String action, String value) {
        // log is logDetail with a null detail.
        logDetail(action, value, null);
    }

    static void logDetail(String action, String value, String detail) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "tinker");
        bundle.putString("action_s", action);
        bundle.putString("value_s", value);
        bundle.putString("detail_s", detail);
        bundle.putString("process_s", processName);
        bundle.putString("version_s", version);
        AppContext.logEvent("tinker", 67247477, bundle);
    }
}
