package com.veltatix.base.utils;

import android.app.Application;

/**
 * Holds the application for the base utilities; set once at start-up.
 */
public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
