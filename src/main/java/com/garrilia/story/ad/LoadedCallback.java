/*
 * Runs when a native ad reports it loaded. It first calls the caller's optional onLoaded, then
 * reports to TradeAdReporter with type "N". If destroyAd has already set the manager's filled
 * flag, it reports the secondary AdPosition; otherwise it reports SOURCE_200.
 */
package com.garrilia.story.ad;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import story.presenter.MediationChannel;
import story.presenter.TradeAdReporter;
import kotlin.Unit;

final class LoadedCallback extends Lambda<Unit> implements Function0<Unit> {
    final Function0<Unit> callback;
    final String adPosKey;
    final String adPositionId;
    final NativeAdManager manager;

    LoadedCallback(Function0<Unit> callback, NativeAdManager manager, String adPosKey, String adPositionId) {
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
        if (this.manager.isFilled()) {
            TradeAdReporter.reportTradeAd(this.adPosKey, this.adPositionId, "N", AdPosition.companion.getSecondaryPosition());
            return;
        }
        // Marking the manager loaded keeps a later destroyAd from sending SOURCE_401, because that
        // report requires isLoaded to be false.
        this.manager.setLoaded(true);
        TradeAdReporter.reportTradeAd(this.adPosKey, this.adPositionId, "N", MediationChannel.SOURCE_200);
    }
}
