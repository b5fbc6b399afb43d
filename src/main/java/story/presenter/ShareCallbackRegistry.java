package story.presenter;

import com.chaos.library.CallbackContext;
import com.chaos.library.PluginResult;

import java.util.concurrent.ConcurrentHashMap;

/**
 * ShareCallbackRegistry is a class that provides a mechanism for registering and resolving
 * callbacks associated with share actions.
 *
 * It maintains a map of share actions to CallbackContext objects, allowing you to store
 * the callback context for each share action that you expect to receive a response for.
 *
 * You can register callbacks associated with share actions using the register() method,
 * resolve the callbacks later using the resolve() or resolveShareOk() methods,
 * and drop all of them using the clear() method.
 *
 * This class is implemented as a Singleton, so there should only be one instance of it throughout
 * the lifecycle of your application. You can access the instance using the getInstance()
 * method of the companion object.
 */
public final class ShareCallbackRegistry {
    /**
     * share 回调
     * 这里做了单例
     */
    private ShareCallbackRegistry() {
    }

    private final ConcurrentHashMap<String, CallbackContext> pendingCallbacks = new ConcurrentHashMap();
    public static final ShareCallbackRegistry.Companion Companion = new ShareCallbackRegistry.Companion();

    /**
     * Registers a new callback for the given share action.
     *
     * @param action    The share action to register the callback for.
     * @param callback  The CallbackContext to store for the given share action.
     */
    public final void register(String action, CallbackContext callback) {
        this.pendingCallbacks.put(action, callback);
    }

    /**
     * Clears all registered share actions and their associated callbacks from the registry.
     */
    public final void clear() {
        this.pendingCallbacks.clear();
    }

    /**
     * Resolves the callback associated with the given share action and sends the provided PluginResult.
     * If there is no callback associated with the share action, nothing happens.
     *
     * @param action  The share action to resolve the callback for.
     * @param result  The PluginResult to send to the callback.
     */
    public final void resolve(String action, PluginResult result) {
        if (action != null) {
            CallbackContext callback = (CallbackContext) this.pendingCallbacks.remove(action);
            if (callback != null) {
                callback.sendPluginResult(result);
            }

        }
    }

    /**
     * Resolves the callback associated with the given share action with a success message.
     * If there is no callback associated with the share action, nothing happens.
     *
     * @param action  The share action to resolve the callback for.
     */
    public final void resolveShareOk(String action) {
        if (action != null) {
            CallbackContext callback = (CallbackContext) this.pendingCallbacks.remove(action);
            if (callback != null) {
                callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "share ok"));
            }

        }
    }


    public static final class SingletonHolder {
        private static ShareCallbackRegistry instance;
        public static final ShareCallbackRegistry.SingletonHolder INSTANCE = new ShareCallbackRegistry.SingletonHolder();

        /**
         * ShareCallbackRegistry 类用于注册和解析与共享操作相关联的回调函数。
         * <p>
         * 提供的方法包括：
         * - register：注册一个与共享操作相关联的回调函数，并将其存储在 pendingCallbacks 中。
         * - clear：清空所有已注册的共享回调函数。
         * - resolve：解析与共享操作相关联的回调函数，并发送给定的结果。
         * - resolveShareOk：解析与共享操作相关联的回调函数，并发送一个成功的结果。
         * 该类使用线程安全的 ConcurrentHashMap 来存储回调函数。SingletonHolder 单例模式使实例在应用程序的生命周期内只被初始化一次。
         */
        private SingletonHolder() {
        }

        public final ShareCallbackRegistry getInstance() {
            return instance;
        }

        static {
            instance = new ShareCallbackRegistry();
        }
    }

    public static final class Companion {
        private Companion() {
        }


        public final ShareCallbackRegistry getInstance() {
            return ShareCallbackRegistry.SingletonHolder.INSTANCE.getInstance();
        }

    }

}
