/*
 * Decides whether a native ad slot receives a real ad and reports each decision to TradeAdReporter
 * with type "N". showAd checks the remote ad switch, then the per-unit switch, then the remove-ads
 * subscription, and stops at the first check that blocks. Only when all three pass does it call
 * AdWrapper with callback objects that update this manager. destroyAd sets the filled flag; if the
 * ad is marked showing but was never loaded, it also sends SOURCE_401 and clears the key.
 */
package com.garrilia.story.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.RemoteSwitch;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.MediationChannel;
import story.presenter.TradeAdReporter;
import kotlin.Unit;

public final class NativeAdManager extends AdManagerBase {
    public static final Companion companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;

    @Override // com.garrilia.story.ad.AdManagerBase
    public void destroyAd() {
        super.destroyAd();
        if (DEBUG) {
            Log.d("native_AdManager", "destroyAd");
        }
        // Setting filled first means a load callback that arrives after destroy takes the filled
        // branch in LoadedCallback, reporting the secondary position instead of marking the ad
        // loaded.
        setFilled(true);
        // Clearing showing and the key stops a second destroyAd from repeating the report. If
        // either the key or the id is null, no report is sent, but the state is still cleared.
        if (!isLoaded() && isShowing()) {
            setShowing(false);
            String adPosKey = getAdPosKey();
            if (adPosKey != null) {
                String adPositionId = getAdPositionId();
                if (adPositionId != null) {
                    TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "N", MediationChannel.SOURCE_401);
                }
            }
            setAdPosKey((String) null);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override // com.garrilia.story.ad.AdManagerBase
    public void showAd(String adPosKey, String adPositionId, ViewGroup viewGroup, Function0<Unit> onLoaded, Function0<Unit> onClicked, Function0<Unit> onShown, Function0<Unit> onClosed) {
        Intrinsics.checkNotNullParameter(adPosKey, "adPosKey");
        Intrinsics.checkNotNullParameter(adPositionId, "adPositionId");
        super.showAd(adPosKey, adPositionId, viewGroup, onLoaded, onClicked, onShown, onClosed);
        if (!RemoteSwitch.isAdEnabled()) {
            if (DEBUG) {
                Log.d("native_AdManager", "showNativeAdWrapper AdsCloud.isAdEnabled() false");
            }
            TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "N", MediationChannel.SOURCE_400);
        } else if (!AdWrapper.isUnitEnabled(adPosKey)) {
            if (DEBUG) {
                Log.d("native_AdManager", Intrinsics.stringPlus("showNativeAdWrapper not enable adPosKey:", adPosKey));
            }
            TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "N", MediationChannel.SOURCE_400);
        } else if (SubHelper.INSTANCE.isRemoveAdVip()) {
            if (DEBUG) {
                Log.d("native_AdManager", "showNativeAdWrapper is vip");
            }
            TradeAdReporter.reportTradeAd(adPosKey, adPositionId, "N", AdPosition.companion.getPrimaryPosition());
        } else {
            // The loaded and shown callbacks update this manager and send reports; the click and
            // close callbacks only forward to the caller's functions.
            AdWrapper.showNativeAd(adPosKey, adPositionId, viewGroup, new LoadedCallback(onLoaded, this, adPosKey, adPositionId), new ClickCallback(onClicked), new ShownCallback(onShown, this, adPosKey, adPositionId), new ClosedCallback(onClosed));
        }
    }
}
