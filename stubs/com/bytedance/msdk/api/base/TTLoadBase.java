/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.base;

import adstandin.StandInAds;
import android.content.Context;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

/** Base of the stand-in ads: a load fills after a post unless the network is set to no fill. */
public abstract class TTLoadBase {
    protected final Context context;
    protected final String adUnitId;
    protected boolean loaded;
    protected boolean shown;
    protected boolean destroyed;

    protected TTLoadBase(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    protected final void load(Runnable onLoaded, final java.util.function.Consumer<AdError> onFail) {
        StandInAds.post(() -> {
            if (destroyed) {
                return;
            }
            if (StandInAds.isNoFill(StandInAds.GROMORE)) {
                onFail.accept(AdError.noFill());
            } else {
                loaded = true;
                onLoaded.run();
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown && !destroyed;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return loaded ? new GMAdEcpmInfo(adUnitId) : null;
    }

    public void destroy() {
        destroyed = true;
    }
}
