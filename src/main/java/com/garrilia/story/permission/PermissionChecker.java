/*
 * Checks the write-external-storage permission through PermissionManager and, when it is not
 * accepted, opens PermissionActivity to ask for it. The request methods return true when they
 * launched that activity and false when the permission was already accepted, so callers know
 * whether a result for requestCode is coming. The Activity and Fragment overloads differ only in
 * the host passed to PermissionActivity.start. The two-argument forms pass false for
 * needShowDialog.
 */
package com.garrilia.story.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.garrilia.story.permission.activity.PermissionActivity;

import org.hercules.prm.PermissionManager;
import org.hercules.prm.PermissionState;

public class PermissionChecker  {
    /**
     * Every method is synchronized on the checker instance, so concurrent callers on one instance
     * run the check-then-start sequence one at a time.
     */
    public synchronized boolean requestStoragePermission(Activity activity, int requestCode, boolean needShowDialog) {
        PermissionState result = PermissionManager.with(activity).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PermissionState.FLAG_PERMISSIOIN_ACCEPT == result) {
            return false;
        }
        PermissionActivity.start(activity, 0, requestCode,"", needShowDialog);
        return true;
    }

    public synchronized boolean requestStoragePermission(Activity activity, int requestCode) {
        return requestStoragePermission(activity, requestCode, false);
    }

    public synchronized boolean requestStoragePermission(Fragment fragment, int requestCode, boolean needShowDialog) {
        PermissionState result = PermissionManager.with(fragment.getContext()).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (PermissionState.FLAG_PERMISSIOIN_ACCEPT == result) {
            return false;
        }
        PermissionActivity.start(fragment, 0, requestCode,"", needShowDialog);
        return true;
    }

    public synchronized boolean requestStoragePermission(Fragment fragment, int requestCode) {
        return requestStoragePermission(fragment, requestCode, false);
    }

    public synchronized boolean needsStoragePermission(Context activity) {
        PermissionState result = PermissionManager.with(activity).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Any state other than accepted counts as needing the permission, so a denied result and
        // any other non-accepted result both return true.
        return PermissionState.FLAG_PERMISSIOIN_ACCEPT != result;
    }
}
