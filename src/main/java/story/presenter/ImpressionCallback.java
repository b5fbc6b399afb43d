package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import trade.hulk2.AdEventListener;

/**
 * Singleton function reference to AdEventListener.onAdImpression, used for the SDK's expose and
 * exposure events.
 */
final class ImpressionCallback extends FunctionReferenceImpl implements Function1 {

    public static final ImpressionCallback INSTANCE = new ImpressionCallback();

    ImpressionCallback() {
        super(1, AdEventListener.class, "onAdImpression", "onAdImpression()V", 0);
    }

    /**
     * A null listener throws before the call. The invoke cast throws for any other argument type.
     */
    public final void apply(@NonNull AdEventListener p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        p0.onAdImpression();
    }

    @Override
    public Object invoke(Object p1) {
        apply((AdEventListener) p1);
        return Unit.INSTANCE;
    }
}
