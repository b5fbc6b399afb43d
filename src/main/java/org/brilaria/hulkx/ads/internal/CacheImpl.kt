/*
 * Shares one ad load per ad id across callers through AdStateStore. startRequest checks it is on
 * the main thread, then looks up the id and does one of four things: reports a type mismatch,
 * joins a load already running, hands back a stored valid ad, or starts a new load and records it
 * as in progress. CachingCallback turns a finished load into a stored response or clears the entry
 * on error, while ForwardingCallback only relays a load owned by another requester. The reporters
 * clear the entry when a shown ad is closed, so the next register call loads again.
 */
package org.brilaria.hulkx.ads.internal

import androidx.core.util.Consumer
import org.lorvaria.mediation.core.base.e as BaseAd
import org.brilaria.hulkx.ads.AdCache
import org.brilaria.hulkx.ads.AdEventListener
import org.brilaria.hulkx.ads.AdLoadListener
import org.brilaria.hulkx.ads.AdLoader as AdRequester
import org.brilaria.hulkx.ads.AdTag

class CacheImpl<T : BaseAd>(requester: AdRequester<T>) : AdCache<T> {

    /**
     * Scene names reach status listeners as the tag of each event; refresh uses SUBMIT_AD_REQUEST
     * and register uses QUERY_AD, and the start notification in startRequest sends nothing for
     * GET_AD.
     */
    enum class Scene {
        SUBMIT_AD_REQUEST, QUERY_AD, GET_AD
    }

    /**
     * When true, CachingCallback stops passing load results to callback; nothing in this class
     * sets it, and ForwardingCallback and the stored-ad path do not check it.
     */
    @Volatile
    var responded: Boolean = false
    /**
     * Holds only the latest caller, because each startRequest overwrites it, so a refresh, which
     * passes null, keeps a pending register callback from receiving a result that arrives later.
     */
    private var callback: AdLoadListener<T>? = null
    private var cancellable: AdTag? = null

    /**
     * Copied on first use and then reused, so the identity check in startRequest can tell a load
     * this instance started from one started by another instance.
     */
    private val requester by lazy { requester.copy() }

    /**
     * Attached to loads this instance starts; it owns the store entry for key and either moves it
     * from in progress to responded or removes it.
     */
    private inner class CachingCallback(private val key: String, private val scene: Scene) :
        AdLoadListener<T> {

        private inner class CachingReporter(private val requester: AdRequester<T>, private val ad: T) :
            AdEventListener {

            override fun onAdShown() {
                adListeners.forEachListener { it.onAdStartShow(requester, ad, scene.name) }
            }

            override fun onAdClosed() {
                // Dropping the entry once the shown ad closes makes the next request load a fresh
                // ad instead of reusing the spent one.
                AdStateStore.INSTANCE.remove(key)
                adListeners.forEachListener { it.onAdDisplayed(requester, ad, scene.name) }
            }
        }

        override fun onError(requester: AdRequester<T>, throwable: Throwable) {
            // Clearing the in-progress entry lets the next startRequest reach the absent branch
            // and try a new load.
            AdStateStore.INSTANCE.remove(key)
            val callback = callback
            if (!responded && callback != null) {
                callback.onError(requester, throwable)
            }
            adListeners.forEachListener { it.onRequestFailure(requester, throwable, scene.name) }
        }

        override fun onLoaded(requester: AdRequester<T>, ad: T, reporter: AdEventListener) {
            AdStateStore.INSTANCE.remove(key)
            // Replacing the OnStartAd marker with the result sends later register calls to the
            // OnResponseAd branch instead of joining a finished load.
            AdStateStore.INSTANCE.put(key, OnResponseAd(requester, ad))
            val callback = callback
            if (!responded && callback != null) {
                callback.onLoaded(requester, ad, CachingReporter(requester, ad))
            }
            adListeners.forEachListener { it.onRequestResponse(requester, ad, scene.name) }
        }
    }

    /**
     * Relays a load owned by another requester and writes no result to the store, since the
     * owner's CachingCallback does that.
     */
    private inner class ForwardingCallback(private val scene: Scene) : AdLoadListener<T> {

        private inner class ForwardingReporter(private val requester: AdRequester<T>, private val ad: T) :
            AdEventListener {

            override fun onAdShown() {
                adListeners.forEachListener { it.onAdStartShow(requester, ad, scene.name) }
            }

            override fun onAdClosed() {
                // The owning instance stored the entry under this requester's adId, so that is the
                // key removed here.
                AdStateStore.INSTANCE.remove(requester.adId)
                adListeners.forEachListener { it.onAdDisplayed(requester, ad, scene.name) }
            }
        }

        override fun onError(requester: AdRequester<T>, throwable: Throwable) {
            // Reads the field at call time, so the result goes to whichever callback the latest
            // startRequest set.
            callback?.onError(requester, throwable)
            adListeners.forEachListener { it.onRequestFailure(requester, throwable, scene.name) }
        }

        override fun onLoaded(requester: AdRequester<T>, ad: T, reporter: AdEventListener) {
            callback?.onLoaded(requester, ad, ForwardingReporter(requester, ad))
            adListeners.forEachListener { it.onRequestResponse(requester, ad, scene.name) }
        }
    }

    /**
     * Posts to the main thread and passes no callback, so it only fills the store for this ad id.
     */
    override fun refresh() {
        AdsTaskExecutor.getInstance().runOnMainThread {
            startRequest(callback = null, Scene.SUBMIT_AD_REQUEST)
        }
    }

