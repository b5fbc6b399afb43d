package com.garrilia.story.billing.bill

/**
 * 会员订单信息
 */
data class VipPurchase(
    val timestamp: Long, //时间戳
    val signature: String,
    val prepayid: String
)
