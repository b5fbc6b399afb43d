/*
 * Process-wide holder of one pending JavaScript function call and the WebView to run it in.
 * setJsFunction stores a javascript: script, setWebView picks the target, and invokeJs fills in
 * the arguments and runs it. reset clears both the script and the view.
 */
package org.n.activity;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class JsCallManager {
    private String pendingScript;

    private JsCallManager() {
    }

    private int activeId = -1;

    public static JsCallManager getInstance() {
        return Holder.INSTANCE;
    }

    public JsCallManager setActiveId(int activeId) {
        this.activeId = activeId;
        return this;

    }

    private WebView webView;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setJsFunction(String function) {
        if (TextUtils.isEmpty(function)) {
            return;
        }

        // A bare name gets empty parentheses, e.g. "onScore" becomes "javascript:onScore()"; a
        // name already ending in ")" is kept as given.
        if (!function.endsWith(")")) {
            pendingScript = "javascript:" + function + "()";
        } else {
            pendingScript = "javascript:" + function;
        }

    }


    public void reset() {
        webView = null;
        pendingScript = null;
    }

    public void invokeJs(String params) {
        if (TextUtils.isEmpty(pendingScript)) {
            return;
        }
        String script = pendingScript;
        if (!TextUtils.isEmpty(params)) {
            String rs = TextUtils.concat("(", params, ")").toString();
            // Every "()" in the script is replaced, so params "5" turns "javascript:onScore()"
            // into "javascript:onScore(5)"; a stored call that already has arguments normally
            // contains no "()" and runs unchanged.
            script = script.replace("()", rs);
        }
        if (webView == null) {
            return;
        }
        if (webView instanceof ActivityWebView) {
            ((ActivityWebView) webView).runJavascript(script);
            return;
        }
        // evaluateJavascript exists from KitKat on; older versions run the javascript: URL through
        // loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    onResult(value);
                }

                public void onResult(String result) {

                }

            });
        } else {
            webView.loadUrl(script);
        }
    }


    /**
     * The instance is built when Holder is first initialized, which happens on the first
     * getInstance call.
     */
    static class Holder {
        public static JsCallManager INSTANCE = new JsCallManager();
    }

}
