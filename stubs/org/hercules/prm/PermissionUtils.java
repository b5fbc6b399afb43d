/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): how a refusal stands
 * (1 = the user may be asked again, 2 = refused for good) and calls of the target's annotated result
 * methods.
 */
package org.hercules.prm;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PermissionUtils {
    public static final int DENIED_SOFT = 1;
    public static final int DENIED_FOREVER = 2;

    private PermissionUtils() {
    }

    public static int getDeniedState(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ? DENIED_SOFT : DENIED_FOREVER;
    }

    /**
     * Calls every method of the target that carries the annotation: one taking (int, String[]) gets
     * the request code and the permissions, one taking String[] the permissions, one without
     * parameters nothing.
     */
    public static void invokeAnnotated(Object target, int requestCode, Class<? extends Annotation> annotation,
            String[] permissions) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(annotation)) {
                    continue;
                }
                method.setAccessible(true);
                Class<?>[] params = method.getParameterTypes();
                try {
                    if (params.length == 2 && params[0] == int.class && params[1] == String[].class) {
                        method.invoke(target, requestCode, permissions);
                    } else if (params.length == 1 && params[0] == String[].class) {
                        method.invoke(target, (Object) permissions);
                    } else if (params.length == 0) {
                        method.invoke(target);
                    }
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException("Cannot call " + method, e);
                }
            }
        }
    }
}
