/*
 * A Kotlin lambda that tells an OnUserEarnedRewardListener a reward was earned, passing
 * AdType2.UNKNOWN. RewardVideoAdapter hands its single INSTANCE to the holder's withRewardListener
 * when the SDK reports a reward.
 */
package story.presenter;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SetRewardEarned extends Lambda implements Function1 {

    public static final SetRewardEarned INSTANCE = new SetRewardEarned();

    SetRewardEarned() {
        super(1);
    }

    public final void apply(@NonNull OnUserEarnedRewardListener useOnUserEarnedRewardListener) {
        // A null receiver throws before the listener is called.
        Intrinsics.checkNotNullParameter(useOnUserEarnedRewardListener, "$this$useOnUserEarnedRewardListener");
        useOnUserEarnedRewardListener.onUserEarnedReward(AdType2.UNKNOWN);
    }

    @Override
    public Object invoke(Object listener) {
        apply((OnUserEarnedRewardListener) listener);
        return Unit.INSTANCE;
    }
}
