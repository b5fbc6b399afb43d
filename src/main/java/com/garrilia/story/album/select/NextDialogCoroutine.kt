/*
 * Activity extension that only dismisses the activity's loading dialog.
 */
package com.garrilia.story.album.select

import story.presenter.DialogUtils

@Suppress("NOTHING_TO_INLINE")
internal inline fun AlbumSelectActivity.nextDialogCoroutine() {
    DialogUtils.dismiss(getLoadingDialog())
}
