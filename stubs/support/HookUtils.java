// Stand-in for the maker's method-hook framework ("support", not served). The real one patches
// methods natively; the JVM this build runs on offers no such patching, so a hook is checked
// against the method it names (a missing method throws, as the real one does) and recorded, and
// the method itself runs unchanged.
package support;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HookUtils {

    private static final Map<Method, Interceptor> hooks = new ConcurrentHashMap<>();

    private HookUtils() {
    }

    /**
     * typesAndHook: the method's parameter types, then the Interceptor.
     */
    public static void hookMethod(Class<?> type, String methodName, Object... typesAndHook) throws NoSuchMethodException {
        Class<?>[] params = new Class<?>[typesAndHook.length - 1];
        for (int i = 0; i < params.length; i++) {
            params[i] = (Class<?>) typesAndHook[i];
        }
        Method method = type.getDeclaredMethod(methodName, params);
        hooks.put(method, (Interceptor) typesAndHook[typesAndHook.length - 1]);
        Log.i("HookUtils", "hook recorded, not applied: " + type.getName() + "." + methodName + Arrays.toString(params));
    }
}
