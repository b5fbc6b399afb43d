/*
 * Drives one rewarded video request per initAd call and turns its outcome into statistics,
 * TradeAdReporter reports with type "R", and RewardListener calls. initAd records the start time,
 * logs the request and clears the per-request flags. It then ends early with a failure when b.a is
 * false for the app context, or with SOURCE_400 when ads are switched off remotely. Otherwise it
 * marks the manager showing and hands six callbacks to AdWrapper.showRewardAd, which share this
 * manager's listener, rewarded, loaded and filled state. setListener should precede initAd,
 * because the first early-exit path reads the listener at once.
 */
package com.garrilia.story.ad;

import android.util.Log;

import com.garrilia.story.RemoteSwitch;
import com.garrilia.story.statistics.AdStatisticsKt;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.MediationChannel;
import story.presenter.TradeAdReporter;
import kotlin.Unit;

public final class RewardVideoAdManager extends AdManagerBase {
    public static final Companion companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Read each time a callback fires rather than captured, so replacing it mid-request redirects
     * later events; it may be null, and each use here checks.
     */
    private RewardListener listener;
    private boolean pending;
    /**
     * Set true by the earned callback and read by RewardCloseCallback to choose between earned and
     * skipped.
     */
    private boolean rewarded;
    /**
     * Wall-clock milliseconds taken in initAd. For example, a start of 1000 and an early failure
     * at 1250 sends "250" with the failure statistic.
     */
    private long startTime;

    // Static accessors used by the callback classes.
    public static final RewardListener access$getListener$p(RewardVideoAdManager manager) {
        return manager.listener;
    }

    public static final void access$setRewarded$p(RewardVideoAdManager manager, boolean rewarded) {
        manager.rewarded = rewarded;
    }

    public static final boolean access$isRewarded$p(RewardVideoAdManager manager) {
        return manager.rewarded;
    }

