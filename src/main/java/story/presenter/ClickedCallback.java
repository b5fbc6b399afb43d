/*
 * Adapts AdEventListener.onAdClicked into a Kotlin one-argument function, so a holder's
 * withListener can fire a click on whichever listener is bound. RewardVideoAdapter and
 * SplashListenerImpl both pass the shared INSTANCE.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import trade.hulk2.AdEventListener;

final class ClickedCallback extends FunctionReferenceImpl implements Function1 {

    public static final ClickedCallback INSTANCE = new ClickedCallback();

    ClickedCallback() {
        super(1, AdEventListener.class, "onAdClicked", "onAdClicked()V", 0);
    }

    public final void apply(@NonNull AdEventListener p0) {
        // A null listener throws here, before onAdClicked runs.
        Intrinsics.checkNotNullParameter(p0, "p0");
        p0.onAdClicked();
    }

    @Override
    public Object invoke(Object p1) {
        apply((AdEventListener) p1);
        return Unit.INSTANCE;
    }
}
