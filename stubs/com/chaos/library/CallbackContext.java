// Stand-in for the Chaos JS bridge library (not served): answers one call of the page by calling
// window.chaosCallback(callbackId, status, message) in its web view.
package com.chaos.library;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class CallbackContext {

    private final String callbackId;
    private final WebView webView;

    public CallbackContext(String callbackId, WebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void sendPluginResult(PluginResult result) {
        if (webView == null || result == null) {
            return;
        }
        final String js = "window.chaosCallback && window.chaosCallback(" + JSONObject.quote(callbackId) + ","
                + JSONObject.quote(result.getStatus().name()) + ","
                + JSONObject.quote(result.getMessage() == null ? "" : result.getMessage()) + ")";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
