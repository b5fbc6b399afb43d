package story.presenter;

import android.content.Context;

/**
 * An interstitial (image or video) network ad. Its events reach an AdRewardCallback: onShown for
 * the impression, onClosed for a click and onRewarded when the ad is closed; an
 * AdVideoRewardCallback also hears onVideoCompleted.
 */
public abstract class VideoAd<T> extends LoadableAd<T> {
    private AdRewardCallback eventListener;

    public VideoAd(Context context, AdParameter parameter, AdLoadListener listener) {
        super(context, parameter, listener);
    }

    @Override
    public abstract VideoAd<T> onHulkAdSucceed(T content);

    public abstract boolean isVideoType();

    public abstract void show();

    public void setEventListener(AdRewardCallback eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    void onEvent(int event) {
        AdRewardCallback callback = eventListener;
        if (callback == null) {
            return;
        }
        if (event == EVENT_SHOWN) {
            callback.onShown();
        } else if (event == EVENT_CLICKED) {
            callback.onClosed();
        } else if (event == EVENT_DISMISSED) {
            callback.onRewarded();
        } else if (event == EVENT_VIDEO_COMPLETED && callback instanceof AdVideoRewardCallback) {
            ((AdVideoRewardCallback) callback).onVideoCompleted();
        }
    }
}
