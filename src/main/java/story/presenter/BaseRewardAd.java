package story.presenter;

import android.content.Context;

import org.lorvaria.mediation.openapi.RewardInfo;
import org.lorvaria.mediation.openapi.RewardItem;

/**
 * A rewarded video network ad. Its events reach an AdVideoCallback: onShown for the impression,
 * onClosed for a click, onRewardVerified for the reward and onVideoEnd when the ad is closed; an
 * AdVideoFullCallback also hears onVideoStarted when the video played to its end.
 */
public abstract class BaseRewardAd<T> extends LoadableAd<T> {
    private AdVideoCallback eventListener;

    public BaseRewardAd(Context context, AdParameter parameter, AdLoadListener listener) {
        super(context, parameter, listener);
    }

    @Override
    public abstract BaseRewardAd<T> onHulkAdSucceed(T content);

    public abstract void show();

    /** whether the network tells when the video played to its end */
    public boolean isVideoCompletionCallbackSupported() {
        return true;
    }

    public void setEventListener(AdVideoCallback eventListener) {
        this.eventListener = eventListener;
    }

    /** the network verified the reward */
    protected void notifyRewarded(RewardInfo info) {
        onEvent(EVENT_REWARDED);
    }

    @Override
    void onEvent(int event) {
        AdVideoCallback callback = eventListener;
        if (callback == null) {
            return;
        }
        if (event == EVENT_SHOWN) {
            callback.onShown();
        } else if (event == EVENT_CLICKED) {
            callback.onClosed();
        } else if (event == EVENT_REWARDED) {
            callback.onRewardVerified(new RewardItem());
        } else if (event == EVENT_DISMISSED) {
            callback.onVideoEnd();
        } else if (event == EVENT_VIDEO_COMPLETED && callback instanceof AdVideoFullCallback) {
            ((AdVideoFullCallback) callback).onVideoStarted();
        }
    }
}
