/*
 * Stand-in for Tinker's DefaultApplicationLike (not served): the delegate that TinkerApplication
 * creates and hands the application's lifecycle to.
 */
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Keeps the application, flags and start times it is given, but this stub drops
 * tinkerLoadVerifyFlag and tinkerResultIntent, which Tinker's DefaultApplicationLike keeps and
 * returns from its own getters.
 */
public class DefaultApplicationLike extends ApplicationLike {
    private final Application application;
    private final int tinkerFlags;
    private final long applicationStartElapsedTime;
    private final long applicationStartMillisTime;

    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        this.application = application;
        this.tinkerFlags = tinkerFlags;
        this.applicationStartElapsedTime = applicationStartElapsedTime;
        this.applicationStartMillisTime = applicationStartMillisTime;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    public int getTinkerFlags() {
        return tinkerFlags;
    }

    public long getApplicationStartElapsedTime() {
        return applicationStartElapsedTime;
    }

    public long getApplicationStartMillisTime() {
        return applicationStartMillisTime;
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onTerminate() {
    }
}
