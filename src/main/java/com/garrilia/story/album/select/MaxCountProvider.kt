/*
 * Function object returning AppSettings' maximum count, which may be null.
 */
package com.garrilia.story.album.select

import story.presenter.AppSettings

internal object MaxCountProvider : () -> Int? {
    override fun invoke(): Int? = AppSettings.getMaxCount()
}
