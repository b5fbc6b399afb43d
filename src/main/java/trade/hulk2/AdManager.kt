/*
 * Coordinates one ad load: load() fetches a strategy for the given position ids, then runs either
 * one WaterfallRunner over all serials or, with three or more serials, two runners in parallel.
 * The runners' success and failure callbacks store candidate ads and set ready flags, and
 * checkReady decides when the load is settled. dispatchLoadResult, guarded by the loaded flag,
 * turns the best ready ad into a single onAdReady or onLoadFinished call plus a logged and
 * reported event; a main ad is preferred over a low-eCPM one. Separate ReentrantLocks guard each
 * stored ad, the ready flags with the listeners, the loaded flag and the consumed flag, while a
 * coroutine Mutex guards the cancellation flag. load() must run first, because the session, id,
 * strategy and elapsed-time getters and cancel() read lateinit or notNull fields that it sets.
 */
package trade.hulk2

import android.app.Activity
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import story.presenter.AdEventReporter
import story.presenter.AdFlowLogger
import story.presenter.AdPositionId
import story.presenter.LayeredRuleMatcher
import story.presenter.SessionIdGenerator
import story.presenter.WaterfallRunner
import trade.hulk2.strategy.Strategy
import trade.hulk2.strategy.StrategyManager
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.properties.Delegates

/**
 * Ad manager. Fetches the strategy for a set of ad position ids, runs the main waterfall and,
 * with three or more serials, a low-eCPM waterfall in parallel, and reports the tracking events
 * through [AdFlowLogger] and [AdEventReporter].
 */
open class AdManager {

    companion object

    /** Named-argument form of [story.presenter.AdEventReporter.reportAdEvent]. */
    private object AdEventReporter {
        /**
         * Forwards every argument in the same order, so call sites in this class can name each
         * argument, including the several nullable ones and the -1 sentinels.
         */
        fun reportAdEvent(
            sessionId: String, adPositionIds: AdPositionId?, duration: Long, errorCode: String, thirdPartyId: String?,
            serialIndex: Int, serialSize: Int, succeedAfterTimeout: Boolean, ecpm: Int?, strategy: Strategy?,
        ) = story.presenter.AdEventReporter.reportAdEvent(sessionId, adPositionIds, duration, errorCode, thirdPartyId,
            serialIndex, serialSize, succeedAfterTimeout, ecpm, strategy)
    }

    /**
     * Pairs a loaded ad with its timeout flag, so the flag reaches the success log and event
     * report when the ad is dispatched.
     */
    private data class MediationAdWrapper(
        /**
         * The loaded ad.
         */
        val ad: MediationAd,
        /**
         * Whether the load succeeded after exceeding timeout.
         */
        val succeedAfterTimeout: Boolean,
    )

    /**
     * Set at the start of load(); reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mSessionId: String
    /**
     * Left unset when load() gets null or empty ids, so cancel() and dispatchLoadResult must not
     * run on that path.
     */
    private lateinit var mAdPositionIdCollection: AdPositionId
    /**
     * Strategy fetched for the current load.
     */
    private lateinit var mStrategy: Strategy
    /**
     * Non-null only in the three-or-more-serial branch; checkReady uses its presence to tell
     * whether one or two waterfalls must finish.
     */
    private var lowEcpmWaterfall: WaterfallRunner? = null
    private var mainWaterfall: WaterfallRunner? = null
    /**
     * Written under pollMutex and read through isCancelled(); it is also volatile, so other reads
     * see the latest write.
     */
    @Volatile
    private var cancelled: Boolean = false
    /**
     * These callbacks are invoked while readyLock is held, and their setters take that lock too,
     * so a swap never races an invocation.
     */
    private var mainLoadListener: (() -> Unit)? = null
    private var mainFailureListener: (() -> Unit)? = null
    private var lowEcpmLoadListener: (() -> Unit)? = null
    /**
     * Delegates.notNull throws IllegalStateException on a read before the first write, for example
     * getElapsedTime() before load().
     */
    private var mStartTime: Long by Delegates.notNull()
    private var mSerialSize: Int by Delegates.notNull()
    private val pollMutex = Mutex()
    /**
     * Each stored ad has its own lock, and the flags below follow the same pattern: loaded and
     * consumed each make their transition exactly once under their lock.
     */
    private val lowEcpmAdRef = AtomicReference<MediationAdWrapper?>()
    private val lowEcpmLock = ReentrantLock()
    private val mainAdRef = AtomicReference<MediationAdWrapper?>()
    private val mainLock = ReentrantLock()
    private val lowEcpmReady = AtomicBoolean(false)
    private val mainReady = AtomicBoolean(false)
    private val readyLock = ReentrantLock()
    private val loaded = AtomicBoolean(false)
    private val loadLock = ReentrantLock()
    private val consumed = AtomicBoolean(false)
    private val consumeLock = ReentrantLock()

