package com.garrilia.story.fragment

import com.garrilia.story.dialog.ShareDialogListener
class ShareConfirmDialogListener(val fragment: TemplateChildFragment) : ShareDialogListener {

    /**
     * Confirming sets pendingPress; cancelling leaves it unchanged.
     */
    override fun onConfirm() {
        fragment.pendingPress = true
    }

    override fun onCancel() {}

}
