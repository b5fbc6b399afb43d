package trade.hulk2;

import story.presenter.bzz;
import story.presenter.cbu;

/**
 * Suspending callbacks. Each one receives a continuation and returns an Object result.
 */
public interface SuspendAdCallback {

    Object onAd(MediationAd ad, cbu<? super bzz> continuation);

    Object onError(AdError2 error, cbu<? super bzz> continuation);
}
