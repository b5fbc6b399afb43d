/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): what a request's
 * target hears back. A soft denial (the user may still be asked) goes to onRationale; a nonzero
 * rationale state holds back the other callbacks while the target explains itself.
 */
package org.hercules.prm;

public interface PermissionCallback {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);

    default void onRationale(String[] permissions) {
    }

    default int getRationaleState() {
        return 0;
    }
}
