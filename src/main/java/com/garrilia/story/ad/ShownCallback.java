/*
 * Runs when a native ad is shown. It calls the caller's optional onShown, marks the manager
 * loaded, and reports SOURCE_402 with type "N". Unlike LoadedCallback, it ignores the filled flag,
 * so a show after destroyAd still marks the ad loaded and reports it. Marking the ad loaded also
 * stops destroyAd from sending SOURCE_401 for it.
 */
package com.garrilia.story.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import story.presenter.MediationChannel;
import story.presenter.TradeAdReporter;
import kotlin.Unit;

final class ShownCallback extends Lambda<Unit> implements Function0<Unit> {
    final Function0<Unit> callback;
    final String adPosKey;
    final String adPositionId;
    final NativeAdManager manager;

    ShownCallback(Function0<Unit> callback, NativeAdManager manager, String adPosKey, String adPositionId) {
        super(0);
        this.callback = callback;
        this.manager = manager;
        this.adPosKey = adPosKey;
        this.adPositionId = adPositionId;
    }

    @Override // story.presenter.Function0
    public Unit invoke() {
        execute();
        return Unit.INSTANCE;
    }

    public final void execute() {
        Function0<Unit> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
        this.manager.setLoaded(true);
        TradeAdReporter.reportTradeAd(this.adPosKey, this.adPositionId, "N", MediationChannel.SOURCE_402);
    }
}
