package com.garrilia.story.bean

/**
 * One page of search results: templateList for a search, items for the recommended list shown
 * before one.
 */
data class SearchDataResult(
    val total: Int,
    val isEnd: Int,
    val nextFrom: Int,
    val version: Long,
    val templateList: ArrayList<Story>?,
    val items: ArrayList<Story>?
)
