/*
 * Logs details of a splash ad just before it is shown, passed to AdPreloader.show by
 * SplashAdActivity. It logs only when SplashAdActivity's debug flag is set, reading the source
 * type, the third-party placement id and the source from the AdInfo it receives.
 */
package com.garrilia.story;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import trade.hulk2.AdInfo;
import trade.hulk2.AdReadyListener;
import trade.hulk2.AdapterLookupKt;

final class BeforeShowListener implements AdReadyListener {

    BeforeShowListener() {

    }

    public void onAdReady(AdInfo readOnlyMediationAd) {
        Intrinsics.checkNotNullParameter(readOnlyMediationAd, "readOnlyMediationAd");
        if (SplashAdActivity.Companion.isDebug()) {
            Log.d("SplashAdActivity", "onBeforeShowing");
            Log.d("SplashAdActivity", "showSplashAd getSourceType=" + AdapterLookupKt.getSourceType(readOnlyMediationAd));
            Log.d("SplashAdActivity", "showSplashAd getPlacementId=" + readOnlyMediationAd.getThirdPartyAdPosId());
            Log.d("SplashAdActivity", "showSplashAd getSource=" + AdapterLookupKt.getSource(readOnlyMediationAd));
        }

    }
}
