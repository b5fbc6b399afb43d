// Stand-in for the Chaos JS bridge library (not served): sets up a web view's clients and puts a
// ChaosEngine with the registered plugins into it as window.chaos.
package com.chaos.engine.js.builder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.chaos.library.ChaosPlugin;
import com.chaos.library.engine.ChaosEngine;

import java.util.HashMap;
import java.util.Map;

public class JSBuilder {

    private WebView webView;
    private Activity activity;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private final Map<String, Class<? extends ChaosPlugin>> plugins = new HashMap<>();
    private ChaosEngine engine;

    public JSBuilder setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public JSBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public JSBuilder setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        return this;
    }

    public JSBuilder setWebViewChrome(WebChromeClient client) {
        this.webChromeClient = client;
        return this;
    }

    public JSBuilder registerChaosPlugIn(String name, Class<? extends ChaosPlugin> type) {
        plugins.put(name, type);
        return this;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public JSBuilder buider() {
        if (webView == null) {
            return this;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        engine = new ChaosEngine(activity, webView, plugins);
        webView.addJavascriptInterface(engine, "chaos");
        return this;
    }

    public void destroy() {
        if (webView != null) {
            webView.removeJavascriptInterface("chaos");
        }
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }
}
