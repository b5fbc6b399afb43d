/*
 * Holds one shared function object that passes 1 to an IndexListener's onIndexChanged.
 * RewardAdListener.onAdShow applies it through CachedRewardAd.applyVideoStateListener before any
 * other show step.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.IndexListener;

final class VideoStatePlayingSetter extends Lambda implements Function1 {
    public static final VideoStatePlayingSetter INSTANCE = new VideoStatePlayingSetter();

    VideoStatePlayingSetter() {
        super(1);
    }

    public final void setShownState(IndexListener listener) {
        listener.onIndexChanged(1);
    }

    @Override
    public Object invoke(Object listener) {
        setShownState((IndexListener) listener);
        return Unit.INSTANCE;
    }
}
