/*
 * Top-level Kotlin members that each forward their arguments unchanged to a static member of
 * VipHelperKt or VipGoodsGroupKt and return its result. The file's JvmName makes Java callers see
 * these members as the class VipHelper.
 */
@file:JvmName("VipHelper")

package com.garrilia.story.billing.bill

import android.content.Context

// Kotlin names of VipHelperKt's and VipGoodsGroupKt's members, which are Java.

val PAY_CHANNEL_WECHAT: Int get() = VipHelperKt.getPAY_CHANNEL_WECHAT()

/**
 * Each property read calls the Java getter again, so nothing is cached here.
 */
val PAY_CHANNEL_ZFB: Int get() = VipHelperKt.getPAY_CHANNEL_ZFB()

fun buildBuyParams(context: Context, goodsId: String, channelId: String, accountId: String): String =
    VipHelperKt.buildBuyParams(context, goodsId, channelId, accountId)

/**
 * The receiver Context is passed on as the first argument.
 */
fun Context.buildRecordParams(appId: String, page: Int, pageSize: Int): String =
    VipHelperKt.buildRecordParams(this, appId, page, pageSize)

fun buildRightAndInterestsParams(appId: String): String = VipHelperKt.buildRightAndInterestsParams(appId)

fun decryptBuyPurchase(vipPurchase: VipPurchase): String? = VipHelperKt.decryptBuyPurchase(vipPurchase)

fun decryptRightAndInterests(vipInterests: VipInterests): Pair<Int, Long>? =
    VipHelperKt.decryptRightAndInterests(vipInterests)

fun emptyVipBuyRecord(): VipBuyRecord = VipGoodsGroupKt.emptyVipBuyRecord()
