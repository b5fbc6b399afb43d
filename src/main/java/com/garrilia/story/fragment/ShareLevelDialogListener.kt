package com.garrilia.story.fragment

import com.garrilia.story.dialog.ShareDialogListener
class ShareLevelDialogListener(val fragment: TemplateChildFragment) : ShareDialogListener {

    /**
     * Confirming sets isSharing; cancelling leaves it unchanged.
     */
    override fun onConfirm() {
        fragment.isSharing = true
    }

    override fun onCancel() {}

}
