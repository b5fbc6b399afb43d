package story.presenter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import com.garrilia.story.statistics.logClick

/**
 * Opens the web pages the app links to (terms, privacy, purchase, help) in the browser the user
 * picks, logging each click.
 */
object ClickTracker {

    fun openPage(context: Context, url: String?, @StringRes titleRes: Int) {
        if (url.isNullOrEmpty() || shouldSkipDialog(context)) return
        logClick("open_link", url = url)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val chooser = Intent.createChooser(intent, context.getString(titleRes))
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(chooser)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast(context, url, 0)
        }
    }

    fun openUrl(context: Context, url: String?, @StringRes titleRes: Int) = openPage(context, url, titleRes)

    fun openLink(context: Context, url: String?, @StringRes titleRes: Int) = openPage(context, url, titleRes)

    fun openNewUrl(context: Context, url: String?, @StringRes titleRes: Int) = openPage(context, url, titleRes)

    /**
     * True when the context is (or wraps) an activity that is going away, so no dialog or page
     * should be started from it.
     */
    fun shouldSkipDialog(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c is Activity && (c.isFinishing || c.isDestroyed)
    }
}
