/*
 * Loads splash ads through the SDK's SplashAd and returns them wrapped as CachedSplashAd. loadAd
 * stores the SDK ad in the adapter's field and starts the load; SplashAdListener2 then reads that
 * field in onADLoaded, wraps it, and delivers it through the static deliverSuccess or
 * deliverFailure bridges. CachedSplashAd.show checks state, activity and readiness in that order,
 * reports the first failing check to the bound listener through a setter singleton, and otherwise
 * shows the ad in the container once.
 */
package story.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdError2;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.Source;

public final class BaiduSplashAdapter extends SplashAdLoader {

    private SplashAd splashAd;

    public static final SplashAd getSplashAd(BaiduSplashAdapter adapter) {
        return adapter.splashAd;
    }

    public static final void deliverSuccess(BaiduSplashAdapter adapter, AdLoadCallback callback, SplashAdBase ad) {
        adapter.deliverSuccess(callback, ad);
    }

    public static final void deliverFailure(BaiduSplashAdapter adapter, AdLoadCallback callback, AdError2 error) {
        adapter.deliverFailure(callback, error);
    }

    @Override
    public void loadAd(
            Activity activity, AdParameter parameter, AdLoadCallback<? super SplashAdBase> callback
    ) {
        // A closed loader starts no request and never calls the callback.
        if (isClosed()) {
            return;
        }

        // The extras are string key-value pairs handed to the SDK unchanged, including the timeout
        // value.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra(
                        "timeout", "10000"
                )
                .addExtra("displayDownloadInfo", "true")
                .addExtra("use_dialog_frame", "false")
                .build();

        // The field is written before load() runs because SplashAdListener2.onADLoaded reads the
        // adapter's current splashAd; if loadAd runs again before the first load reports, the
        // earlier listener wraps the newer ad.
        this.splashAd = new SplashAd(
                activity, parameter.getThirdPartyAdPosId(), requestParameters,
                new SplashAdListener2(parameter, this, callback)
        );
        this.splashAd.load();
    }

    @Override
    public Source getSource() {
        return Source.BAIDU;
    }

    static final class CachedSplashAd extends SplashAdBase {

        /**
         * The ad still waiting to be shown; it is null once show has run or after destroy.
         */
        private SplashAd splashAd;

        /**
         * Set only by show, so destroy can still release an ad that has already left splashAd.
         */
        private SplashAd shownSplashAd;

        private AdEventListener callback;

        public CachedSplashAd(SplashAd splashAd, AdParameter parameter) {
            super(parameter);

            this.splashAd = splashAd;
        }

        @Override
        public void bindListener(AdEventListener callback) {
            this.callback = callback;
        }

        /**
         * Calls apply on the bound listener if there is one and returns it; it returns null when
         * nothing is bound or after destroy.
         */
        public final AdEventListener applyCallback(Function1<? super AdEventListener, Unit> apply) {
            AdEventListener callback = this.callback;
            if (callback != null) {
                apply.invoke(callback);
            }
            return callback;
        }

        @Override
        public void show(Activity activity, ViewGroup container) {
            SplashAd splashAd = this.splashAd;

            AdState state = getState();
            // The checks run in this order, so a destroyed ad reports the destroyed reason even
            // when the activity is finishing; every failed check leaves the state unchanged.
            if ((state == AdState.DESTROYED) || (splashAd == null)) {
                applyCallback(NoAdResultSetter.INSTANCE);
                return;
            }

            if (activity.isFinishing()) {
                applyCallback(ActivityFinishingResultSetter.INSTANCE);
                return;
            }

            if (!isReady()) {
                applyCallback(NotReadyResultSetter.INSTANCE);
                return;
            }

            // START_SHOW makes isReady false before the SDK shows anything;
            // SplashAdListener2.onAdPresent later moves the state to DISPLAYED.
            setState(AdState.START_SHOW);
            container.setVisibility(View.VISIBLE);
            // The container is made visible and emptied first so the splash view is its only
            // content.
            container.removeAllViews();
            splashAd.show(container);
            // Clearing the field limits the ad to one show; the shown ad is kept apart so destroy
            // still releases it.
            this.shownSplashAd = splashAd;
            this.splashAd = null;
        }

        @Override
        public boolean isReady() {
            SplashAd splashAd = this.splashAd;
            if (splashAd == null) {
                return false;
            }

            // Both the SDK's readiness result and the state decide.
            return splashAd.isReady() && getState() == AdState.NONE;
        }

        /**
         * Listeners are removed before destroy(). A second call only sets the state, because the
         * fields are already null.
         */
        @Override
        public void destroy() {
            setState(AdState.DESTROYED);

            // At most one of the two references is non-null, because show moves the ad from
            // splashAd to shownSplashAd, and whichever is set gets released.
            SplashAd splashAd = this.splashAd != null ? this.splashAd : shownSplashAd;
            if (splashAd != null) {
                splashAd.setListener(null);
                splashAd.setDownloadDialogListener(null);
                splashAd.destroy();
            }
            this.splashAd = null;
            shownSplashAd = null;

            callback = null;
        }

    }

}
