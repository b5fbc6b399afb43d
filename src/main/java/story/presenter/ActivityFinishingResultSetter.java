/*
 * Holds one shared function object that fails an AdEventListener with Reason.ACTIVITY_FINISHING.
 * CachedSplashAd.show applies it through applyCallback when the activity passed to show is
 * finishing.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;

final class ActivityFinishingResultSetter extends Lambda implements Function1 {

    public static final ActivityFinishingResultSetter INSTANCE = new ActivityFinishingResultSetter();

    ActivityFinishingResultSetter() {
        // The 1 is the arity Kotlin's Lambda base expects for a one-argument function.
        super(1);
    }

    public final void setActivityFinishingResult(AdEventListener listener) {
        listener.onAdFailed(Reason.ACTIVITY_FINISHING);
    }

    @Override
    public Object invoke(Object listener) {
        // The cast means applying this to anything but an AdEventListener throws
        // ClassCastException; the result is always Unit.
        setActivityFinishingResult((AdEventListener) listener);
        return Unit.INSTANCE;
    }
}
