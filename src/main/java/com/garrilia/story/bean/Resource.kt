package com.garrilia.story.bean

/**
 * A downloadable material (filter, font, sticker, transition, animation) of the resource lists;
 * path is where it lies once downloaded.
 */
data class Resource(
    var id: Long = 0L,
    var name: String = "",
    var previewUrl: String = "",
    var zipUrl: String = "",
    var resourceType: Long = -1L,
    var fileSize: String = "",
    var path: String? = null
) {
    var minorName: String? = null

    @Transient
    var isDownloading: Boolean = false
}
