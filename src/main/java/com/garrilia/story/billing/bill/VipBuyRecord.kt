/*
 * One user's purchase order: status, payment and validity times, goods name, channel and price.
 */
package com.garrilia.story.billing.bill

data class VipBuyRecord(
    val userId: String,
    val orderId:String,
    val orderStatus:Int,
    val payTime:Long,
    val startTime:Long,
    val endTime:Long,
    val goodsName:String,
    val channelId:Int,
    val price:String
)
