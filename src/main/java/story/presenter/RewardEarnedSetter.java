/*
 * Holds one shared function object that tells an OnUserEarnedRewardListener a reward was earned,
 * passing AdType2.UNKNOWN as the type. RewardAdListener.onRewardVerify applies it through
 * CachedRewardAd.applyRewardListener.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RewardEarnedSetter extends Lambda implements Function1 {

    public static final RewardEarnedSetter INSTANCE = new RewardEarnedSetter();

    RewardEarnedSetter() {
        super(1);
    }

    public final void setRewardEarned(OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward(AdType2.UNKNOWN);
    }

    @Override
    public Object invoke(Object listener) {
        setRewardEarned((OnUserEarnedRewardListener) listener);
        return Unit.INSTANCE;
    }
}