    /**
     * Starts loading ads for [adPositionIds]. The result is reported through [onAdReady] or [onLoadFinished].
     */
    fun load(activity: Activity, adPositionIds: String?) {
        // Called again before the strategy request, so the ranges are loaded even on the empty-ids
        // early return.
        LayeredRuleMatcher.getInstance().loadRanges()
        this.mStartTime = SystemClock.elapsedRealtime()
        this.mSessionId = SessionIdGenerator.getSessionId()
        // Null or empty ids end the load at once with an error event and onLoadFinished, without
        // touching the loaded flag.
        if (adPositionIds.isNullOrEmpty()) {
            AdEventReporter.reportAdEvent(
                sessionId = this.mSessionId,
                adPositionIds = null,
                duration = SystemClock.elapsedRealtime() - mStartTime,
                errorCode = "400",
                thirdPartyId = null,
                serialIndex = -1,
                serialSize = -1,
                succeedAfterTimeout = false,
                ecpm = null,
                strategy = null
            )
            this.onLoadFinished(this)
            return
        }
        // From here on, mAdPositionIdCollection is initialised, which the later logs and reports
        // need.
        this.mAdPositionIdCollection = AdPositionId(adPositionIds)
        AdFlowLogger.log(
            mSessionId,
            this.mAdPositionIdCollection.requireId(),
            mStartTime,
            "New_OnWaterfallStart",
            ""
        )
        LayeredRuleMatcher.getInstance().loadRanges()
        // The strategy request and the waterfalls run in a new Main-dispatcher scope, so load()
        // returns before any result exists.
        CoroutineScope(Dispatchers.Main).launch {
            if (isCancelled()) return@launch
            // A suspending call, so cancel() can run during it; hence the second cancellation
            // check after it returns.
            val result = StrategyManager.requestStrategy(
                context = activity.applicationContext,
                mSessionId,
                mAdPositionIdCollection.requireId()
            )
            if (result.isSuccess) {
                val strategy = result.getOrThrow()
                if (isCancelled()) return@launch
                mStrategy = strategy
                val waterfallInfos = strategy.waterfall
                // mSerialSize is set before the empty check, because dispatchLoadResult(null)
                // reports it.
                mSerialSize = waterfallInfos.size
                if (mSerialSize <= 0) {
                    this@AdManager.dispatchLoadResult(null)
                    return@launch
                }
                AdFlowLogger.logDetails(
                    mSessionId,
                    mAdPositionIdCollection.requireId(),
                    mStartTime,
                    "New_OnStrategySucceed",
                    null,
                    strategy.strategyId,
                    mSerialSize
                )
                // Example with two serials: the main runner covers indices 0 to 1, with a 10000 ms
                // timeout for index 1 and 5000 ms for index 0.
                if (mSerialSize < 3) {
                    /**
                     * With fewer than three serials only the main waterfall runs.
                     */
                    val defaultRunner = WaterfallRunner(
                        tag = "MainWaterfall",
                        activity = activity,
                        sessionId = mSessionId,
                        adPositionIds = mAdPositionIdCollection.requireId(),
                        adObjectInfos = waterfallInfos,
                        startSerialIndex = 0,
                        endSerialIndex = mSerialSize - 1,
                        lowEcpmWaterfall = 0,
                        requestTimeout = { index -> if (index == mSerialSize - 1) 10000L else 5000L },
                        strategy = mStrategy,
                        onSuccess = { adObject, succeedAfterTimeout ->
                            this@AdManager.onMainWaterfallLoadSuccess(adObject, succeedAfterTimeout)
                        },
                        onFailure = { this@AdManager.onMainWaterfallLoadFailure() },
                    )
                    // Storing the runner lets cancel() stop it; lowEcpmWaterfall stays null, so
                    // checkReady dispatches on this runner's first callback.
                    this@AdManager.mainWaterfall = defaultRunner
                    defaultRunner.run()
                } else {
                    /**
                     * With three or more serials the last serial runs alone as the low-eCPM waterfall,
                     * in parallel with the main waterfall over the other serials.
                     * The load result is dispatched once both waterfalls have finished.
                     */

                    /* Low-eCPM waterfall: the last serial only. */
                    val lowEcpmWaterfall = WaterfallRunner(
                        tag = "LowEcpmWaterfall",
                        activity = activity,
                        sessionId = mSessionId,
                        adPositionIds = mAdPositionIdCollection.requireId(),
                        adObjectInfos = waterfallInfos,
                        startSerialIndex = mSerialSize - 1,
                        endSerialIndex = mSerialSize - 1,
                        lowEcpmWaterfall = 2,
                        requestTimeout = { 10000L },
                        strategy = mStrategy,
                        onSuccess = { adObject, succeedAfterTimeout ->
                            this@AdManager.onLowEcpmWaterfallLoadSuccess(adObject, succeedAfterTimeout)
                        },
                        onFailure = { this@AdManager.onLowEcpmWaterfallLoadFailure() },
                    )
                    // Example with five serials: this runner takes index 4 with a 10000 ms
                    // timeout, and the main runner takes indices 0 to 3, with 10000 ms for index 3
                    // and 5000 ms for the others.
                    this@AdManager.lowEcpmWaterfall = lowEcpmWaterfall

                    /* Main waterfall: all serials but the last. */
                    val mainWaterfall = WaterfallRunner(
                        tag = "MainWaterfall",
                        activity = activity,
                        sessionId = mSessionId,
                        adPositionIds = mAdPositionIdCollection.requireId(),
                        adObjectInfos = waterfallInfos,
                        startSerialIndex = 0,
                        endSerialIndex = mSerialSize - 2,
                        lowEcpmWaterfall = 0,
                        requestTimeout = { index -> if (index == mSerialSize - 2) 10000L else 5000L },
                        strategy = mStrategy,
                        onSuccess = { adObject, succeedAfterTimeout ->
                            this@AdManager.onMainWaterfallLoadSuccess(adObject, succeedAfterTimeout)
                        },
                        onFailure = { this@AdManager.onMainWaterfallLoadFailure() },
                    )
                    // Both runners are stored before either starts, so cancel() and isReady() see
                    // the pair from the first callback on.
                    this@AdManager.mainWaterfall = mainWaterfall

                    /* Both waterfalls are started in parallel and awaited together. */
                    val jobs = listOf(
                        async { lowEcpmWaterfall.run() },
                        async { mainWaterfall.run() },
                    )
                    // Both async blocks share the launch scope on Main; awaitAll suspends until
                    // both finish and rethrows the first failure.
                    jobs.awaitAll()
                }
            } else {
                // The error message is read only for the failure log; a null exception logs a null
                // message.
                val exception = result.exceptionOrNull()
                if (isCancelled()) return@launch
                AdFlowLogger.log(
                    mSessionId,
                    mAdPositionIdCollection.requireId(),
                    mStartTime,
                    "New_OnStrategyFailed",
                    exception?.message
                )
                AdEventReporter.reportAdEvent(
                    sessionId = mSessionId,
                    adPositionIds = mAdPositionIdCollection,
                    duration = SystemClock.elapsedRealtime() - mStartTime,
                    errorCode = "300",
                    thirdPartyId = null,
                    serialIndex = -1,
                    serialSize = -1,
                    succeedAfterTimeout = false,
                    ecpm = null,
                    strategy = null
                )
                // Like the empty-ids path, this calls onLoadFinished directly and bypasses
                // dispatchLoadResult and the loaded flag.
                this@AdManager.onLoadFinished(this@AdManager)
            }
        }
    }

