/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): opens the app's page
 * in the system settings, where the user can grant what was refused for good.
 */
package org.hercules.prm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PermissionSettings {
    private final Context context;

    private PermissionSettings(Context context) {
        this.context = context;
    }

    public static PermissionSettings with(Context context) {
        return new PermissionSettings(context);
    }

    public void open(Context from, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        try {
            if (from instanceof Activity) {
                ((Activity) from).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                from.startActivity(intent);
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
