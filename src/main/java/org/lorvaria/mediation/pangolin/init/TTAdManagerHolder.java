package org.lorvaria.mediation.pangolin.init;

import android.content.Context;

/** What the Pangolin SDK is told about the app. */
public final class TTAdManagerHolder {
    private TTAdManagerHolder() {
    }

    /** the app's label */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