    fun getSessionId(): String = this.mSessionId

    fun getAdPositionIds() : AdPositionId = this.mAdPositionIdCollection

    /**
     * Time elapsed since load() start.
     */
    fun getElapsedTime(): Long = SystemClock.elapsedRealtime() - this.mStartTime

    fun getStrategy(): Strategy = this.mStrategy

    /**
     * Reads lateinit fields for its log, so it throws if called before load() has set the session
     * and ids.
     */
    fun cancel() {
        AdFlowLogger.log(
            this.mSessionId,
            this.mAdPositionIdCollection.requireId(),
            this.mStartTime,
            "New_Cancelled",
            ""
        )
        CoroutineScope(Dispatchers.Main).launch {
            // Takes the same mutex as isCancelled(), so the launch in load() sees the flag at its
            // next check.
            this@AdManager.pollMutex.withLock {
                this@AdManager.cancelled = true
            }
            // Either runner may still be null here, for instance while the strategy request is
            // pending; the safe calls skip it then.
            this@AdManager.mainWaterfall.also {
                it?.cancel()
            }
            this@AdManager.lowEcpmWaterfall.also {
                it?.cancel()
            }
        }
    }

    /**
     * Becomes true once dispatchLoadResult has run, whether an ad was delivered or the load
     * failed.
     */
    fun isLoaded(): Boolean = this.loadLock.withLock {
        loaded.get()
    }

