/*
 * Receives the SDK's rewarded video callbacks for one load and turns them into the mediation
 * layer's calls. onAdLoaded wraps the SDK ad that BaiduRewardVideoAdapter.loadAd handed over into
 * a CachedRewardAd and delivers it, while onAdFailed delivers a load error. Later show, click,
 * close, completion, download-failure and reward events go to that wrapper's state and listeners.
 * onAdClose then drops the wrapper, so events arriving after it change nothing. Load results are
 * ignored once the adapter is closed.
 */
package story.presenter;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import kotlin.Unit;

import story.presenter.BaiduRewardVideoAdapter.CachedRewardAd;
import trade.hulk2.AdErrorCode;
import trade.hulk2.ThirdPartyError;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdError2;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;

public final class RewardAdListener implements RewardVideoAd.RewardVideoAdListener {

    final AdParameter adParameter;

    final BaiduRewardVideoAdapter adapter;

    final AdLoadCallback<? super RewardAd> callback;

    /**
     * Null until onAdLoaded and again after onAdClose; every event handler checks it before use.
     */
    private CachedRewardAd cachedAd;

    /**
     * Set by the adapter after construction and before load() starts; onAdLoaded throws if it is
     * still null.
     */
    RewardVideoAd rewardVideoAd;

    RewardAdListener(
            AdParameter adParameter,
            BaiduRewardVideoAdapter adapter,
            AdLoadCallback<? super RewardAd> callback) {

        this.adParameter = adParameter;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onAdShow() {
        // One show event drives four steps in order: the video state listener, the DISPLAYED
        // state, then onAdShowed and onAdImpression together.
        if (this.cachedAd != null) {
            this.cachedAd.applyVideoStateListener(VideoStatePlayingSetter.INSTANCE);
        }
        if (this.cachedAd != null) {
            this.cachedAd.setState(AdState.DISPLAYED);
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdShowed();
                return Unit.INSTANCE;
            });
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdImpression();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onAdClick() {
        if (this.cachedAd != null) {
            this.cachedAd.setState(AdState.CLICKED);
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdClicked();
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public void onAdClose(float playScale) {
        // The state becomes CLOSED before onAdDismissed runs, so the listener already sees it; the
        // wrapper is then forgotten but not destroyed here.
        if (this.cachedAd != null) {
            this.cachedAd.setState(AdState.CLOSED);
        }
        if (this.cachedAd != null) {
            this.cachedAd.applyCallback(listener -> {
                listener.onAdDismissed();
                return Unit.INSTANCE;
            });
        }
        this.cachedAd = null;
    }

    /**
     * The reason text is passed as the first ThirdPartyError argument.
     */
    @Override
    public void onAdFailed(String reason) {
        // Once the adapter is closed, the failure is not delivered.
        if (this.adapter.isClosed()) {
            return;
        }
        AdError2 error = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(reason, null));
        BaiduRewardVideoAdapter.deliverFailure(this.adapter, this.callback, error);
    }

    @Override
    public void onVideoDownloadSuccess() {
        this.adapter.isClosed();
    }

    @Override
    public void onVideoDownloadFailed() {
        this.adapter.isClosed();

        if (cachedAd != null) {
            cachedAd.applyVideoStateListener(VideoStateErrorSetter.INSTANCE);
        }
    }

    @Override
    public void playCompletion() {
        this.adapter.isClosed();

        if (cachedAd != null) {
            cachedAd.applyVideoStateListener(VideoStateCompletedSetter.INSTANCE);
        }
    }

    @Override
    public void onAdSkip(float playScale) {
        this.adapter.isClosed();
    }

    @Override
    public void onRewardVerify(boolean verify) {
        this.adapter.isClosed();

        // The reward is reported through RewardEarnedSetter whether verify is true or false, and
        // only when a reward listener is set.
        if (cachedAd != null) {
            cachedAd.applyRewardListener(RewardEarnedSetter.INSTANCE);
        }
    }

    @Override
    public void onAdLoaded() {
        // Checked before the ad is read, so a closed adapter gets no wrapper and no success call.
        if (this.adapter.isClosed()) {
            return;
        }

        RewardVideoAd rewardVideoAd = this.rewardVideoAd;
        if (rewardVideoAd == null) {
            // Reached only when the adapter never gave this listener its SDK ad.
            throw new IllegalArgumentException("Required value was null.");
        }
        CachedRewardAd cachedAd = new CachedRewardAd(
                rewardVideoAd, adParameter
        );
        // Stored before delivery so that show and click events arriving after deliverSuccess find
        // this wrapper.
        this.cachedAd = cachedAd;

        BaiduRewardVideoAdapter.deliverSuccess(this.adapter, this.callback, cachedAd);
    }

}
