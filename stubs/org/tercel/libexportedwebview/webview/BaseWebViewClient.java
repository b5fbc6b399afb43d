// Stand-in for the tercel exported-webview library (not served): a WebViewClient that loads http(s)
// pages itself and hands other schemes (intent:, market:, ...) to the system.
package org.tercel.libexportedwebview.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }

    public boolean handleUrl(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file:") || url.startsWith("about:") || url.startsWith("javascript:")) {
            return false;
        }
        try {
            Intent intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
        return true;
    }
}
