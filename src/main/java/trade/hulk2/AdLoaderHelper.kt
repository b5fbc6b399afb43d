package trade.hulk2

import android.app.Activity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import story.presenter.SdkInitializer
import trade.hulk2.AdapterInfo.Companion as AdapterInfos
import trade.hulk2.strategy.BiddingAdn
import trade.hulk2.strategy.ParallelAdn
import trade.hulk2.strategy.WaterfallAdn

/**
 * Picks the loader of an adn from [AdapterInfo] (an adn with no entry gets [UnsupportedAdnLoader])
 * and lets Kotlin await its load, once the loader's SDK is initialised (or failed to be).
 */
object AdLoaderHelper {

    fun loaderFor(adn: ParallelAdn): MediationAdLoader<out MediationAd> =
        AdapterInfos.findByAdn(adn)?.loader ?: UnsupportedAdnLoader(
            when (adn) {
                is WaterfallAdn -> adn.cName
                is BiddingAdn -> adn.sourceClassName
                else -> adn.javaClass.name
            }
        )

    fun wrap(loader: MediationAdLoader<out MediationAd>) = SuspendLoader(loader)

    class SuspendLoader(private val loader: MediationAdLoader<out MediationAd>) {
        /** Resumes with the loaded [MediationAd] or the [AdError2]. */
        suspend fun loadAdSuspend(activity: Activity, parameter: AdParameter): Any {
            suspendCoroutine<Unit> { done ->
                loader.source.initializer().initialize(activity.applicationContext, object : SdkInitializer.InitCallback {
                    override fun onSuccess() = done.resume(Unit)
                    override fun onFailure() = done.resume(Unit)
                })
            }
            return suspendCoroutineUninterceptedOrReturn { loader.loadAdSuspend(activity, parameter, it) }
        }
    }
}
