/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): checks whether
 * permissions are held, through ContextCompat.
 */
package org.hercules.prm;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {
    private final Context context;

    protected PermissionChecker(Context context) {
        this.context = context;
    }

    public static PermissionChecker from(Context context) {
        return new PermissionChecker(context);
    }

    public PermissionState checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? PermissionState.FLAG_PERMISSIOIN_ACCEPT : PermissionState.FLAG_PERMISSIOIN_DENIED;
    }

    /** Accepted only when every one of the permissions is held. */
    public PermissionState checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (checkPermission(permission) != PermissionState.FLAG_PERMISSIOIN_ACCEPT) {
                return PermissionState.FLAG_PERMISSIOIN_DENIED;
            }
        }
        return PermissionState.FLAG_PERMISSIOIN_ACCEPT;
    }
}
