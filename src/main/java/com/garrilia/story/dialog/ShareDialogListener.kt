package com.garrilia.story.dialog

/**
 * What a share dialog tells its host: the share went through or failed, the user confirmed or
 * cancelled, the dialog went away. Every callback is optional.
 */
interface ShareDialogListener {
    fun onSuccess() {}

    fun onFailure() {}

    fun onShareSuccess() {}

    fun onConfirm() {}

    fun onCancel() {}

    fun onDismiss() {}
}
