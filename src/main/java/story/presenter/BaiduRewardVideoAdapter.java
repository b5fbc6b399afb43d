/*
 * Loads rewarded video ads through the SDK's RewardVideoAd and hands each loaded ad to the caller
 * wrapped as a CachedRewardAd. loadAd builds a RewardAdListener, creates the SDK ad with it, gives
 * the listener that same ad, then starts the load. The listener's callbacks later wrap the ad and
 * use the static deliverSuccess or deliverFailure bridges, which forward to the loader's own
 * delivery methods. CachedRewardAd holds the SDK ad, its listeners and a state, and forwards
 * events only to listeners that are non-null.
 */
package story.presenter;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdError2;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.IndexListener;
import trade.hulk2.Source;

public final class BaiduRewardVideoAdapter extends RewardAdLoader {

    private RewardVideoAd rewardVideoAd;

    /**
     * These static bridges let RewardAdListener reach the adapter's field and its delivery
     * methods; a null adapter throws NullPointerException.
     */
    public static final RewardVideoAd getRewardVideoAd(BaiduRewardVideoAdapter adapter) {
        return adapter.rewardVideoAd;
    }

    public static final void deliverSuccess(BaiduRewardVideoAdapter adapter, AdLoadCallback callback, RewardAd ad) {
        adapter.deliverSuccess(callback, ad);
    }

    public static final void deliverFailure(BaiduRewardVideoAdapter adapter, AdLoadCallback callback, AdError2 error) {
        adapter.deliverFailure(callback, error);
    }

    @Override
    public void loadAd(
            Activity activity,
            AdParameter parameter,
            AdLoadCallback<? super RewardAd> callback
    ) {
        // A closed loader ignores the request: no SDK ad is created and the callback is never
        // called.
        if (isClosed()) {
            return;
        }

        Context context = activity.getApplicationContext();

        // Each call replaces the previous ad. onAdLoaded reads the ad of its own load, so it must
        // be handed to the listener before load() runs.
        RewardAdListener listener = new RewardAdListener(parameter, this, callback);
        this.rewardVideoAd = new RewardVideoAd(
                context, parameter.getThirdPartyAdPosId(), listener, true
        );
        listener.rewardVideoAd = this.rewardVideoAd;
        this.rewardVideoAd.load();
    }

    @Override
    public Source getSource() {
        return Source.BAIDU;
    }

    /**
     * Wraps a loaded SDK ad. Its state starts at NONE, moves through DISPLAYED, CLICKED and CLOSED
     * as events arrive, and ends at DESTROYED in destroy.
     */
    static final class CachedRewardAd extends RewardAd {

        private RewardVideoAd rewardVideoAd;

        private AdEventListener callback;

        private IndexListener videoStateListener;

        private OnUserEarnedRewardListener rewardListener;

        public CachedRewardAd(RewardVideoAd rewardVideoAd, AdParameter parameter) {
            super(parameter);

            this.rewardVideoAd = rewardVideoAd;
        }

        @Override
        public void bindListener(AdEventListener callback) {
            this.callback = callback;
        }

        /**
         * Runs apply only when a listener is bound and returns that listener, or null, so
         * RewardAdListener can pass setter singletons and lambdas without its own null checks.
         */
        public final AdEventListener applyCallback(Function1<? super AdEventListener, Unit> apply) {
            AdEventListener callback = this.callback;
            if (callback != null) {
                apply.invoke(callback);
            }
            return callback;
        }

        /**
         * Same null-guarded pattern as applyCallback, for the video state listener used by the
         * show, completion and download-failure events.
         */
        public final IndexListener applyVideoStateListener(Function1<? super IndexListener, Unit> apply) {
            IndexListener callback = this.videoStateListener;
            if (callback != null) {
                apply.invoke(callback);
            }
            return callback;
        }

        public final OnUserEarnedRewardListener applyRewardListener(Function1<? super OnUserEarnedRewardListener, Unit> apply) {
            OnUserEarnedRewardListener callback = rewardListener;
            if (callback != null) {
                apply.invoke(callback);
            }
            return callback;
        }

        @Override
        public boolean isReady() {
            // Read into a local so the null check and the SDK isReady call use the same reference.
            RewardVideoAd rewardVideoAd = this.rewardVideoAd;
            if (rewardVideoAd == null) {
                return false;
            }

            // Both the SDK's readiness result and the state decide; any state other than NONE,
            // such as DISPLAYED or DESTROYED, makes the ad not ready.
            return rewardVideoAd.isReady() && getState() == AdState.NONE;
        }

        @Override
        public void destroy() {
            // Afterward isReady returns false at the null check, and applyCallback and
            // applyRewardListener do nothing because their fields are null.
            setState(AdState.DESTROYED);
            rewardVideoAd = null;
            callback = null;
            rewardListener = null;
        }

    }

}
