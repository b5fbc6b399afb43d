// Stand-in for the Chaos JS bridge library (not served): the object a page reaches as
// window.chaos; exec(plugin, action, argsJson, callbackId) runs a registered plugin.
package com.chaos.library.engine;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.chaos.library.CallbackContext;
import com.chaos.library.ChaosPlugin;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ChaosEngine {

    private final Activity activity;
    private final WebView webView;
    private final Map<String, Class<? extends ChaosPlugin>> pluginClasses;
    private final Map<String, ChaosPlugin> plugins = new HashMap<>();

    public ChaosEngine(Activity activity, WebView webView, Map<String, Class<? extends ChaosPlugin>> pluginClasses) {
        this.activity = activity;
        this.webView = webView;
        this.pluginClasses = pluginClasses;
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    private synchronized ChaosPlugin plugin(String name) throws Exception {
        ChaosPlugin plugin = plugins.get(name);
        if (plugin == null) {
            Class<? extends ChaosPlugin> type = pluginClasses.get(name);
            if (type == null) {
                return null;
            }
            plugin = type.getConstructor(android.content.Context.class, ChaosEngine.class).newInstance(activity, this);
            plugins.put(name, plugin);
        }
        return plugin;
    }

    @JavascriptInterface
    public String exec(String pluginName, String action, String args, String callbackId) {
        try {
            ChaosPlugin plugin = plugin(pluginName);
            if (plugin == null) {
                return null;
            }
            JSONObject json = args == null || args.isEmpty() ? new JSONObject() : new JSONObject(args);
            return plugin.exec(action, json, new CallbackContext(callbackId, webView));
        } catch (Exception e) {
            Log.w("ChaosEngine", "exec " + pluginName + "." + action, e);
            return null;
        }
    }

    public void destroy() {
        plugins.clear();
    }
}
