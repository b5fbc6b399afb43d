package org.brilaria.module;

import android.app.Application;

/** One part of the app that starts with the application. */
public interface ModuleInitializer {
    void initialize(Application application);
}
