/*
 * Shows an interstitial through AdWrapper after three checks, and reports each outcome to
 * TradeAdReporter with type I. showAd resets the base state, then declines with a report if the
 * remote switch, the position switch or the remove-ad subscription blocks it. Its failure and
 * shown callbacks set the loaded flag, and destroyAd sets the filled flag. Together these decide
 * whether a later show is reported as SOURCE_200 or with the secondary position, and whether a
 * destroy counts as abandoned.
 */
package com.garrilia.story.ad;

import android.content.Context;
import android.util.Log;

import com.garrilia.story.RemoteSwitch;
import com.garrilia.story.billing.bill.SubHelper;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.MediationChannel;
import story.presenter.TradeAdReporter;
import kotlin.Unit;

public final class InterstitialAdManager extends AdManagerBase {
    public static final InterstitialCompanion Companion = new InterstitialCompanion(null);
    private static final boolean debug;

    public void showAd(Context context, final String key, final String unitId, Function0<Unit> callback) {
        Intrinsics.checkNotNullParameter(key, "adPosKey");
        Intrinsics.checkNotNullParameter(unitId, "adPositionId");
        // The reset comes first, so flags from an earlier request cannot affect this request's
        // callbacks.
        super.showAd(context, key, unitId, callback);
        // The checks run in this order, and the first one that blocks decides the report:
        // SOURCE_400 for either switch, the primary position for subscribers.
        if (!RemoteSwitch.INSTANCE.isAdEnabled()) {
            if (debug) {
                Log.d("inter_AdManager", "showInterstitialAdWrapper AdsCloud.isAdEnabled() false");
            }

            TradeAdReporter.reportTradeAd(key, unitId, "I", MediationChannel.SOURCE_400);
        } else if (!AdWrapper.isPositionEnabled(key)) {
            if (debug) {
                Log.d("inter_AdManager", "showInterstitialAdWrapper not enable adPosKey:" + key);
            }

            TradeAdReporter.reportTradeAd(key, unitId, "I", MediationChannel.SOURCE_400);
        } else if (SubHelper.INSTANCE.isRemoveAdVip()) {
            if (debug) {
                Log.d("inter_AdManager", "showInterstitialAdWrapper isRemoveAdVip not enable adPosKey:" + key);
            }

            TradeAdReporter.reportTradeAd(key, unitId, "I", AdPosition.Companion.getPrimaryPosition());
        } else {
            // The success callback is wrapped, so a null callback from the caller still becomes a
            // valid function for AdWrapper.
            AdWrapper.showInterstitialAd(key, unitId, context, (Function0) (new WrappedCallback(callback)), (Function1) (new Function1() {
                public Object invoke(Object value) {
                    this.onFailed((String) value);
                    return Unit.INSTANCE;
                }

                private final void onFailed(String it) {
                    Intrinsics.checkNotNullParameter(it, "it");
                    // Marking loaded after a failure keeps destroyAd from also reporting this
                    // request as unshown.
                    InterstitialAdManager.this.setLoaded(true);
                    TradeAdReporter.reportTradeAd(key, unitId, "I", MediationChannel.SOURCE_402);
                }
            }), (Function0) (new Function0() {
                public Object invoke() {
                    this.onShown();
                    return Unit.INSTANCE;
                }

                private final void onShown() {
                    // destroyAd sets filled, so a show that arrives after destroy is reported with
                    // the secondary position instead of SOURCE_200. Example: destroyAd followed by
                    // onShown sends the secondary report, and loaded stays false.
                    if (InterstitialAdManager.this.isFilled()) {
                        TradeAdReporter.reportTradeAd(key, unitId, "I", AdPosition.Companion.getSecondaryPosition());
                    } else {
                        InterstitialAdManager.this.setLoaded(true);
                        TradeAdReporter.reportTradeAd(key, unitId, "I", MediationChannel.SOURCE_200);
                    }
                }
            }));
        }
    }

    public void destroyAd() {
        if (debug) {
            Log.d("inter_AdManager", "destroyAd");
        }

        // Set on every call, before the check, so any later shown callback for this request takes
        // the filled branch.
        this.setFilled(true);
        // Only a request marked showing but neither loaded nor failed is reported, with
        // SOURCE_401.
        if (!this.isLoaded() && this.isShowing()) {
            this.setShowing(false);
            String adPosKey = this.getAdPosKey();
            // The report needs both the key and the unit id to be non-null, which they are once
            // showAd or initAd has run.
            if (adPosKey != null) {
                String adPositionId = this.getAdPositionId();
                if (adPositionId != null) {
                    TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "I", MediationChannel.SOURCE_401);
                }
            }

            // Showing is already false at this point, so a second destroyAd skips this block; the
            // key is cleared as well.
            this.setAdPosKey((String) null);
        }

    }

    static {
        // Read once from BuildConfig.DEBUG and used only to turn on the log lines.
        debug = BuildConfig.DEBUG;
    }

    public static final class InterstitialCompanion {
        private InterstitialCompanion() {
        }

        public InterstitialCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
