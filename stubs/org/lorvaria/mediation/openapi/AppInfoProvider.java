/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.app.Application;

/** The app the mediation was started for. */
public final class AppInfoProvider {
    private AppInfoProvider() {
    }

    /** null before HulkMediation.init */
    public static AppInfo getAppInfo() {
        Application app = HulkMediation.getApplication();
        return app == null ? null : new AppInfo(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }

    public static final class AppInfo {
        private final String appName;

        AppInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }
}