    /**
     * Returns the stored low-eCPM ad only if it still reports ready; otherwise it destroys the ad
     * and clears the slot, so a stale ad is dropped just once.
     */
    private fun takeLowEcpmAd(): MediationAdWrapper? {
        val wrapper = this.lowEcpmLock.withLock { this.lowEcpmAdRef.get() }
        if (wrapper == null) return null
        if (!wrapper.ad.isReady()) {
            wrapper.ad.destroy()
            this.lowEcpmLock.withLock { this.lowEcpmAdRef.set(null) }
            return null
        }
        return wrapper
    }

    /**
     * Prefers the main ad and falls back to the low-eCPM ad when the main slot is empty or its ad
     * is no longer ready.
     */
    private fun takeMainAd(): MediationAdWrapper? {
        val wrapper = this.mainLock.withLock { this.mainAdRef.get() }
        if (wrapper == null) return this.takeLowEcpmAd()
        if (!wrapper.ad.isReady()) {
            wrapper.ad.destroy()
            this.mainLock.withLock { this.mainAdRef.set(null) }
            return this.takeLowEcpmAd()
        }
        return wrapper
    }

    /**
     * Not a pure query: through takeMainAd it destroys and clears any stored ad that has stopped
     * being ready.
     */
    fun hasAd(): Boolean = this.takeMainAd() != null

    /**
     * Hands out the preferred ready ad at most once per manager; a second successful take throws
     * IllegalStateException.
     */
    fun consumeAd(): MediationAd? {
        val wrapper = this.takeMainAd()
        if (wrapper != null) {
            this.consumeLock.withLock {
                if (consumed.get()) throw IllegalStateException("MediationAd can only be used once.")
                consumed.set(true)
            }
            // Delivers onAdReady if no result has been dispatched yet; otherwise the loaded flag
            // makes this a no-op.
            dispatchLoadResult(wrapper)
        }
        return wrapper?.ad
    }

    /**
     * The loaded check and set happen under loadLock, so of all racing callers only the first
     * logs, reports and invokes a hook.
     */
    private fun dispatchLoadResult(wrapper: MediationAdWrapper?) {
        this.loadLock.withLock {
            if (this.loaded.get()) return
            this.loaded.set(true)
            // A null wrapper means no ad survived: empty waterfall, both runners done without a
            // ready ad, or the single runner's failure.
            if (wrapper == null) {
                AdFlowLogger.log(
                    this.mSessionId,
                    this.mAdPositionIdCollection.requireId(),
                    this.mStartTime,
                    "New_OnLoadFailure",
                    null
                )
                val duration = SystemClock.elapsedRealtime() - this.mStartTime
                AdEventReporter.reportAdEvent(
                    sessionId = this.mSessionId,
                    adPositionIds = this.mAdPositionIdCollection,
                    duration = duration,
                    errorCode = "500",
                    thirdPartyId = "",
                    serialIndex = -1,
                    serialSize = this.mSerialSize,
                    succeedAfterTimeout = false,
                    ecpm = null,
                    strategy = this.mStrategy
                )
                this.onLoadFinished(this)
            } else {
                AdFlowLogger.logDetails(
                    this.mSessionId,
                    this.mAdPositionIdCollection.requireId(),
                    this.mStartTime,
                    "New_OnLoadSuccess",
                    wrapper.ad.thirdPartyAdPosId,
                    wrapper.succeedAfterTimeout.toString(),
                    wrapper.ad.getSerialIndex(),
                )
                val duration = SystemClock.elapsedRealtime() - this.mStartTime
                AdEventReporter.reportAdEvent(
                    sessionId = this.mSessionId,
                    adPositionIds = this.mAdPositionIdCollection,
                    duration = duration,
                    errorCode = "200",
                    thirdPartyId = wrapper.ad.thirdPartyAdPosId,
                    serialIndex = wrapper.ad.getSerialIndex(),
                    serialSize = this.mSerialSize,
                    succeedAfterTimeout = wrapper.succeedAfterTimeout,
                    ecpm = wrapper.ad.getEcpm(),
                    strategy = this.mStrategy
                )
                // Called while loadLock is held, so an override that calls isLoaded() or
                // dispatches again on the same thread re-enters the reentrant lock and sees loaded
                // already true.
                this.onAdReady(wrapper.ad, this)
            }
        }
    }

