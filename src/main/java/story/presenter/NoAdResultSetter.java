/*
 * Holds one shared function object that fails an AdEventListener with the ad-destroyed reason.
 * CachedSplashAd.show applies it when the ad is destroyed or has no SDK ad left, as after an
 * earlier show.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;

final class NoAdResultSetter extends Lambda implements Function1 {
    public static final NoAdResultSetter INSTANCE = new NoAdResultSetter();

    NoAdResultSetter() {
        super(1);
    }

    public final void setNoAdResult(AdEventListener listener) {
        listener.onAdFailed(Reason.Companion.getAdDestroyed());
    }

    @Override
    public Object invoke(Object listener) {
        setNoAdResult((AdEventListener) listener);
        return Unit.INSTANCE;
    }
}
