/*
 * A Kotlin lambda that reports index 1 to an IndexListener. RewardVideoAdapter applies its
 * INSTANCE through withVideoStateListener on the SDK's show event, before sending the showed
 * event.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import trade.hulk2.IndexListener;

final class SetVideoPlayingState extends Lambda implements Function1 {

    public static final SetVideoPlayingState INSTANCE = new SetVideoPlayingState();

    SetVideoPlayingState() {
        super(1);
    }

    public final void apply(@NonNull IndexListener useOnVideoStateChangedListener) {
        Intrinsics.checkNotNullParameter(useOnVideoStateChangedListener, "$this$useOnVideoStateChangedListener");
        // SetVideoCompleteState later sends 2 to the same kind of listener when the video
        // completes.
        useOnVideoStateChangedListener.onIndexChanged(1);
    }

    @Override
    public Object invoke(Object listener) {
        apply((IndexListener) listener);
        return Unit.INSTANCE;
    }
}
