/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): the listener of a
 * PermissionManager request: accepted, rejected (may be asked again), rejected for good.
 */
package org.hercules.prm;

public abstract class PermissionListener {
    public abstract void onAccepted(String[] permissions);

    public abstract void onRejected(String[] permissions);

    public void onRejectedForever(String[] permissions) {
    }
}
