/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): checks permissions
 * and asks for them through a permission proxy screen, telling the listener which were accepted,
 * rejected, or rejected for good.
 */
package org.hercules.prm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


public final class PermissionManager {
    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public PermissionState checkPermission(String permission) {
        return PermissionChecker.from(context).checkPermission(permission);
    }

    public PermissionState checkPermissions(String[] permissions) {
        return PermissionChecker.from(context).checkPermissions(permissions);
    }

    public Request request(String[] permissions) {
        return new Request(context, permissions);
    }

    public void openSettings(Context from, int requestCode) {
        PermissionSettings.with(context).open(from, requestCode);
    }

    public static final class Request {
        private final Context context;
        private final String[] permissions;
        private PermissionListener listener;

        Request(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public Request setListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        /** Answers at once when everything is already held; otherwise asks on a proxy screen. */
        public void start() {
            if (PermissionChecker.from(context).checkPermissions(permissions) == PermissionState.FLAG_PERMISSIOIN_ACCEPT) {
                if (listener != null) {
                    listener.onAccepted(permissions);
                }
                return;
            }
            long requestId = PermissionRequests.getInstance().newRequestId();
            PermissionRequests.getInstance().register(requestId, new PermissionCallback() {
                @Override
                public void onGranted(String[] granted) {
                    if (listener != null) {
                        listener.onAccepted(granted);
                    }
                }

                @Override
                public void onDenied(String[] denied) {
                    if (listener != null) {
                        listener.onRejectedForever(denied);
                    }
                }

                @Override
                public void onRationale(String[] denied) {
                    if (listener != null) {
                        listener.onRejected(denied);
                    }
                }
            });
            Intent intent = new Intent(context, PermissionActivityRegistry.getActivityClass());
            intent.putExtra(PermissionRequests.KEY_REQUEST_ID, requestId);
            intent.putExtra(PermissionRequests.KEY_PERMISSIONS, permissions);
            intent.putExtra(PermissionRequests.KEY_SOURCE, "manager");
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
