package story.presenter;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A splash network ad, shown in a container. Its events reach an AdDetailCallback: onShown for the
 * impression, onCompleted when its time is over, onDismissed when it was skipped, and onClosed
 * after either.
 */
public abstract class BaseSplashAd<T> extends LoadableAd<T> {
    private AdDetailCallback eventListener;

    public BaseSplashAd(Context context, AdParameter parameter, AdLoadListener listener) {
        super(context, parameter, listener);
    }

    @Override
    public abstract BaseSplashAd<T> onHulkAdSucceed(T content);

    public abstract void show(ViewGroup container);

    public void setEventListener(AdDetailCallback eventListener) {
        this.eventListener = eventListener;
    }

    protected void notifyAdSkip() {
        onEvent(EVENT_SKIPPED);
    }

    protected void notifyAdTimeOver() {
        onEvent(EVENT_TIME_OVER);
    }

    @Override
    void onEvent(int event) {
        AdDetailCallback callback = eventListener;
        if (callback == null) {
            return;
        }
        if (event == EVENT_SHOWN) {
            callback.onShown();
        } else if (event == EVENT_SKIPPED || event == EVENT_DISMISSED) {
            callback.onDismissed();
            callback.onClosed();
        } else if (event == EVENT_TIME_OVER) {
            callback.onCompleted();
            callback.onClosed();
        }
    }
}
