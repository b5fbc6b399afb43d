/*
 * Groups a total, isEnd, nextFrom and a nullable templateList into one result.
 */
package com.garrilia.story.bean

data class MusicTemplateData(
    val total: Int,
    val isEnd: Int,
    val nextFrom: Int,
    val templateList: ArrayList<MusicTemplate>?
)
