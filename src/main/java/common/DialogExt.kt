package common

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import story.presenter.DialogUtils

/**
 * Dismisses the dialog if it shows; nothing for null or a dialog whose window is gone.
 */
fun Dialog?.dismissSafely() {
    DialogUtils.dismissSafely(this)
}

/**
 * Dismisses the dialog fragment if it is added, allowing state loss.
 */
fun DialogFragment?.dismissSafely() {
    DialogUtils.dismissSafely(this)
}

/**
 * Shows the dialog when hidden and dismisses it when shown.
 */
fun Dialog?.toggleSafely() {
    if (this == null) return
    if (isShowing) DialogUtils.dismissSafely(this) else DialogUtils.showSafely(this)
}