    /**
     * True only after load() reached the three-or-more-serial branch, since only there are both
     * runner fields set.
     */
    fun isReady(): Boolean = this.lowEcpmWaterfall != null && this.mainWaterfall != null

    /**
     * Whether the main waterfall has finished without leaving an ad.
     */
    fun shouldLoadLowEcpm(): Boolean {
        // False until the main runner has reported success or failure.
        val mainReady = this.readyLock.withLock { mainReady.get() }
        if (!mainReady) return false
        // Also true when a main ad was stored but later cleared by takeMainAd for not being ready.
        val hasMainAd = this.mainLock.withLock {
            this.mainAdRef.get() != null
        }
        return !hasMainAd
    }

    /**
     * Callers hold readyLock, so both flags are read without another callback changing them in
     * between.
     */
    private fun checkReady() {
        if (this.lowEcpmWaterfall == null) {
            // With a single runner, its first success or failure settles the load.
            this.dispatchLoadResult(this.takeMainAd())  // Only one waterfall.
        } else {
            val mainReady = this.mainReady.get()
            val lowEcpmReady = this.lowEcpmReady.get()
            // With two runners, the load settles only after both have reported; takeMainAd then
            // prefers the main ad.
            if (mainReady && lowEcpmReady) {
                this.dispatchLoadResult(this.takeMainAd())
            }
        }
    }

    /**
     * The ad is stored before the ready flag is set, so checkReady can already take it.
     */
    private fun onLowEcpmWaterfallLoadSuccess(ad: MediationAd, succeedAfterTimeout: Boolean) {
        this.lowEcpmLock.withLock {
            this.lowEcpmAdRef.set(MediationAdWrapper(ad, succeedAfterTimeout))
        }
        this.readyLock.withLock {
            // compareAndSet keeps the flag true if the runner reports more than once; checkReady
            // still runs each time but dispatches only once.
            this.lowEcpmReady.compareAndSet(false, true)
            this.checkReady()
            this.lowEcpmLoadListener?.invoke()
        }
    }

    /**
     * Failure marks the waterfall as done without storing an ad, so checkReady can settle on the
     * other waterfall's result or on null.
     */
    private fun onLowEcpmWaterfallLoadFailure() {
        this.readyLock.withLock {
            this.lowEcpmReady.compareAndSet(false, true)
            this.checkReady()
        }
    }

    /**
     * Mirrors the low-eCPM success path for the main slot, and then notifies mainLoadListener.
     */
    private fun onMainWaterfallLoadSuccess(ad: MediationAd, succeedAfterTimeout: Boolean) {
        this.mainLock.withLock {
            this.mainAdRef.set(MediationAdWrapper(ad, succeedAfterTimeout))
        }
        this.readyLock.withLock {
            this.mainReady.compareAndSet(false, true)
            this.checkReady()
            this.mainLoadListener?.invoke()
        }
    }

    /**
     * Notifies mainFailureListener after checkReady, still under readyLock.
     */
    private fun onMainWaterfallLoadFailure() {
        this.readyLock.withLock {
            this.mainReady.compareAndSet(false, true)
            this.checkReady()
            this.mainFailureListener?.invoke()
        }
    }

    fun setMainLoadListener(listener: (() -> Unit)?) {
        this.readyLock.withLock {
            this.mainLoadListener = listener
        }
    }

    /**
     * Sets mainFailureListener, which only onMainWaterfallLoadFailure invokes.
     */
    fun setLowEcpmFailureListener(listener: (() -> Unit)?) {
        this.readyLock.withLock {
            this.mainFailureListener = listener
        }
    }

    fun setLowEcpmLoadListener(listener: (() -> Unit)?) {
        this.readyLock.withLock {
            this.lowEcpmLoadListener = listener
        }
    }

    /**
     * Invoked when a load ends without an ad, either directly from load() or via
     * dispatchLoadResult.
     */
    protected open fun onLoadFinished(mgr: AdManager) { }

    /**
     * Receives the dispatched ad; consumeAd() can still hand out the same ad once.
     */
    protected open fun onAdReady(ad: MediationAd, mgr: AdManager) { }

    /**
     * Suspends until pollMutex is free, so a check never overlaps the write in cancel().
     */
    private suspend fun isCancelled(): Boolean = pollMutex.withLock { this.cancelled }

}
