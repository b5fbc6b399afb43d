/*
 * A Kotlin lambda used when SplashAdHolder.show finds the holder destroyed or its ad gone, which
 * includes any show attempt after the first one has played.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import trade.hulk2.Reason;
import trade.hulk2.AdEventListener;

final class ShowDestroyedError extends Lambda implements Function1 {

    /**
     * It holds no state, so one instance serves every holder.
     */
    public static final ShowDestroyedError INSTANCE = new ShowDestroyedError();

    ShowDestroyedError() {
        super(1);
    }

    /**
     * A null receiver throws. Otherwise onAdFailed receives Reason's adDestroyed value, and
     * nothing else changes.
     */
    public final void apply(@NonNull AdEventListener useMediationAdCallback) {
        Intrinsics.checkNotNullParameter(useMediationAdCallback, "$this$useMediationAdCallback");
        useMediationAdCallback.onAdFailed(Reason.Companion.getAdDestroyed());
    }

    @Override
    public Object invoke(Object listener) {
        apply((AdEventListener) listener);
        return Unit.INSTANCE;
    }
}