    @Override // com.garrilia.story.ad.AdManagerBase
    public void destroyAd() {
        if (DEBUG) {
            Log.d("RewardVideoAdManager", "destroyAd");
        }
        setFilled(true);
        // SOURCE_401 is sent only for an ad that was marked showing but never loaded; clearing
        // showing and the key makes a repeated destroyAd send nothing.
        if (!isLoaded() && isShowing()) {
            setShowing(false);
            String adPosKey = getAdPosKey();
            if (adPosKey != null) {
                String adPositionId = getAdPositionId();
                if (adPositionId != null) {
                    TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "R", MediationChannel.SOURCE_401);
                }
            }
            setAdPosKey((String) null);
        }
    }

    public interface RewardListener {
        void onRewardClosed();

        void onRewardEarned();

        void onRewardFailed();

        void onRewardShown();

        void onRewardSkipped();

        void onRewardStarted();
    }

    public final void setListener(RewardListener rewardListener) {
        this.listener = rewardListener;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Runs at the start of every request, so a reward earned in an earlier ad cannot make a later
     * close report earned.
     */
    private final void resetState() {
        this.pending = false;
        this.rewarded = false;
    }

    @Override // com.garrilia.story.ad.AdManagerBase
    public void initAd(String adPosKey, String adPositionId) {
        Intrinsics.checkNotNullParameter(adPosKey, "adPosKey");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        super.initAd(adPosKey, adPositionId);
        this.startTime = System.currentTimeMillis();
        if (DEBUG) {
            Log.d("RewardVideoAdManager", "tryToShowAd() called with: unitId = [" + adPositionId + "]");
        }
        // The request is logged with "none" before any check, so every initAd is counted, even one
        // that ends immediately.
        AdStatisticsKt.requestAd$default("reward", adPositionId, "none", null, 8, null);
        resetState();
        // When b.a is false, the request ends here: the listener gets onRewardFailed, a "4004"
        // statistic carries the elapsed milliseconds, and SOURCE_402 is reported. No ad is
        // requested and showing stays unset.
        if (!org.obvabex.common.net.b.a(story.presenter.AppContext.getContext())) {
            RewardListener rewardListener = this.listener;
            if (rewardListener != null) {
                rewardListener.onRewardFailed();
            }
            AdStatisticsKt.requestAd("reward", adPositionId, "4004", String.valueOf(System.currentTimeMillis() - this.startTime));
            TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "R", MediationChannel.SOURCE_402);
        } else if (!RemoteSwitch.isAdEnabled()) {
            if (DEBUG) {
                Log.d("RewardVideoAdManager", "showRewardAdWrapper AdsCloud.isAdEnabled() false");
            }
            TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "R", MediationChannel.SOURCE_400);
        } else {
            // Showing must be true before the wrapper runs, so that a destroyAd before the ad
            // loads sends SOURCE_401.
            setShowing(true);

            // Captures this request's adPositionId, so the reward log names the right unit;
            // setting rewarded here is what makes the close callback report earned.
            final class RewardEarnedCallback extends Lambda<Unit> implements Function0<Unit> {
                RewardEarnedCallback() {
                    super(0);
                }

                @Override // story.presenter.Function0
                public Unit invoke() {
                    execute();
                    return Unit.INSTANCE;
                }

                public final void execute() {
                    RewardVideoAdManager.this.rewarded = true;
                    AdStatisticsKt.logAdReward("reward", adPositionId);
                }
            }

            // Requires the string argument to be non-null but does not use it; marks the manager
            // loaded, calls onRewardStarted on the listener and reports SOURCE_402.
            final class RewardReadyCallback extends Lambda<Unit> implements Function1<String, Unit> {
                RewardReadyCallback() {
                    super(1);
                }

                @Override // story.presenter.Function1
                public Unit invoke(String it) {
                    execute(it);
                    return Unit.INSTANCE;
                }

                public final void execute(String it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    RewardVideoAdManager.this.setLoaded(true);
                    RewardListener rewardListener = RewardVideoAdManager.this.listener;
                    if (rewardListener != null) {
                        rewardListener.onRewardStarted();
                    }
                    TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "R", MediationChannel.SOURCE_402);
                }
            }

            // Reports the secondary position if destroyAd has already set filled; otherwise it
            // marks the manager loaded and reports SOURCE_200, the same choice LoadedCallback
            // makes for native ads.
            final class RewardFailedCallback extends Lambda<Unit> implements Function0<Unit> {
                RewardFailedCallback() {
                    super(0);
                }

                @Override // story.presenter.Function0
                public Unit invoke() {
                    execute();
                    return Unit.INSTANCE;
                }

                public final void execute() {
                    if (RewardVideoAdManager.this.isFilled()) {
                        TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "R", AdPosition.companion.getSecondaryPosition());
                        return;
                    }
                    RewardVideoAdManager.this.setLoaded(true);
                    TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "R", MediationChannel.SOURCE_200);
                }
            }

            // Only forwards to onRewardClosed; the earned-or-skipped outcome comes from
            // RewardCloseCallback, which is passed as a separate argument.
            final class RewardClosedCallback extends Lambda<Unit> implements Function0<Unit> {
                RewardClosedCallback() {
                    super(0);
                }

                @Override // story.presenter.Function0
                public Unit invoke() {
                    execute();
                    return Unit.INSTANCE;
                }

                public final void execute() {
                    RewardListener rewardListener = RewardVideoAdManager.this.listener;
                    if (rewardListener != null) {
                        rewardListener.onRewardClosed();
                    }
                }
            }

            // Arguments are positional: shown, earned, close-with-outcome, ready, failure and
            // closed callbacks, in that order.
            AdWrapper.showRewardAd(adPosKey, adPositionId, new RewardShownCallback(adPositionId, this), new RewardEarnedCallback(), new RewardCloseCallback(adPositionId, this), new RewardReadyCallback(), new RewardFailedCallback(), new RewardClosedCallback());
        }
    }
}
