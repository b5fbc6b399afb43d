/*
 * A Kotlin lambda that fails a show request with Reason's noAdAvailable value. SplashAdHolder.show
 * uses it when the ad is present but has expired, is no longer valid, or has left state NONE.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;

final class ShowNotReadyError extends Lambda implements Function1 {

    public static final ShowNotReadyError INSTANCE = new ShowNotReadyError();

    ShowNotReadyError() {
        super(1);
    }

    public final void apply(@NonNull AdEventListener useMediationAdCallback) {
        Intrinsics.checkNotNullParameter(useMediationAdCallback, "$this$useMediationAdCallback");
        // A null receiver throws before onAdFailed is called.
        useMediationAdCallback.onAdFailed(Reason.Companion.getNoAdAvailable());
    }

    @Override
    public Object invoke(Object listener) {
        apply((AdEventListener) listener);
        return Unit.INSTANCE;
    }
}
