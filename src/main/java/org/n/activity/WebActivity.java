/*
 * Activity that builds a NjordBrowserView in code, wires its web view into the JSBuilder, loads
 * the url extra and then installs the global game listener if one was set. Unlike BaseBrowser, it
 * does not itself set an active id or forward pause and resume to the web view.
 */
package org.n.activity;

import android.os.Bundle;

import com.chaos.engine.js.builder.JSBuilder;
import com.chaos.library.api.ChaosDirector;

import org.n.account.core.ui.BaseActivity;

public class WebActivity extends BaseActivity {
    NjordBrowserView browserView;

    @Override
    protected boolean isWindowTranslucent() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (browserView != null && browserView.getWebView() != null) {
            // Back steps through web history first and closes the activity only when there is
            // none.
            if (browserView.getWebView().canGoBack()) {
                browserView.getWebView().goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browserView = new NjordBrowserView(this);
        setContentView(browserView);
        loadUrlFromIntent();
    }

    private void loadUrlFromIntent() {
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            ((JSBuilder) ChaosDirector.getInstance()
                .getBuilder(JSBuilder.class))
                .setWebView(browserView.getWebView())
                .setWebViewChrome(browserView.getWebView().getTercelWebChromeClient())
                .setWebViewClient(browserView.getWebView().getTercelWebViewCient())
                .setActivity(this)
                .buider();
            browserView.getWebView().loadUrl(url);
            // Set after loadUrl, so the default DefJSCallGameImp listener stays in place if no
            // global one exists.
            if (NjordWeb.jsCallGameListener != null) {
                browserView.getWebView().setListener(NjordWeb.jsCallGameListener);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
