package org.brilaria.module;

/** Whether the modules' wake-up receivers log, and their log tags and messages. */
public final class CleanLogger {
    private CleanLogger() {
    }

    public static boolean isDebug() {
        return ModuleLogger.isDebug();
    }

    /** The modules' log tag for a class name: "Clean." before it. */
    public static String getTag(String name) {
        return "Clean." + name;
    }

    /** A log message as the modules write it. */
    public static String getMessage(String message) {
        return message;
    }
}
