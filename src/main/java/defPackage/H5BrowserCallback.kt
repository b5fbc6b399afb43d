package defPackage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import org.tercel.libexportedwebview.webview.SimpleWebBrowserCallback

/**
 * Navigation of the H5 purchase page: web links load in the page, other schemes (the pay apps'
 * weixin:// and alipays:// links) go to the app that handles them.
 */
class H5BrowserCallback(private val activity: Activity) : SimpleWebBrowserCallback() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
        }
        return true
    }
}
