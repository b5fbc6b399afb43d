/*
 * One page of resource categories with its paging counters; classifyList may be null.
 */
package com.garrilia.story.bean

data class ResourceCategoryData(
    val total: Int,
    val isEnd: Int,
    val nextFrom: Int,
    val classifyList: ArrayList<ResourceCategory>?
)
