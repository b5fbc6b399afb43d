package com.garrilia.story.fragment

import story.presenter.ShareDialogListener
class ShareLevelDialogListener(val fragment: TemplateChildFragment) : ShareDialogListener {

    /**
     * Confirming sets pendingPress; cancelling leaves it unchanged.
     */
    override fun onConfirm() {
        fragment.pendingPress = true
    }

    override fun onCancel() {}

}
