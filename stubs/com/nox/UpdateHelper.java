/*
 * Stand-in for the maker's app updater (com.nox, not served): there is no update server, so a check
 * always finds the installed version current and says so.
 */
package com.nox;

import android.app.Activity;
import android.widget.Toast;

public final class UpdateHelper {
    private UpdateHelper() {
    }

    public static void checkUpdate(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "You are using the latest version", Toast.LENGTH_SHORT).show();
        }
    }
}
