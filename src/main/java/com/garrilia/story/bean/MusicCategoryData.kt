/*
 * Holds a possibly null list of music categories alongside total, isEnd and nextFrom counters.
 */
package com.garrilia.story.bean

data class MusicCategoryData(
    val total: Int,
    val isEnd: Int,
    val nextFrom: Int,
    val classifyList: ArrayList<MusicCategory>?
)
