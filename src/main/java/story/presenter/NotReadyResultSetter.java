/*
 * Holds one shared function object that fails an AdEventListener with the no-ad-available reason.
 * CachedSplashAd.show applies it when isReady returns false, that is when the SDK reports the ad
 * not ready or the state is not NONE.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;

final class NotReadyResultSetter extends Lambda implements Function1 {
    public static final NotReadyResultSetter INSTANCE = new NotReadyResultSetter();

    NotReadyResultSetter() {
        super(1);
    }

    public final void setNotReadyResult(AdEventListener listener) {
        listener.onAdFailed(Reason.Companion.getNoAdAvailable());
    }

    @Override
    public Object invoke(Object listener) {
        // The cast accepts only AdEventListener arguments; anything else throws
        // ClassCastException.
        setNotReadyResult((AdEventListener) listener);
        return Unit.INSTANCE;
    }
}
