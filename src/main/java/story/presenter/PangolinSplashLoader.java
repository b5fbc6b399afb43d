/*
 * Loads one splash ad through the Pangolin SDK, sized to the activity's screen, and shows it
 * inside a caller's container. loadAd converts screen pixels to dp for the express size and starts
 * the load with a 10000 timeout. It maps errors, timeouts and a null ad to AdError2 values, and a
 * loaded ad to SplashAd2. SplashAd2.show checks state and activity, then attaches an interaction
 * listener that moves the state through DISPLAYED, CLICKED and CLOSED and forwards each event. It
 * then puts the splash view into the container. destroy detaches that listener and clears the held
 * references.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import trade.hulk2.AdError2;
import trade.hulk2.Reason;
import trade.hulk2.AdErrorCode;
import trade.hulk2.AdEventListener;
import trade.hulk2.AdLoadCallback;
import trade.hulk2.AdParameter;
import trade.hulk2.AdState;
import trade.hulk2.MediationAd;
import trade.hulk2.Source;
import trade.hulk2.ThirdPartyError;

public final class PangolinSplashLoader extends SplashAdLoader {

    @Override
    public Source getSource() {
        return Source.PANGOLIN;
    }

    @Override
    public void loadAd(Activity activity, AdParameter parameter, AdLoadCallback<? super SplashAdBase> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(parameter, "parameter");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // A closed loader returns before measuring the screen or requesting anything.
        if (isClosed()) return;

        Context context = activity;
        int width = ScreenMetrics.getScreenWidth(context);
        int height = ScreenMetrics.getScreenHeight(context);
        // The express view size is given in dp, while the image size on the slot keeps the raw
        // pixel values.
        float dpWidth = ScreenDensity.pxToDp(context, width);
        float dpHeight = ScreenDensity.pxToDp(context, height);

        AdSlot adSlot = new AdSlot.Builder()
                //广告位ID
                .setCodeId(parameter.getThirdPartyAdPosId())
                // 期望模板广告 view 的 size
                .setExpressViewAcceptedSize(dpWidth, dpHeight)
                .setImageAcceptedSize(width, height)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();

        //创建广告请求监听类
        TTAdSdk.getAdManager()
                .createAdNative(context)
                .loadSplashAd(
                        adSlot,
                        new TTAdNative.SplashAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                if (!isClosed()) {
                                    AdError2 error = new AdError2(AdErrorCode.FAILED_TO_LOAD_AD, new ThirdPartyError(String.valueOf(code), message));
                                    dispatchError(PangolinSplashLoader.this, callback, error);
                                }
                            }

                            @Override
                            public void onTimeout() {
                                if (!isClosed()) {
                                    // A timeout reported by the SDK becomes TIMEOUT with no
                                    // third-party detail.
                                    AdError2 error = new AdError2(AdErrorCode.TIMEOUT, null);
                                    dispatchError(PangolinSplashLoader.this, callback, error);
                                }
                            }

                            @Override
                            public void onSplashAdLoad(TTSplashAd ad) {
                                if (!isClosed()) {
                                    // A null ad in the load callback is reported as
                                    // NO_AD_AVAILABLE rather than wrapped.
                                    if (ad == null) {
                                        AdError2 error = new AdError2(AdErrorCode.NO_AD_AVAILABLE, null);
                                        dispatchError(PangolinSplashLoader.this, callback, error);
                                    } else {
                                        SplashAd2 splashAd2 = new SplashAd2(ad, parameter);
                                        dispatchAd(PangolinSplashLoader.this, callback, (SplashAdBase)splashAd2);
                                    }
                                }
                            }
                        }, 10000);//设置超时时间
    }

    private final static class SplashAd2 extends SplashAdBase {

        private AdEventListener callback;

        private TTSplashAd splashAd;

        public SplashAd2(TTSplashAd splashAd, AdParameter parameter) {
            super(parameter);
            Intrinsics.checkNotNullParameter(parameter, "parameter");
            this.splashAd = splashAd;
        }

        @Override
        public void bindListener(AdEventListener callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = callback;
        }

        /**
         * Checks run in a fixed order and the first failure wins: a destroyed or missing ad, then
         * a finishing activity, then not ready. Each failure is passed to the bound listener if
         * there is one, and the container is left untouched.
         */
        @Override
        public void show(Activity activity, ViewGroup container) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(container, "container");
            TTSplashAd ad = splashAd;

            if (getState() == AdState.DESTROYED || ad == null) {
                AdEventListener callback = this.callback;
                if (callback != null) {
                    callback.onAdFailed(Reason.Companion.getAdDestroyed());
                }
                return;
            }

            if (activity.isFinishing()) {
                AdEventListener callback = this.callback;
                if (callback != null) {
                    callback.onAdFailed(Reason.ACTIVITY_FINISHING);
                }
                return;
            }

            // isReady needs state NONE, so a second show after the ad was displayed, clicked or
            // closed fails here with no ad available.
            if (!isReady()) {
                AdEventListener callback = this.callback;
                if (callback != null) {
                    callback.onAdFailed(Reason.Companion.getNoAdAvailable());
                }
                return;
            }

            ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                // onAdShowed and onAdImpression are both sent, in that order. The listener is read
                // again for each call, so one cleared by destroy receives nothing.
                @Override
                public void onAdShow(View view, int type) {
                    setState(AdState.DISPLAYED);

                    AdEventListener easyAdListener = getCallback(SplashAd2.this);
                    if (easyAdListener != null) {
                        easyAdListener.onAdShowed();
                    }

                    AdEventListener callback = getCallback(SplashAd2.this);
                    if (callback != null) {
                        callback.onAdImpression();
                    }
                }

                @Override
                public void onAdClicked(View view, int type) {
                    setState(AdState.CLICKED);

                    AdEventListener callback = getCallback(SplashAd2.this);
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                }

                // Skipping and running out of time are treated alike: the state becomes CLOSED and
                // onAdDismissed is sent.
                @Override
                public void onAdSkip() {
                    setState(AdState.CLOSED);

                    AdEventListener callback = getCallback(SplashAd2.this);
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    setState(AdState.CLOSED);

                    AdEventListener callback = getCallback(SplashAd2.this);
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                }
            });

            //把SplashView 添加到ViewGroup中
            container.setVisibility(View.VISIBLE);
            // Earlier children are removed so the container holds only the splash view.
            container.removeAllViews();
            container.addView(ad.getSplashView());
        }

        /**
         * Ready only while the SDK ad is held and the state is still NONE.
         */
        @Override
        public boolean isReady() {
            TTSplashAd splashAd = this.splashAd;
            if (splashAd == null) {
                return false;
            }

            return getState() == AdState.NONE;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void destroy() {
            // DESTROYED is set first, so a later show fails on its first check and reports the ad
            // as destroyed.
            setState(AdState.DESTROYED);

            TTSplashAd splashAd = this.splashAd;
            if (splashAd != null) {
                splashAd.setSplashInteractionListener(null);
            }
            this.splashAd = null;
            callback = null;
        }

        /**
         * The anonymous listener uses this static accessor to read the current callback field.
         */
        public final static AdEventListener getCallback(SplashAd2 callback) {
            return callback.callback;
        }

    }

    /**
     * Static helpers forward to the loader's deliverError and deliverSuccess; the ad is passed on
     * as a MediationAd.
     */
    public final static void dispatchError(PangolinSplashLoader loader, AdLoadCallback callback, AdError2 error) {
        loader.deliverError(callback, error);
    }

    public final static void dispatchAd(PangolinSplashLoader loader, AdLoadCallback callback, SplashAdBase ad) {
        loader.deliverSuccess(callback, (MediationAd)ad);
    }

}
