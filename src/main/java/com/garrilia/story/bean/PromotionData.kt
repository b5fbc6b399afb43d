/*
 * Pairs a total count with a nullable list of PromotionInfo entries.
 */
package com.garrilia.story.bean

data class PromotionData(
    val totalCount: Int,
    val list: ArrayList<PromotionInfo>?
)
