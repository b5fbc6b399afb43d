/*
 * Extra display strings for a good; only underline is non-null.
 */
package com.garrilia.story.billing.bill

data class GoodExtra(
    val oriPriceDesc:String?,
    val underline:String,
    val minorTitle:String?,
    val goodsNameDesc:String?
)
