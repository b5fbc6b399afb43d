/*
 * Lets any Context show a string-resource toast by delegating to ToastUtils.
 */
package story.presenter

import android.content.Context
import androidx.annotation.StringRes

fun Context.showToast(@StringRes resId: Int) {
    ToastUtils.showToast(this, resId)
}
