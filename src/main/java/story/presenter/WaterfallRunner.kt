/*
 * Runs an ad waterfall: serials are tried one at a time, and within a serial every parallel
 * network loads concurrently under that serial's timeout. Each result is handled by
 * handleSucceedResult or handleFailedResult under a lock that belongs to that serial. The first ad
 * to win the shared loaded flag fires the success callback with shown false, and an ad delivered
 * later through onAd fires it with shown true. When every network of a serial has failed, the
 * reporter is given the choice of loading another serial or retrying; retries restart run until
 * maxAttempts is spent, and then the failure callback fires.
 */
package story.presenter

import android.app.Activity
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trade.hulk2.AdError2
import trade.hulk2.AdErrorCode
import trade.hulk2.AdLoaderHelper
import trade.hulk2.AdParameter
import trade.hulk2.MediationAd
import trade.hulk2.SuspendAdCallback
import trade.hulk2.strategy.ParallelAdn
import trade.hulk2.strategy.Serial
import trade.hulk2.strategy.Strategy
import trade.hulk2.strategy.ParallelAdnKt.asWaterfall

class WaterfallRunner(
  private val name: String,
  private val activity: Activity,
  private val sessionId: String,
  private val adPosId: String,
  private val serials: List<Serial>,
  private val retryBudget: Int,
  private val roundCount: Int,
  private val maxAttempts: Int,
  private val serialTimeoutProvider: (serialIndex: Int) -> Long,
  private val strategy: Strategy,
  private val successCallback: (suspend (ad: MediationAd, shown: Boolean) -> Unit)?,
  private val failureCallback: (suspend () -> Unit)?,
) : SuspendAdCallback {
  /**
   * Wraps plain callbacks as suspending ones and forwards the other arguments by position, so
   * startSerialIndex, endSerialIndex and lowEcpmWaterfall become retryBudget, roundCount and
   * maxAttempts.
   */
  constructor(
    tag: String, activity: Activity, sessionId: String, adPositionIds: String, adObjectInfos: List<Serial>,
    startSerialIndex: Int, endSerialIndex: Int, lowEcpmWaterfall: Int, requestTimeout: (Int) -> Long, strategy: Strategy,
    onSuccess: (MediationAd, Boolean) -> Unit, onFailure: () -> Unit,
  ) : this(tag, activity, sessionId, adPositionIds, adObjectInfos, startSerialIndex, endSerialIndex, lowEcpmWaterfall,
    requestTimeout, strategy, successCallback = { ad, shown -> onSuccess(ad, shown) }, failureCallback = { onFailure() })

  private val logTag = "WaterfallRunner_$name"

  enum class ParallelState {
    REQUESTING, SUCCESS, FAILURE
  }

  private val helper by lazy { AdPositionReporter(name) }

  @Volatile
  private var loaded: Boolean = false

  @Volatile
  private var cancelled: Boolean = false

  @Volatile
  private var failed: Boolean = false

  /**
   * Each flag is read and written under its own mutex, and loaded is never reset. trySetLoaded is
   * a test-and-set, so between handleSucceedResult and onAd only one caller wins, and the success
   * callback runs at most once per runner.
   */
  private val loadedLock = Mutex()
  private suspend fun isLoaded(): Boolean = loadedLock.withLock { loaded }
  private suspend fun trySetLoaded(): Boolean = loadedLock.withLock {
    if (loaded) false else { loaded = true; true }
  }

  private val cancelledLock = Mutex()
  private suspend fun isCancelled(): Boolean = cancelledLock.withLock { cancelled }
  suspend fun cancel() {
    cancelledLock.withLock { cancelled = true }
  }

  private val failedLock = Mutex()
  private suspend fun isFailed(): Boolean = failedLock.withLock { failed }
  private suspend fun setFailed() {
    failedLock.withLock { failed = true }
  }

  /**
   * Counts retries over the runner's whole life. With maxAttempts 2, the values 0 and 1 restart
   * run, and the third call of tryRetry sees 2 and reports failure instead.
   */
  private val attemptCounter = AtomicInteger(0)

  suspend fun run() {
    // The reporter decides which serial indexes are passed to loadSerial.
    helper.runSingleStep(adPosId, retryBudget, roundCount) { serialIndex ->
      loadSerial(serialIndex)
    }
  }

  /**
   * 加载一层
   */
  private suspend fun loadSerial(serialIndex: Int) = coroutineScope {
    // In milliseconds, as AdManager's providers give it (5 s, 10 s for the last serial).
    val serialTimeout = serialTimeoutProvider.invoke(serialIndex)
    val parallelAdnList = serials[serialIndex].parallels
    // A fresh lock is made on each call. This matters because a next serial started from inside
    // handleFailedResult, while this lock is still held, has its own lock and does not wait on
    // this one.
    val mutex = kotlinx.coroutines.sync.Mutex()
    // Holds one slot per network, and a slot stays REQUESTING until that network's result is
    // handled. The all-FAILURE check therefore passes only when the last network of the serial
    // fails.
    val stateList = Array(parallelAdnList.size) { ParallelState.REQUESTING }
    parallelAdnList.mapIndexed { parallelIndex, rawParallelAdn ->
      async {
        val waterfallAdn = asWaterfall(rawParallelAdn)
        val pid = waterfallAdn.pid
        // The cast throws if asWaterfall yields anything other than a ParallelAdn.
        val parallelAdn = waterfallAdn as ParallelAdn
        val adHelper = AdLoaderHelper.wrap(AdLoaderHelper.loaderFor(parallelAdn))
        // The timeout in seconds is truncated, so 5000 ms gives 5 and 1500 ms gives 1.
        val adParameter = adParameter(
          sessionId = sessionId,
          adPosId = adPosId,
          pid = pid,
          callback = this@WaterfallRunner,
          currentSerialIndex = serialIndex,
          maxSerialIndex = serials.size,
          currentParallelIndex = parallelIndex,
          maxParallelIndex = parallelAdnList.size,
          adn = parallelAdn,
          timeoutInSeconds = serialTimeout / 1000,
          strategyId = strategy.strategyId,
          strategyVersionCode = strategy.strategyVersionCode
        )
        // The load runs as a child of this async so that it can outlive the timeout. Because the
        // load and the late-delivery launch are both children of this async, awaitAll in
        // loadSerial returns only after every load has finished, including timed-out ones.
        val load = async { adHelper.loadAdSuspend(activity, adParameter) }
        // A network that does not answer within the serial's timeout counts as failed; a late ad still reaches onAd.
        val result = withTimeoutOrNull(serialTimeout) { load.await() }
          ?: AdError2(AdErrorCode.TIMEOUT, null).also { launch { (load.await() as? MediationAd)?.let { onAd(it) } } }
        when (result) {
          is MediationAd -> mutex.withLock {
            handleSucceedResult(result, serialIndex, parallelIndex, parallelAdnList.size, stateList)
          }
          is trade.hulk2.AdError2 -> mutex.withLock {
            handleFailedResult(result, serialIndex, parallelIndex, parallelAdnList.size, stateList)
          }
          else -> throw IllegalStateException("Expect `MediationAd` or `Error`, but was $result")
        }
      }
    }.awaitAll()
  }

  private suspend fun handleSucceedResult(
    result: MediationAd,
    serialIndex: Int,
    parallelIndex: Int,
    parallelSize: Int,
    stateList: Array<ParallelState>
  ) {
    // Marking SUCCESS keeps the all-FAILURE check false for this serial, so no later failure in it
    // starts a next serial or a retry. Reporting comes before the cancel check, so results that
    // arrive after cancel are still reported.
    stateList[parallelIndex] = ParallelState.SUCCESS
    helper.reportExposure(adPosId, serialIndex, roundCount, parallelIndex, parallelSize)
    if (isCancelled()) return
    if (!trySetLoaded()) return
    invokeSuccessCallback(result, false)
  }

  private suspend fun handleFailedResult(
    result: AdError2,
    serialIndex: Int,
    parallelIndex: Int,
    parallelSize: Int,
    stateList: Array<ParallelState>
  ) {
    // 存储此层处理结果，当此层全部处理完了，就检查结果
    stateList[parallelIndex] = ParallelState.FAILURE
    helper.reportClick(adPosId, serialIndex, roundCount, parallelIndex, parallelSize)
    if (isCancelled()) return
    if (stateList.all { it == ParallelState.FAILURE }) {
      // This runs under the current serial's mutex, so a nested loadSerial keeps this serial's
      // scope open until that next serial is done. isLoaded is checked again because a late onAd
      // may have set loaded in the meantime.
      val tryLoadNextSerial: suspend (Int) -> Unit = { serial -> if (!isLoaded()) loadSerial(serial) }
      val tryRetry: suspend (Int) -> Unit = {
        if (!isLoaded()) {
          val counter = attemptCounter.getAndIncrement()
          if (counter < maxAttempts) {
            run()
          } else {
            setFailed()
            invokeFailureCallback()
          }
        }
      }
      // The reporter receives the serial's position along with both continuations, and it decides
      // which of them to call.
      helper.runSteppedStep(
        adPosId,
        serialIndex,
        roundCount,
        parallelSize,
        tryLoadNextSerial,
        tryRetry
      )
    }
  }

  /**
   * Receives ads through the callback in AdParameter and from loads that finished after their
   * timeout. Such an ad is ignored after cancel, after the final failure, or once another ad has
   * already set loaded.
   */
  override suspend fun onAd(result: MediationAd) {
    // 在被取消之后其实不用处理任何回调了
    if (isCancelled()) return
    if (isFailed()) return
    if (!trySetLoaded()) return
    invokeSuccessCallback(result, true)
  }

  override suspend fun onError(error: AdError2) {
  }

  private suspend fun invokeSuccessCallback(result: MediationAd, shown: Boolean) {
    successCallback?.invoke(result, shown)
  }

  private suspend fun invokeFailureCallback() {
    failureCallback?.invoke()
  }
}

/**
 * Passes its arguments to AdParameter in the same order, which lets the call site in loadSerial
 * name each one.
 */
private fun adParameter(
  sessionId: String, adPosId: String, pid: String, callback: SuspendAdCallback, currentSerialIndex: Int,
  maxSerialIndex: Int, currentParallelIndex: Int, maxParallelIndex: Int, adn: ParallelAdn, timeoutInSeconds: Long,
  strategyId: String, strategyVersionCode: String,
) = AdParameter(sessionId, adPosId, pid, callback, currentSerialIndex, maxSerialIndex, currentParallelIndex,
  maxParallelIndex, adn, timeoutInSeconds, strategyId, strategyVersionCode)
