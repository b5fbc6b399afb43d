/*
 * Logs a preview show event for one item, with position "1" for a video and "0" otherwise.
 */
package com.garrilia.story.album.select

import com.garrilia.story.album.loader.Item
import com.garrilia.story.statistics.logShow

internal class PreviewStatisticsAction(private val item: Item) : () -> Unit {
    override fun invoke() {
        logShow(
            evNm = "pg_album_detail_preview",
            pos = if (item.isVideo())"1" else "0"
        )
    }
}
