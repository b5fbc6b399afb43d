/*
 * Groups the goods sold under one equity, identified by its id and name.
 */
package com.garrilia.story.billing.bill

data class VipGoodsGroup(
    val equityId: String,//权益id
    val equityName: String,//权益名称
    val goods: List<VipGoods>
)
