// Stand-in for the tercel exported-webview library (not served): a callback that lets the view
// load every url.
package org.tercel.libexportedwebview.webview;

import android.webkit.WebView;

public class SimpleWebBrowserCallback implements WebBrowserCallback {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
