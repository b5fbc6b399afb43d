/*
 * Wraps PermissionManager requests and turns its accept, reject and reject-forever results into
 * PermissionCallback calls. requestPermission asks for one item's permissions, and
 * requestPermissions merges every item's permissions into a single request. On a permanent
 * rejection both show a confirm dialog: confirming opens the system settings through
 * PermissionManager, and cancelling reports a denial. The single-item path skips that dialog when
 * ClickTracker says so. A null callback is accepted throughout and simply receives nothing.
 */
package com.garrilia.story.permission;

import android.content.Context;

import com.garrilia.story.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import story.presenter.ClickTracker;

import org.hercules.prm.PermissionListener;
import org.hercules.prm.PermissionManager;

public class PermissionRequester {
    /**
     * The listener is attached before start, and every callback call is null-checked.
     */
    public static void requestPermission(String source, final Context context, final PermissionItem data, final PermissionCallback callback) {
        recordSource(data.permissions, source);
        PermissionManager.with(context).request(data.permissions).setListener(new PermissionListener() {
            @Override
            public void onAccepted(String[] permissions) {
                if (callback != null) {
                    callback.onGranted(permissions);
                }
            }

            @Override
            public void onRejected(String[] permissions) {
                if (callback != null) {
                    callback.onDenied(permissions);
                }
            }

            @Override
            public void onRejectedForever(String[] rejectPermission) {
                super.onRejectedForever(rejectPermission);
                // For an optional item the denial is reported at once, and cancelling the dialog
                // can report it a second time. For a required item only cancel reports it, so when
                // the dialog is skipped the callback hears nothing.
                if (!data.required) {
                    if (callback != null) {
                        callback.onDenied(rejectPermission);
                    }
                }

                String title = context.getResources().getString(R.string.tips);
                String message = context.getResources().getString(R.string.permission_reject_no_remind);
                // ClickTracker decides whether the settings prompt appears; the multi-item path
                // below has no such check.
                if (!ClickTracker.INSTANCE.shouldSkipDialog(context)){
                    ConfirmDialog dialog = new ConfirmDialog(
                            context, title, message, new ConfirmDialog.Listener() {
                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onDenied(rejectPermission);
                            }
                        }

                        @Override
                        public void onConfirm() {
                            PermissionManager.with(context).openSettings(context, 1100);
                        }
                    });
                    dialog.show();
                }

            }
        }).start();
    }


    /**
     * Permissions are flattened in item order with duplicates kept, e.g. items [A, B] and [C] give
     * [A, B, C]; an empty item list gives an empty array.
     */
    public static void requestPermissions(String source, Context context, final List<PermissionItem> items, final PermissionCallback callback) {
        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            PermissionItem item = items.get(i);
            for (int j = 0; j < item.permissions.length; j++) {
                permissionList.add(item.permissions[j]);
            }
        }
        final String[] permissionArray = permissionList.toArray(new String[permissionList.size()]);
        recordSource(permissionArray, source);
        PermissionManager.with(context).request(permissionArray).setListener(new PermissionListener() {
            @Override
            public void onAccepted(String[] permissions) {
                if (callback != null) {
                    callback.onGranted(permissions);
                }
            }

            @Override
            public void onRejected(String[] permissions) {
                if (callback != null) {
                    callback.onDenied(permissions);
                }
            }

            @Override
            public void onRejectedForever(String[] rejectPermission) {
                super.onRejectedForever(rejectPermission);
                // onDenied fires once for each required item whose first permission appears in
                // rejectPermission. Two matching items give two calls with the same array, plus
                // one more if the user cancels the dialog. Only the first permission of each item
                // is compared.
                if (callback != null) {
                    for (int i = 0; i < items.size(); i++) {
                        PermissionItem item = items.get(i);
                        if (item.required) {
                            for (int j = 0; j < rejectPermission.length; j++) {
                                if (rejectPermission[j].equals(item.permissions[0])) {
                                    callback.onDenied(rejectPermission);
                                }
                            }
                        }
                    }
                }
                String title = context.getResources().getString(R.string.tips);
                String message = context.getResources().getString(R.string.permission_reject_no_remind);
                // Unlike the single-item path, this dialog is always shown.
                ConfirmDialog dialog = new ConfirmDialog(
                        context, title, message, new ConfirmDialog.Listener() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onDenied(rejectPermission);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        PermissionManager.with(context).openSettings(context, 1100);
                    }
                });
                dialog.show();
            }
        }).start();
    }

    private static void recordSource(String[] permissions, String source) {
    }
}
