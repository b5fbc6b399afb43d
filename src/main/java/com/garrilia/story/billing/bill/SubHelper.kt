package com.garrilia.story.billing.bill

import com.garrilia.story.base.net.NetApi
import com.garrilia.story.base.net.NetCache
import com.garrilia.story.base.net.NetData
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import story.presenter.AccountStore
import story.presenter.AppContext
import story.presenter.PrefsUtils

/**
 * The user's VIP state. Rights come only from the stream server's answer to /stream/v3/has,
 * and only when its signature verifies with the app's public key (decryptRightAndInterests);
 * they are kept in prefs (key_vip_status, key_vip_end_time). Besides them: a year granted by an
 * H5 award (halloween_activity_vip_total_time, counted from when it is first seen) and the
 * in-memory state a finished payment sets until the server is asked again.
 */
object SubHelper {

    private const val KEY_STATUS = "key_vip_status"
    private const val KEY_END_TIME = "key_vip_end_time"
    private const val KEY_UPDATE_TIME = "vip_prop_update_time"
    private const val KEY_AWARD_TOTAL = "halloween_activity_vip_total_time"
    private const val KEY_AWARD_START = "halloween_activity_vip_start_time"
    private const val KEY_LAUNCH_TIME = "sub_app_launch_time"
    private const val KEY_LAST_LAUNCH_TIME = "sub_app_last_launch_time"

    /** checkVip asks the server at most this often; checkVipState always asks. */
    private const val CHECK_INTERVAL = 6 * 60 * 60 * 1000L

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val interestsType = object : TypeToken<NetData<VipInterests>>() {}.type

    @Volatile
    private var vipInMem = false
    @Volatile
    private var vipStatus = -1
    @Volatile
    private var vipEndTime = 0L

    private fun loadState() {
        if (vipStatus < 0) {
            vipEndTime = PrefsUtils.getLongOrDefault(KEY_END_TIME, 0L)
            vipStatus = PrefsUtils.getIntOrDefault(KEY_STATUS, 0)
        }
    }

    /**
     * Re-reads the stored rights, after SubscriptionPresenter or a check wrote them.
     */
    @JvmStatic
    fun updateVipState() {
        vipStatus = -1
        loadState()
    }

    /**
     * Paid rights: a subscription until its end time, or a purchase without one.
     */
    private fun hasPaidRights(): Boolean {
        loadState()
        if (vipStatus != 1) return false
        return vipEndTime <= 0L || vipEndTime > System.currentTimeMillis()
    }

    private fun hasAwardRights(): Boolean {
        val total = PrefsUtils.getLongOrDefault(KEY_AWARD_TOTAL, 0L)
        if (total <= 0L) return false
        var start = PrefsUtils.getLongOrDefault(KEY_AWARD_START, 0L)
        if (start <= 0L) {
            start = System.currentTimeMillis()
            PrefsUtils.put(KEY_AWARD_START, start)
        }
        return System.currentTimeMillis() < start + total
    }

    @JvmStatic
    fun isVip(): Boolean = vipInMem || hasPaidRights() || hasAwardRights()

    /**
     * Ads go away for paid VIPs only; an award's VIP unlocks templates but keeps the ads.
     */
    @JvmStatic
    fun isRemoveAdVip(): Boolean = vipInMem || hasPaidRights()

    /**
     * What H5 pages are told: paid VIP.
     */
    @JvmStatic
    fun isNormalVipForH5(): Boolean = isRemoveAdVip()

    /**
     * A purchase that does not run out.
     */
    @JvmStatic
    fun hasInApp(): Boolean {
        loadState()
        return vipStatus == 1 && vipEndTime <= 0L
    }

    /**
     * For statistics: "2" paid VIP, "1" VIP by award, "0" none.
     */
    @JvmStatic
    fun getUserLevel(): String = when {
        isRemoveAdVip() -> "2"
        isVip() -> "1"
        else -> "0"
    }

    /**
     * A payment just went through; counts as VIP until the rights check answers.
     */
    @JvmStatic
    fun setVipInMem(vip: Boolean) {
        vipInMem = vip
    }

    @JvmStatic
    fun setAppLaunchTime() {
        PrefsUtils.put(KEY_LAST_LAUNCH_TIME, PrefsUtils.getLongOrDefault(KEY_LAUNCH_TIME, 0L))
        PrefsUtils.put(KEY_LAUNCH_TIME, System.currentTimeMillis())
    }

    /**
     * The cold-boot subscription page is for users without VIP, from their second launch on.
     */
    @JvmStatic
    fun checkShowColdBootSubPage(): Boolean =
        !isVip() && PrefsUtils.getLongOrDefault(KEY_LAST_LAUNCH_TIME, 0L) > 0L

    /**
     * Whether the share page offers a day of VIP for sharing: only to users without VIP, and only
     * while the promotion is on.
     */
    @JvmStatic
    fun checkShareGetOneDayVip(): Boolean = !isVip() && isShareOneDayVipEnabled()

    /**
     * Asks the server for the rights at launch, unless it was asked a short while ago.
     */
    @JvmStatic
    fun checkVip(appId: String) {
        val last = PrefsUtils.getLongOrDefault(KEY_UPDATE_TIME, 0L)
        if (System.currentTimeMillis() - last < CHECK_INTERVAL) {
            updateVipState()
            return
        }
        checkVipState(appId)
    }

    /**
     * Asks the server for the signed-in user's rights; a guest without an account keeps the
     * stored state.
     */
    @JvmStatic
    fun checkVipState(appId: String) {
        scope.launch {
            val supaNo = AccountStore.getAccount(AppContext.getContext())?.supaNo
            if (supaNo.isNullOrEmpty()) return@launch
            try {
                val response = NetApi.getInstance()
                    .hasPurchased(supaNo, buildRightAndInterestsParams(appId)).execute()
                if (!response.isSuccessful) return@launch
                val netData: NetData<VipInterests>? = NetCache.parseNetData(
                    response.body().toString(), GsonBuilder().setLenient().create(), interestsType)
                val interests = netData?.data
                if (netData == null || netData.code != 1 || interests == null) return@launch
                // An answer whose signature does not verify changes nothing.
                val rights = decryptRightAndInterests(interests) ?: return@launch
                saveState(rights.first, rights.second)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * After the account was logged off or deleted its rights no longer apply here.
     */
    @JvmStatic
    fun checkVipAfterLoginOff(appId: String) {
        vipInMem = false
        saveState(0, 0L)
        checkVipState(appId)
    }

    private fun saveState(status: Int, endTime: Long) {
        PrefsUtils.put(KEY_STATUS, status)
        PrefsUtils.put(KEY_END_TIME, endTime)
        PrefsUtils.put(KEY_UPDATE_TIME, System.currentTimeMillis())
        updateVipState()
    }
}
