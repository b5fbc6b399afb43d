/*
 * Holds a response with a log id, an integer code, a message and an integer data value.
 */
package com.garrilia.story.bean

data class FavoriteResult(
    val logId: String,
    val code: Int,
    val message: String,
    val data: Int,
)
