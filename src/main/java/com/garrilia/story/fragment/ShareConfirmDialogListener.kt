package com.garrilia.story.fragment

import com.garrilia.story.dialog.ShareDialogListener
class ShareConfirmDialogListener(val fragment: TemplateChildFragment) : ShareDialogListener {

    /**
     * Confirming sets isSharing; cancelling leaves it unchanged.
     */
    override fun onConfirm() {
        fragment.isSharing = true
    }

    override fun onCancel() {}

}
