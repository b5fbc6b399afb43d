/*
 * Abstract activity base that hosts a NjordBrowserView. onCreate reads the url extra, lets the
 * subclass build the content view, binds the game listener and active id, wires the web view into
 * the JSBuilder, then loads the page. Back presses and activity results go to the browser view
 * first. WebView pause, resume and release are forwarded only when the SSO flag from
 * WebGlobalConfig is on.
 */
package org.n.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chaos.engine.js.builder.JSBuilder;
import com.chaos.library.api.ChaosDirector;

public abstract class BaseBrowser extends Activity {

    protected String url;
    protected NjordBrowserView browserView;

    protected boolean keepWebAlive = false;

    /**
     * Uses browserView without a null check, so createContentView must have assigned it before
     * onCreate calls this.
     */
    private void setupGameBridge() {
        if (getIntent() != null) {
            // A missing active_id extra gives -1, the same value onDestroy restores.
            int activeId = getIntent().getIntExtra("active_id", -1);
            JsCallManager.getInstance().setActiveId(activeId);
            if (NjordWeb.jsCallGameListener != null) {
                browserView.getWebView()
                    .setListener(NjordWeb.jsCallGameListener);
            }
        }
    }

    /**
     * Implementations must assign browserView as well as return the view to show, because onCreate
     * dereferences it right after.
     */
    protected abstract View createContentView();

    protected void readUrl(Intent intent) {
        // Reads the url extra from the activity's own intent, not from the argument.
        url = getIntent().getStringExtra("url");
    }

    public void loadUrl2() {
        browserView.getWebView().loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (browserView != null) {
            browserView.forwardActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onBackPressed() {
        boolean goBackInWebViewResult = false;
        if (browserView != null) {
            goBackInWebViewResult = browserView.goBackInWebView();
        }

        // The activity only closes when the web view had no history step to take.
        if (!goBackInWebViewResult) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readUrl(getIntent());
        setContentView(createContentView());
        setupGameBridge();

        ((JSBuilder) ChaosDirector.getInstance().getBuilder(JSBuilder.class))
            .setWebView(browserView.getWebView())
            .setWebViewChrome(browserView.getWebView().getTercelWebChromeClient())
            .setWebViewClient(browserView.getWebView().getTercelWebViewCient())
            .setActivity(this)
            .buider();
        loadUrl2();
        // Read after the page load starts; it gates the pause, resume and release forwarding
        // below.
        keepWebAlive = WebGlobalConfig.getInstance(getApplication())
            .isSsoEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsCallManager.getInstance().setActiveId(-1);
        if (keepWebAlive) {
            browserView.getWebView().release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (keepWebAlive) {
            browserView.getWebView().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keepWebAlive) {
            browserView.getWebView().onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
