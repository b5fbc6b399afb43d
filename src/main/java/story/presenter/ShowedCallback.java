/*
 * A function reference to AdEventListener.onAdShowed. Reward ads fire it on the SDK's show event,
 * right after marking the video as playing; splash ads fire it on the present event.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import trade.hulk2.AdEventListener;

final class ShowedCallback extends FunctionReferenceImpl implements Function1 {

    public static final ShowedCallback INSTANCE = new ShowedCallback();

    ShowedCallback() {
        super(1, AdEventListener.class, "onAdShowed", "onAdShowed()V", 0);
    }

    public final void apply(@NonNull AdEventListener listener) {
        // A null listener throws before onAdShowed runs.
        Intrinsics.checkNotNullParameter(listener, "p0");
        listener.onAdShowed();
    }

    @Override
    public Object invoke(Object listener) {
        apply((AdEventListener) listener);
        return Unit.INSTANCE;
    }
}
