package com.garrilia.story.vieka.widget

import android.app.Activity
import android.view.View

/**
 * The replace / crop choice over a clip of a make-same template (shown by TipPopup): confirm
 * replaces the clip, cancel crops it. Both are offered for every kind of file (fileType, see
 * MediaUtils): a make-same clip can always be cropped.
 */
object ReplaceBottomDialog {

    interface ReplaceActionListener : TipPopup.ActionListener

    fun show(activity: Activity, anchor: View, fileType: Int, listener: ReplaceActionListener) {
        TipPopup.companion.show(activity, anchor, false, listener)
    }

    fun dismiss() {
        TipPopup.getSharedPopup()?.dismiss()
        TipPopup.companion.dismissAll()
    }
}
