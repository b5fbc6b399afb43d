/*
 * Wraps AdEventListener.onAdDismissed as a Kotlin one-argument function reference. The reward ad's
 * close event and the splash ad's dismissal both pass the shared INSTANCE to a holder's
 * withListener, which calls it only when a listener is bound.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import trade.hulk2.AdEventListener;

final class DismissedCallback extends FunctionReferenceImpl implements Function1 {

    public static final DismissedCallback INSTANCE = new DismissedCallback();

    DismissedCallback() {
        super(1, AdEventListener.class, "onAdDismissed", "onAdDismissed()V", 0);
    }

    public final void apply(@NonNull AdEventListener p0) {
        // A null listener throws here, before onAdDismissed is reached.
        Intrinsics.checkNotNullParameter(p0, "p0");
        p0.onAdDismissed();
    }

    @Override
    public Object invoke(Object p1) {
        apply((AdEventListener) p1);
        return Unit.INSTANCE;
    }
}
