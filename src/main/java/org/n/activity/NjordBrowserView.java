/*
 * Frame layout that inflates the ActivityWebView with its progress bar, adds an initially hidden
 * error view handed to the web view, syncs account cookies, and installs DefJSCallGameImp as the
 * default bridge listener. Activities reach the web view through getWebView and forward back
 * presses and activity results through this view. Detaching the view from its window releases the
 * web view.
 */
package org.n.activity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.prime.story.android.R;
import story.presenter.CookieSyncHelper;

import org.tercel.libexportedwebview.widgets.BrowserProgressBar;

public class NjordBrowserView extends FrameLayout {

    private ActivityWebView webView;
    private View errorView;

    public NjordBrowserView(Context context) {
        super(context);
        initViews(context);
    }

    public NjordBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NjordBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.njord_webview_component, this);
        // The web view must be found before initErrorView, which passes the error view to it.
        webView = findViewById(R.id.lite_webview);
        BrowserProgressBar progressBar = findViewById(R.id.browser_progress_bar);
        webView.setProgressBar(progressBar);
        initErrorView();
        CookieSyncHelper.syncAccountCookies(context.getApplicationContext());

        // Callers may replace this listener later, as the activities do with
        // NjordWeb.jsCallGameListener.
        webView.setListener(new DefJSCallGameImp());
    }

    private void initErrorView() {
        // Inflated without a parent so it can be added to this frame layout below; with a null
        // root its layout parameters from the XML are dropped.
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.tersearch_error_view, null);
        errorView.setVisibility(GONE);
        addView(errorView);
        webView.setErrorView(errorView);
        View retryView = errorView.findViewById(R.id.error_retry_view);
        if (null != retryView) {
            // The retry view is optional in the layout; without it no retry handler is set.
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != webView) {
                        webView.retry();
                    }
                }
            });
        }
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }

    }

    public boolean goBackInWebView() {
        if (webView != null) {
            return webView.handleBack();
        }
        return false;
    }

    public ActivityWebView getWebView() {
        return webView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != webView) {
            webView.release();
        }
    }

    /**
     * The view must be non-null and have no parent yet; no retry handler is wired to it here.
     */
    public void setCustomErrorView(View view) {
        removeView(errorView);
        errorView = view;
        errorView.setVisibility(GONE);
        addView(errorView);
        webView.setErrorView(errorView);
    }
}
