package trade.hulk2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Suspending callbacks. Each one receives a continuation and returns an Object result.
 */
public interface SuspendAdCallback {

    Object onAd(MediationAd ad, Continuation<? super Unit> continuation);

    Object onError(AdError2 error, Continuation<? super Unit> continuation);
}
