package org.brilaria.module;

/** Whether the modules' wake-up receivers log. */
public final class b {
    private b() {
    }

    public static boolean a() {
        return ModuleLogger.isDebug();
    }
}
