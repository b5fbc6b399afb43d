/*
 * Loads a rewarded video through the Tencent SDK's RewardVideoAD and adapts its callbacks to the
 * mediation types. loadAd creates the SDK ad with an anonymous listener. When the SDK reports a
 * load, the listener wraps the ad in a RewardVideoAdHolder and hands it to the load callback.
 * After that, it forwards show, exposure, reward, click, completion and close events to the
 * listeners stored in that holder. Load and error results reach the base loader's deliver methods
 * through the static notify helpers, and they are dropped once the loader is closed.
 */
package story.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.IndexListener;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class RewardVideoAdapter extends RewardAdLoader {

    /**
     * Nothing happens once the loader is closed. Each call replaces the stored RewardVideoAD, but
     * callbacks from each load see the ad created by that load.
     */
    @Override
    public void loadAd(@NonNull Activity activity, @NonNull final AdParameter parameter, @NonNull final AdLoadCallback<? super RewardAd> callback) {
        if (isClosed()) return;
        // A one-element array lets the anonymous listener see the ad of its own load, even after a
        // later load overwrites the rewardVideoAD field.
        final RewardVideoAD[] ownAd = new RewardVideoAD[1];
        final RewardVideoADListener listener = new RewardVideoADListener() {

            // This stays null until onADLoad, so show, click, reward and close events that arrive
            // earlier are ignored.
            private RewardVideoAdHolder holder;

            @Override
            public void onADLoad() {
                if (isClosed()) return;
                // Reads the ad of this load, which loadAd assigns before calling loadAD; a null here
                // throws instead of reporting success.
                RewardVideoAD ad = ownAd[0];
                if (ad == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                RewardVideoAdHolder holder = new RewardVideoAdHolder(ad, parameter);
                this.holder = holder;
                notifyLoaded(RewardVideoAdapter.this, callback, holder);
            }

            @Override
            public void onVideoCached() {
                isClosed();
            }

            @Override
            public void onADShow() {
                RewardVideoAdHolder holder = this.holder;
                if (holder == null) return;
                // The video state moves to playing (index 1) before the showed event is sent.
                holder.withVideoStateListener(SetVideoPlayingState.INSTANCE);
                holder.withListener(ShowedCallback.INSTANCE);
            }

            @Override
            public void onADExpose() {
                RewardVideoAdHolder holder = this.holder;
                if (holder == null) return;
                holder.withListener(ImpressionCallback.INSTANCE);
            }

            @Override
            public void onReward(Map<String, Object> map) {
                RewardVideoAdHolder holder = this.holder;
                if (holder == null) return;
                // The SDK's reward map is not forwarded; the listener always receives
                // AdType2.UNKNOWN.
                holder.withRewardListener(SetRewardEarned.INSTANCE);
            }

            @Override
            public void onADClick() {
                RewardVideoAdHolder holder = this.holder;
                if (holder == null) return;
                holder.withListener(ClickedCallback.INSTANCE);
            }

            @Override
            public void onVideoComplete() {
                RewardVideoAdHolder holder = this.holder;
                if (holder == null) return;
                // Completion only sends index 2 to the video state listener; the event listener is
                // not called.
                holder.withVideoStateListener(SetVideoCompleteState.INSTANCE);
            }

            @Override
            public void onADClose() {
                RewardVideoAdHolder holder = this.holder;
                if (holder == null) return;
                holder.withListener(DismissedCallback.INSTANCE);
            }

            @Override
            public void onError(AdError adError) {
                if (isClosed()) return;
                // A null SDK error becomes the code "null" via String.valueOf with a null message,
                // and is still reported as FAILED_TO_LOAD_AD.
                AdError2 adError2 = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(adError == null ? null : adError.getErrorCode()), adError == null ? null : adError.getErrorMsg()));
                notifyFailed(RewardVideoAdapter.this, callback, adError2);
            }
        };
        // The ad of this load must be recorded before loadAD, because onADLoad reads it back.
        rewardVideoAD = new RewardVideoAD(activity, parameter.getThirdPartyAdPosId(), listener, false);
        ownAd[0] = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    /**
     * The most recent ad created by loadAd; each load overwrites it.
     */
    private RewardVideoAD rewardVideoAD;

    @NonNull
    @Override
    public Source getSource() {
        return Source.TENCENT;
    }


    /**
     * The result handed to the load callback. It keeps the SDK ad for readiness checks and holds
     * the listeners that the SDK events fire.
     */
    private final static class RewardVideoAdHolder extends RewardAd {

        private AdEventListener listener;
        private IndexListener videoStateListener;
        private OnUserEarnedRewardListener rewardListener;
        private RewardVideoAD ad;

        public RewardVideoAdHolder(RewardVideoAD rewardVideoAD, AdParameter parameter) {
            super(parameter);
            ad = rewardVideoAD;
        }

        @Override
        public void bindListener(@NonNull AdEventListener listener) {
            this.listener = listener;
        }

        /**
         * Calls the callback only when a listener is bound, and returns that listener or null.
         * Events that arrive before bindListener or after destroy are therefore dropped.
         */
        public final AdEventListener withListener(Function1<? super AdEventListener, Unit> callback) {
            AdEventListener listener = this.listener;
            if (listener != null) {
                callback.invoke(listener);
            }
            return listener;
        }

        public final IndexListener withVideoStateListener(Function1<? super IndexListener, Unit> callback) {
            IndexListener videoStateListener = this.videoStateListener;
            if (videoStateListener != null) {
                callback.invoke(videoStateListener);
            }
            return videoStateListener;
        }

        public final OnUserEarnedRewardListener withRewardListener(Function1<? super OnUserEarnedRewardListener, Unit> callback) {
            OnUserEarnedRewardListener rewardListener = this.rewardListener;
            if (rewardListener != null) {
                callback.invoke(rewardListener);
            }
            return rewardListener;
        }

        @Override
        public void destroy() {
            // The state is set first and every reference is cleared, so isReady turns false and
            // later events reach no listener.
            setState(AdState.DESTROYED);
            ad = null;
            listener = null;
            videoStateListener = null;
            rewardListener = null;
        }

        @Override
        public boolean isReady() {
            RewardVideoAD ad = this.ad;
            if (ad == null) return false;
            // Ready only while the SDK ad is valid and the state is still NONE; any other state
            // blocks it.
            return ad.isValid() && getState() == AdState.NONE;
        }
    }

    /**
     * Static bridges that the listener uses to reach the base class's deliverSuccess and
     * deliverError.
     */
    public static final void notifyLoaded(RewardVideoAdapter adapter, AdLoadCallback<? super RewardAd> callback, RewardAd ad) {
        adapter.deliverSuccess(callback, ad);
    }

    public static final void notifyFailed(RewardVideoAdapter adapter, AdLoadCallback<? super RewardAd> callback, AdError2 adError) {
        adapter.deliverError(callback, adError);
    }
}
