package com.garrilia.story.billing.bill

/**
 * 会员信息
 */
data class VipInterests(
    val timestamp:Long,
    val signature: String,
    val has: Int,
    val endTime:Long
)
