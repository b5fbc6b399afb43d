/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): chooses which of the
 * app's three permission proxy screens runs a request, preferring one that is not already open.
 */
package org.hercules.prm;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import defPackage.PermissionProxyActivity;
import defPackage.PermissionProxyAltActivity;
import defPackage.PermissionProxyLegacyActivity;

public final class PermissionActivityRegistry {
    private static final Set<Class<?>> alive = new HashSet<>();

    private PermissionActivityRegistry() {
    }

    public static synchronized Class<? extends Activity> getActivityClass() {
        if (!alive.contains(PermissionProxyActivity.class)) {
            return PermissionProxyActivity.class;
        }
        if (!alive.contains(PermissionProxyAltActivity.class)) {
            return PermissionProxyAltActivity.class;
        }
        return PermissionProxyLegacyActivity.class;
    }

    public static synchronized void onCreated(Class<?> activityClass) {
        alive.add(activityClass);
    }

    public static synchronized void onDestroyed(Class<?> activityClass) {
        alive.remove(activityClass);
    }
}
