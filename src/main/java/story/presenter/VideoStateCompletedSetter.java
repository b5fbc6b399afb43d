/*
 * Holds one shared function object that passes 2 to an IndexListener's onIndexChanged.
 * RewardAdListener.playCompletion applies it through CachedRewardAd.applyVideoStateListener, which
 * skips it when no listener is set.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.IndexListener;

final class VideoStateCompletedSetter extends Lambda implements Function1 {
    public static final VideoStateCompletedSetter INSTANCE = new VideoStateCompletedSetter();

    VideoStateCompletedSetter() {
        super(1);
    }

    public final void setCompletedState(IndexListener listener) {
        listener.onIndexChanged(2);
    }

    @Override
    public Object invoke(Object listener) {
        // The cast accepts only IndexListener arguments; the result is always Unit.
        setCompletedState((IndexListener) listener);
        return Unit.INSTANCE;
    }
}
