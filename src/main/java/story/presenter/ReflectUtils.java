/*
 * Calls a public static method by class and method name through reflection. Any exception from the
 * lookup or the call passes to the caller.
 */
package story.presenter;

import java.lang.reflect.Method;

public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Object invokeStatic(String className, String methodName) throws Exception {
        return invokeStatic(className, methodName, new Class[0], new Object[0]);
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        // getMethod finds only public methods. The null receiver works because the method is
        // static.
        Method method = Class.forName(className).getMethod(methodName, types);
        return method.invoke(null, args);
    }
}
