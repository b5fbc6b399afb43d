/*
 * Suspending activity extension that returns awaitTemplateDeal's flag and throwable pair.
 */
package com.garrilia.story.album.select

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun AlbumSelectActivity.templatesDealCoroutine(): Pair<Boolean, Throwable?> {
    return awaitTemplateDeal()
}