    override fun register(callback: AdLoadListener<T>) {
        startRequest(callback, Scene.QUERY_AD)
    }

    private fun startRequest(callback: AdLoadListener<T>?, scene: Scene) {
        // Every store access and every write to callback happens on the main thread, because
        // refresh posts there and the load listeners are given the main-thread executor.
        AdUtils.checkMainThread()
        this.callback = callback

        adListeners.forEachListener {
            when (scene) {
                Scene.SUBMIT_AD_REQUEST -> it.onStartSubmitAdRequest(requester, scene.name)
                Scene.QUERY_AD -> it.onStartQueryCachedAd(requester, scene.name)
                Scene.GET_AD -> {

                }
            }
        }

        // The store is keyed by ad id alone, so instances with different ad types for the same id
        // find each other's entries.
        val key = requester.adId
        val state = AdStateStore.INSTANCE.get(key)

        if (state != null) {
            val cacheType = state.adRequester.adType
            val expectType = requester.adType
            // For example, if the stored entry has type A and this requester expects type B, the
            // caller gets an IllegalArgumentException naming both types and positions, and no load
            // starts.
            if (cacheType != expectType) {
                //报错，返回

                //Always error, must match adType.
                callback?.onError(
                    requester,
                    IllegalArgumentException(
                        """
                    
                    AdType does NOT match for adPositionId: $key
                    
                    Cache:
                    adType: $cacheType
                    position: ${state.adRequester.position}
                    
                    Expect:
                    adType: $expectType
                    position: ${requester.position}
                """.trimIndent()
                    )
                )
                adListeners.forEachListener {
                    it.onCachedAdTypeMismatch(
                        state.adRequester,
                        requester,
                        scene.name
                    )
                }
                // Returns without loading and leaves the other type's entry in the store.
                return
            }


            @Suppress("UNCHECKED_CAST") val adRequester = state.adRequester as AdRequester<T>

            if (state is OnStartAd) {
                //start requesting

                adListeners.forEachListener { it.onCachedOnStartAdPresent(adRequester, scene.name) }
                // A refresh passes no callback, so the existing load is left to fill the cache on
                // its own.
                // A load started by this instance already delivers to the callback field.
                if (callback != null && adRequester !== requester) {
                    val listener = AdLoadListener.ExecutorAdLoadListener(
                        AdsTaskExecutor.getMainThreadExecutor(),
                        ForwardingCallback(scene)
                    )
                    // The listener goes onto the other instance's requester, and CancelHandle
                    // keeps the pair in cancellable.
                    adRequester.addListener(listener)
                    cancellable = CancelHandle(adRequester, listener)
                }
            } else if (state is OnResponseAd) {
                // A stored ad that is no longer valid is never handed out; it is destroyed and a
                // new load begins.
                if (state.isValid) {

                    adListeners.forEachListener { it.onCachedOnResponseAdPresent(adRequester, scene.name) }

                    @Suppress("UNCHECKED_CAST") val ad = state.ad as T
                    // Uses the field just set, so a refresh delivers nothing here and the ad stays
                    // stored.
                    this.callback?.onLoaded(
                        adRequester, ad,
                        ResponseReporter(adRequester, ad, scene, key)
                    )

                } else {

                    adListeners.forEachListener { it.onCachedOnResponseAdInvalid(adRequester, scene.name) }

                    @Suppress("UNCHECKED_CAST") state.destroy()
                    // Once the entry is removed, the recursive call finds nothing and goes
                    // straight to a new load, so it recurses only once, though it sends the start
                    // notification again.
                    AdStateStore.INSTANCE.remove(key)

                    //retry
                    startRequest(callback, scene)
                }
            }
        } else {
            adListeners.forEachListener { it.onCachedAdAbsent(requester, scene.name) }

            val adapterCallback = CachingCallback(key, scene)
            val listener = AdLoadListener.ExecutorAdLoadListener(
                AdsTaskExecutor.getMainThreadExecutor(),
                adapterCallback
            )

            // Recording OnStartAd before load makes another instance that asks meanwhile join this
            // load instead of starting a second one.
            AdStateStore.INSTANCE.put(key, OnStartAd(requester))
            requester.load(listener)

            adListeners.forEachListener { it.onStartRequest(requester, scene.name) }
        }
    }

    /**
     * Reporter for ads taken from the store; being a nested class, it receives the key and scene
     * as arguments.
     */
    private class ResponseReporter<T : BaseAd>(
        private val requester: AdRequester<T>, private val ad: T,
        private val scene: Scene, private val key: String
    ) : AdEventListener {

        override fun onAdShown() {
            adListeners.forEachListener { it.onAdStartShow(requester, ad, scene.name) }
        }

        override fun onAdClosed() {
            AdStateStore.INSTANCE.remove(key)
            adListeners.forEachListener { it.onAdDisplayed(requester, ad, scene.name) }
        }
    }

    /**
     * Pairs the joined requester with the listener added to it, stored in cancellable.
     */
    private class CancelHandle<T : BaseAd>(
        private val requester: AdRequester<T>,
        private val listener: AdLoadListener.ExecutorAdLoadListener<T>
    ) : AdTag

}

/** The cache's status listeners, as [AdStatusListener.AdListeners] holds them. */
private object adListeners {
    /**
     * Runs the action once for each listener that AdStatusListener.AdListeners.dispatch hands
     * over.
     */
    fun forEachListener(action: (AdStatusListener) -> Unit) = AdStatusListener.AdListeners.dispatch { action(it) }
}
