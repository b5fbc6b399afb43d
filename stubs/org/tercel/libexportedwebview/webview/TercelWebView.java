// Stand-in for the tercel exported-webview library (not served): a WebView with its own clients that
// drive a progress bar and an error view, ask a WebBrowserCallback about navigation, go back in
// history and release themselves.
package org.tercel.libexportedwebview.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.tercel.libexportedwebview.widgets.BrowserProgressBar;

public class TercelWebView extends WebView {

    private BrowserProgressBar progressBar;
    private View errorView;
    private WebBrowserCallback browserCallback;
    private boolean loadFailed;

    private final WebViewClient viewClient = new BaseWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (browserCallback != null && browserCallback.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            if (progressBar != null) {
                progressBar.setLoadProgress(0);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressBar != null) {
                progressBar.setLoadProgress(100);
            }
            if (errorView != null) {
                errorView.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                loadFailed = true;
            }
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setLoadProgress(newProgress);
            }
        }
    };

    public TercelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TercelWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWebViewClient(viewClient);
        setWebChromeClient(chromeClient);
    }

    public WebViewClient getTercelWebViewCient() {
        return viewClient;
    }

    public WebChromeClient getTercelWebChromeClient() {
        return chromeClient;
    }

    public void setProgressBar(BrowserProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setBrowserCallback(WebBrowserCallback callback) {
        this.browserCallback = callback;
    }

    public void retry() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        reload();
    }

    /**
     * For a file chooser the page opened; this view opens none.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Goes back one page; false when there is none.
     */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void release() {
        stopLoading();
        destroy();
    }
}
