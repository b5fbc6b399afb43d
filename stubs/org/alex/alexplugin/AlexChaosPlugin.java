// Stand-in for the maker's analytics JS plugin (org.alex, not served): a page's "Alex" calls log
// their event to logcat and are answered OK; nothing is uploaded.
package org.alex.alexplugin;

import android.content.Context;
import android.util.Log;

import com.chaos.library.CallbackContext;
import com.chaos.library.ChaosPlugin;
import com.chaos.library.PluginResult;
import com.chaos.library.engine.ChaosEngine;

import org.json.JSONObject;

public class AlexChaosPlugin extends ChaosPlugin {

    public AlexChaosPlugin(Context context, ChaosEngine engine) {
        super(context, engine);
    }

    @Override
    public String exec(String action, JSONObject args, CallbackContext callbackContext) {
        Log.i("AlexChaosPlugin", action + " " + args);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
        return null;
    }
}
