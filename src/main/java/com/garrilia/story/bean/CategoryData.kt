/*
 * Result built by CategoryJsonDeserializer: three counters plus an optional category list.
 */
package com.garrilia.story.bean

data class CategoryData(
    val total: Int,
    val isEnd: Int,
    val nextFrom: Int,
    val classifyList: ArrayList<StoryCategory>?
)
