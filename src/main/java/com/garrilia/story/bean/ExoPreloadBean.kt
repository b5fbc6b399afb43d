/*
 * Holds one preload entry: a url, an Int slice, and an isM3u8 flag that defaults to true.
 */
package com.garrilia.story.bean

data class ExoPreloadBean(
    val url: String,
    val slice: Int,
    val isM3u8: Boolean = true,
)
