// Stand-in for the Chaos JS bridge library (not served): base of the native plugins a page calls by
// name.
package com.chaos.library;

import android.content.Context;

import com.chaos.library.engine.ChaosEngine;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChaosPlugin {

    private final Context context;
    private final ChaosEngine engine;

    public ChaosPlugin(Context context, ChaosEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    public Context getContext() {
        return context;
    }

    public ChaosEngine getEngine() {
        return engine;
    }

    public String getVersion() {
        return "1.0.0";
    }

    /**
     * Runs one action; the returned text goes straight back to the page, results that come later
     * go through callbackContext.
     */
    public abstract String exec(String action, JSONObject args, CallbackContext callbackContext) throws JSONException;
}
