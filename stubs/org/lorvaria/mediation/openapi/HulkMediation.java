/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.app.Application;

import story.presenter.ActivityTracker;

/** Entry of the mediation: init once from the application, before any ad is loaded. */
public final class HulkMediation {
    private static Application application;
    private static MediationConfig config;

    private HulkMediation() {
    }

    public static void init(Application app, MediationConfig mediationConfig) {
        application = app;
        config = mediationConfig;
        ActivityTracker.getInstance().register(app);
    }

    static Application getApplication() {
        return application;
    }

    static MediationConfig getConfig() {
        return config;
    }

    /** whether ads may load now: initialised, and the app's switch is on */
    static boolean isEnabled() {
        return config != null && config.enabledChecker.isEnabled();
    }
}
