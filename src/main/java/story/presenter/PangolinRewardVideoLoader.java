/*
 * Loads one reward video through the Pangolin SDK and hands it to the mediation callback wrapped
 * in RewardVideoAd2. loadAd builds the slot and starts the request. The listener turns an SDK
 * error into FAILED_TO_LOAD_AD and a loaded ad into a success, each only while the loader is not
 * closed. The wrapper stays ready until the ad's expiration time passes, its state leaves NONE, or
 * destroy clears it.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Calendar;

import trade.hulk2.AdError2;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.IndexListener;
import trade.hulk2.MediationAd;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class PangolinRewardVideoLoader extends RewardAdLoader {

    @Override
    public Source getSource() {
        return Source.PANGOLIN;
    }

    @Override
    public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super RewardAd> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A closed loader returns before building a request.
        if (isClosed()) return;

        // Unlike the express loader, this slot sets no ad count and no deep-link flag.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(parameter.getThirdPartyAdPosId())
                .setAdLoadType(TTAdLoadType.LOAD)
                // 设置广告图片方向类型
                .setOrientation(1)
                // 期望模板广告 view 的 size
                .setExpressViewAcceptedSize(500, 500)
                .build();

        //创建广告请求监听类
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadRewardVideoAd(adSlot,
                        new TTAdNative.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                if (!isClosed()) {
                                    // The integer SDK code is kept as a string beside the message.
                                    AdError2 error = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(code), message));
                                    dispatchError(PangolinRewardVideoLoader.this, callback, error);
                                }
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                                if (!isClosed()) {
                                    // The ad is wrapped as soon as the load callback fires; the
                                    // two cache callbacks below do nothing.
                                    RewardVideoAd2 rewardVideoAd = new RewardVideoAd2(ad, parameter);
                                    dispatchAd(PangolinRewardVideoLoader.this, callback, (RewardAd)rewardVideoAd);
                                }
                            }

                            @Override
                            public void onRewardVideoCached() {
                            }

                            @Override
                            public void onRewardVideoCached(TTRewardVideoAd ad) {
                            }
                        });
    }

    /**
     * Wraps one reward video together with its expiry, until destroy releases it.
     */
    private final static class RewardVideoAd2 extends RewardAd {

        /**
         * Null once destroy has run; isReady treats null as not ready.
         */
        private TTRewardVideoAd ad;

        private AdEventListener callback;

        private IndexListener rewardListener;

        public RewardVideoAd2(TTRewardVideoAd ad, AdParameter parameter) {
            super(parameter);
            Intrinsics.checkNotNullParameter(parameter, "parameter");
            this.ad = ad;
        }

        @Override
        public void bindListener(AdEventListener callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = callback;
        }

        /**
         * now.before(later) compares instants: with an expiration 60000 ms after the current time
         * the ad is ready, and once that moment passes isReady returns false even while the state
         * is still NONE.
         */
        @Override
        public boolean isReady() {
            TTRewardVideoAd ad = this.ad;
            if (ad == null) {
                return false;
            }

            Calendar now = Calendar.getInstance();
            Calendar later = Calendar.getInstance();
            later.setTimeInMillis(ad.getExpirationTimestamp());

            return now.before(later) && getState() == AdState.NONE;
        }

        @Override
        public void destroy() {
            // The state goes to DESTROYED before the listener is detached and every reference
            // cleared, so isReady returns false from here on.
            setState(AdState.DESTROYED);

            TTRewardVideoAd ad = this.ad;
            if (ad != null) {
                ad.setRewardAdInteractionListener(null);
            }
            this.ad = null;
            callback = null;
            rewardListener = null;
        }

    }

    /**
     * Static helpers forward to the loader's deliverSuccess and deliverError; the ad is passed on
     * as a MediationAd.
     */
    public final static void dispatchAd(PangolinRewardVideoLoader loader, AdLoadCallback callback, RewardAd ad) {
        loader.deliverSuccess(callback, (MediationAd)ad);
    }
    public final static void dispatchError(PangolinRewardVideoLoader loader, AdLoadCallback callback, AdError2 error) {
        loader.deliverError(callback, error);
    }

}
