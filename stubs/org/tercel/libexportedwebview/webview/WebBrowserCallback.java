// Stand-in for the tercel exported-webview library (not served): what a TercelWebView asks its
// screen about navigation.
package org.tercel.libexportedwebview.webview;

import android.webkit.WebView;

public interface WebBrowserCallback {

    /**
     * True when the screen handled the url itself and the view should not load it.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
