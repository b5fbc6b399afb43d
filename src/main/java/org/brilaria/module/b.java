package org.brilaria.module;

/** Whether the modules' wake-up receivers log, and their log tags and messages. */
public final class b {
    private b() {
    }

    public static boolean a() {
        return ModuleLogger.isDebug();
    }

    /** The modules' log tag for a class name: "Clean." before it. */
    public static String a(String name) {
        return "Clean." + name;
    }

    /** A log message as the modules write it. */
    public static String b(String message) {
        return message;
    }
}
