package org.n.chaos.plugin;

import com.chaos.library.CallbackContext;
import com.chaos.library.PluginResult;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Page calls that are answered later: report keeps the call's callback under its action, and
 * sendResult answers the waiting one of that action, once.
 */
public final class PluginManager2 {

    private static final PluginManager2 INSTANCE = new PluginManager2();

    private final ConcurrentHashMap<String, CallbackContext> pending = new ConcurrentHashMap<>();

    private PluginManager2() {
    }

    public static PluginManager2 getInstance() {
        return INSTANCE;
    }

    public void report(String action, CallbackContext callbackContext) {
        if (action != null && callbackContext != null) {
            pending.put(action, callbackContext);
        }
    }

    public void sendResult(String action, PluginResult result) {
        CallbackContext callback = action == null ? null : pending.remove(action);
        if (callback != null) {
            callback.sendPluginResult(result);
        }
    }
}
