package com.garrilia.story.billing.bill

/**
 * Prices are strings, not numbers; extra may be null.
 */
data class VipGoods(
    val equityId: String,//权益id
    val goodsId: String,
    val goodsName:String,//商品名称
    val price:String,//当前价格
    val oriPrice:String,//原价格
    val disPrice:String,//折扣价格
    val days:Int,//有效天数
    val flags:List<String>,//标注
    val images:String,//权益漫画
    val extra: GoodExtra?//扩展字段
)
