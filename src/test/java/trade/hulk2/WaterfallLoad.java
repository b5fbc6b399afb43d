package trade.hulk2;

import android.app.Activity;

import defPackage.Host;

/** One load of an ad position through AdManager, as a screen makes it, and what the waterfall gave. */
public final class WaterfallLoad {
    public String winner;
    public boolean finished;

    public static WaterfallLoad of(Activity from, String adPositionId) {
        WaterfallLoad load = new WaterfallLoad();
        new AdManager() {
            @Override
            protected void onAdReady(MediationAd ad, AdManager mgr) {
                load.winner = ad.getThirdPartyAdPosId();
            }

            @Override
            protected void onLoadFinished(AdManager mgr) {
                load.finished = true;
            }
        }.load(from, adPositionId);
        Host.until(() -> load.winner != null || load.finished);
        return load;
    }
}
