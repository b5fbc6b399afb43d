package com.garrilia.story.billing.bill

import story.presenter.AdIds
import story.presenter.AppContext
import story.presenter.PropertyConfig

// Billing settings from the cloud-delivered "billing.prop" (or its copy in assets), with the
// defaults below when a key is missing.

private fun billingProp() = PropertyConfig(AppContext.getContext(), "billing.prop", "UTF-8", true)

/** Subscription ids, in the order the pro placements list them. */
fun getSkusOrderFromPro(): String = billingProp().getString("skus.order.pro", "subs_month,subs_year")

/** Subscription ids, in the order the editor placements list them. */
fun getSkusOrderFromEdit(): String = billingProp().getString("skus.order.edit", "subs_month,subs_year")

fun getPlanNameFromPro(): String = billingProp().getString("plan.name.pro", "pro")

fun getPlanNameFromEdit(): String = billingProp().getString("plan.name.edit", "edit")

/** One-time purchases that remove ads, comma separated; null when none are set. */
fun getRemoveAdsInAppIds(): String? = billingProp().getString("remove.ads.inapp.ids", null)

/** Whether VIP templates may also be unlocked by watching a reward video. */
fun isVideoVipType(): Boolean = billingProp().getInt("video.vip.type", 0) == 1

/** The H5 purchase page; by default the one the app's server serves. */
fun getPurchaseCnUrl(): String = billingProp().getString("purchase.cn.url", serverPage("h5/vip/index.html"))

/** The H5 purchase page in its pop-up form. */
fun getPurchasePopCnUrl(): String = billingProp().getString("purchase.pop.cn.url", serverPage("h5/vip/pop.html"))

private fun serverPage(path: String): String = AdIds.getBaseUrl().trimEnd('/') + "/" + path

/** The "share to get a day of VIP" promotion. */
fun isShareOneDayVipEnabled(): Boolean = billingProp().getInt("share.one.day.vip", 0) == 1
