/*
 * Holds one shared function object that passes -1 to an IndexListener's onIndexChanged.
 * RewardAdListener.onVideoDownloadFailed applies it through
 * CachedRewardAd.applyVideoStateListener, which skips it without a listener.
 */
package story.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import trade.hulk2.IndexListener;

final class VideoStateErrorSetter extends Lambda implements Function1 {
    public static final VideoStateErrorSetter INSTANCE = new VideoStateErrorSetter();

    VideoStateErrorSetter() {
        super(1);
    }

    public final void setErrorState(IndexListener listener) {
        listener.onIndexChanged(-1);
    }

    @Override
    public Object invoke(Object listener) {
        setErrorState((IndexListener) listener);
        return Unit.INSTANCE;
    }
}
