/*
 * Receives the outcome of a permission request, with the permission names each branch concerns.
 */
package com.garrilia.story.permission;

public interface PermissionCallback {
    void onGranted(String[] permissions);

    void onDenied(String[] permissions);

}
