/*
 * Defines the product id strings for subscriptions and one-time purchases and hands out fixed id
 * lists for billing queries. getSubsByFrom picks a comma-separated, ordered id string according to
 * the screen a purchase is shown from, then splits it into subscription and one-time lists.
 * getPlanName uses a similar grouping of sources to pick a plan name. A discount start time is
 * kept in preferences under "subs_discount_time", where zero means not yet set.
 */
package com.garrilia.story.billing.bill

import story.presenter.AppSettings
import story.presenter.PrefsUtils

object GoodIdFactory{
    const val SUBS_WEEKLY = "subs_week"
    const val SUBS_MONTHLY = "subs_month"
    const val SUBS_YEARLY = "subs_year"
    const val SUBS_YEAR_NEW = "subs_year_new"
    const val SUBS_YEARLY_INVITE = "subs_yearly_invite"
    const val SUBS_QUARTERLY = "subs_quarterly"
    const val SUBS_HALF_YEARLY = "subs_half_yearly"
    const val SUBS_YEARLY_HALF_DISCOUNT = "subs_yearly_blackfriday_offer"
    const val INAPP_ONE_TIME="vieka_app_one_time_purchase"
    const val INAPP_REMOVE_ADS="inapp_remove_ads"


    /**
     * Covers weekly, monthly, yearly and the new yearly id only; the quarterly, half-yearly,
     * invite and offer ids are not included.
     */
    @JvmStatic
    fun getAllSubsPurchaseList():List<String>{
        val list = ArrayList<String>()
        list.add(SUBS_WEEKLY)
        list.add(SUBS_MONTHLY)
        list.add(SUBS_YEARLY)
        list.add(SUBS_YEAR_NEW)
        return list
    }
    @JvmStatic
    fun getAllInAppPurchaseList():List<String> = listOf(INAPP_ONE_TIME,INAPP_REMOVE_ADS)


    @JvmStatic
    fun getSubsPurchaseList():List<String>{
        val list = ArrayList<String>()
        list.add(SUBS_MONTHLY)
        list.add(SUBS_YEARLY)
        return list
    }
    @JvmStatic
    fun getDiscountSubsPurchaseList():List<String> = listOf(SUBS_YEAR_NEW)

    /**
     * Returns both the one-time and the remove-ads ids.
     */
    @JvmStatic
    fun getInAppPurchaseList():List<String>{
        val list = ArrayList<String>()
        list.add(INAPP_ONE_TIME)
        return listOf(INAPP_ONE_TIME,INAPP_REMOVE_ADS)
    }
    fun getPermanentlyNoAdsList():List<String> = listOf(INAPP_REMOVE_ADS)
    @JvmStatic
    fun getInAppAcknowledgePurchaseList():List<String> = listOf(INAPP_ONE_TIME,INAPP_REMOVE_ADS)


    /**
     * Writes the current time only while the stored value is zero, so repeated calls keep the
     * first recorded time.
     */
    fun initTime(){
        if (PrefsUtils.getLong("subs_discount_time")==0L){
            PrefsUtils.putLong("subs_discount_time",System.currentTimeMillis())
        }
    }

    /**
     * Same zero-means-unset rule as initTime; on the first call it stores the current time and
     * also returns it.
     */
    fun getInitTime():Long{
        val time = PrefsUtils.getLong("subs_discount_time")
        if (time ==0L){
            PrefsUtils.putLong("subs_discount_time", System.currentTimeMillis())
            return System.currentTimeMillis()
        }
        return  time
    }

     /**
      * Cuts at the first "(" and trims, e.g. "Premium (Story)" becomes "Premium"; empty titles and
      * titles without "(" come back unchanged.
      */
     fun getSkuDetailTitle(title:String): String {
        if (title.isEmpty()) return title
        if (!title.contains("(")) return title
        val index = title.indexOf("(")
        val newTitle = title.substring(0,index)
        return newTitle.trim()
    }

    /**
     * @param from 展示的位置
     * @return Pair<订阅,一次性商品>
     */
    fun getSubsByFrom(from:String):Pair<List<String>,List<String>>{
        val subList = ArrayList<String>()
        val inAppList = ArrayList<String>()
        // "icon", "no_ads", "push", "download_template" and "profiles" share the
        // getSkusOrderFromPro order, "cold_boot" reads the "subs_year" setting, and every other
        // source uses getSkusOrderFromEdit.
        val skus = when (from) {
            "icon" -> getSkusOrderFromPro().split(",")
            "no_ads" -> getSkusOrderFromPro().split(",")
            "push" -> getSkusOrderFromPro().split(",")
            "download_template" -> getSkusOrderFromPro().split(",")
            "profiles" -> getSkusOrderFromPro().split(",")
            "cold_boot" -> {
                AppSettings.getString("subs_year").split(",")
            }
            else -> {
                getSkusOrderFromEdit().split(",")
            }
        }
        // Only INAPP_ONE_TIME counts as one-time; every other token, including INAPP_REMOVE_ADS or
        // the single empty token that splitting an empty string produces, goes to the subscription
        // list.
        skus.forEach {
            if (it == INAPP_ONE_TIME){
                inAppList.add(it)
            }else{
                subList.add(it)
            }
        }

        if (inAppList.isEmpty() && subList.isEmpty()){
            return Pair(getSubsPurchaseList(), inAppList)
        }

        return Pair(subList,inAppList)
    }

    /**
     * Unlike getSubsByFrom, "cold_boot" has no branch of its own here, so it falls through to
     * getPlanNameFromEdit.
     */
    fun getPlanName(from:String):String{
        return when (from) {
            "icon" -> getPlanNameFromPro()
            "no_ads" -> getPlanNameFromPro()
            "push" -> getPlanNameFromPro()
            "download_template" -> getPlanNameFromPro()
            "profiles" -> getPlanNameFromPro()
            else -> {
                getPlanNameFromEdit()
            }
        }
    }


    /**
     * Null when getRemoveAdsInAppIds returns null; otherwise the ids split on commas, e.g. "a,b"
     * gives [a, b].
     */
    fun getInAppIdsForRemoveAds():List<String>?{
        return getRemoveAdsInAppIds()?.split(",")
    }

}
