package trade.hulk2

/**
 * Suspending callbacks.
 */
interface SuspendAdCallback {

    suspend fun onAd(ad: MediationAd)

    suspend fun onError(error: AdError2)
}
