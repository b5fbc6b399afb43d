/*
 * Opens the address from the "uri" extra in a WebView and logs an ad impression on every resume
 * and an ad close when finishAc runs. onCreate reads the extras, configures the settings, installs
 * WebClient and then loads the page, so the settings and client are in place before the first
 * request. WebClient keeps link navigation inside the same view and asks the user whether to
 * continue when an SSL error occurs. onDestroy blanks, detaches and destroys the WebView before
 * the activity itself is destroyed.
 */
package com.veltatix.myvideo.activity

import android.content.DialogInterface
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import cn.prime.story.android.R
import com.garrilia.story.base.activity.BaseActivity
import com.garrilia.story.statistics.logAdClose
import com.garrilia.story.statistics.logAdImpression

/**
 * 广告跳转的
 */
class ADWebActivity : BaseActivity() {

    /**
     * Nullable so onDestroy can drop it after destroying it; every use goes through a safe call,
     * so lifecycle calls after that do nothing.
     */
    private var webView: WebView? = null
    private var uri: String? = null
    private var fromSource: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d)
        // If the extras or the "uri" key are missing, uri stays null and loadPage loads nothing.
        if (intent != null && intent.extras != null) {
            uri = intent.extras?.getString("uri")
            fromSource = intent.extras?.getString("fromsource_h5")
        }

        webView =findViewById(R.id.ak4)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initWebSettings()
        setupWebViewClient()
        loadPage()
    }

    override fun onResume() {
        webView?.onResume()
        // This runs on every resume, so returning from the background logs the impression again.
        logAdImpression("H5-interstitial",fromSource)
        super.onResume()
    }

    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }



    private fun initWebSettings() {
        val settings = webView?.settings
        settings?.domStorageEnabled = true
        // mixedContentMode exists only from Lollipop on, and the null check also lets settings be
        // smart-cast for the assignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&&settings!=null) {
            settings.mixedContentMode = 0
        }
        settings?.javaScriptEnabled=true
        settings?.blockNetworkImage=false
        settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings?.domStorageEnabled = true
        settings?.saveFormData = false
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true
    }

    protected fun setupWebViewClient() {
        webView?.webViewClient = WebClient()
    }

    private class WebClient : WebViewClient() {

        /**
         * Loading the url into the same view and returning true keeps every clicked link inside
         * this WebView instead of handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }



        /**
         * The load waits until the user picks a button: the positive button calls proceed and the
         * negative one calls cancel on the same handler.
         */
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val builder = AlertDialog.Builder(view.context)
            builder.setMessage(R.string.x2)
            builder.setPositiveButton(
                R.string.ej
            ) { dialog, which -> proceedSslError(handler, dialog, which) }
            builder.setNegativeButton(
                R.string.d
            ) { dialog, which -> cancelSslError(handler, dialog, which) }
            val dialog = builder.create()
            dialog.show()
        }

        private fun proceedSslError(handler: SslErrorHandler, dialog: DialogInterface, which: Int) {
            handler.proceed()
        }

        private fun cancelSslError(handler: SslErrorHandler, dialog: DialogInterface, which: Int) {
            handler.cancel()
        }
    }

    private fun loadPage() {
        uri?.let { webView?.loadUrl(it) }
    }

    override fun onDestroy() {
        // The page is replaced with empty HTML and the history is cleared, then the view is
        // removed from its parent before destroy() and the field is nulled.
        webView?.let { it ->
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.tag = null
            it.clearHistory()
            (it.parent as ViewGroup).removeView(it)
            it.destroy()
            webView = null
        }
        super.onDestroy()
    }

    fun finishAc(view: View) {
        // Logged with the same placement name and source as the impression in onResume.
        logAdClose("H5-interstitial",fromSource)
        finish()
    }

}
