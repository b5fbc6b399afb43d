/*
 * A Kotlin lambda that fails a show request with Reason.ACTIVITY_FINISHING. SplashAdHolder.show
 * passes its INSTANCE to withListener when the holder still has its ad but the activity is
 * finishing.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;

final class ShowActivityFinishingError extends Lambda implements Function1 {

    public static final ShowActivityFinishingError INSTANCE = new ShowActivityFinishingError();

    ShowActivityFinishingError() {
        super(1);
    }

    public final void apply(@NonNull AdEventListener useMediationAdCallback) {
        Intrinsics.checkNotNullParameter(useMediationAdCallback, "$this$useMediationAdCallback");
        // Nothing is shown; the bound listener receives only this failure.
        useMediationAdCallback.onAdFailed(Reason.ACTIVITY_FINISHING);
    }

    @Override
    public Object invoke(Object listener) {
        apply((AdEventListener) listener);
        return Unit.INSTANCE;
    }
}
