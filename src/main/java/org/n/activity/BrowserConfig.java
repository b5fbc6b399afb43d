package org.n.activity;

import android.app.Activity;

/**
 * Which screen the account SDK opens web links in.
 */
public final class BrowserConfig {

    private BrowserConfig() {
    }

    public static Class<? extends Activity> getActivityClass() {
        return ActivityBrowserImp.class;
    }
}
