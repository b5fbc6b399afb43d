package org.brilaria.module;

import story.presenter.BuildConfig;

/** Log settings of the app's modules: they log in debug builds, under "Module." tags. */
public final class ModuleLogger {
    private ModuleLogger() {
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static String getTag(String name) {
        return "Module." + name;
    }

    public static String getMessage(String message) {
        return message;
    }
}
