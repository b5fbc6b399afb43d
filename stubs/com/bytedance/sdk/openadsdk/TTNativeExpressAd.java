/* Stand-in for the Pangolin (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("pangle", true) makes loads report no fill. */
package com.bytedance.sdk.openadsdk;

import adstandin.StandInAds;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd extends TTNativeAd {
    private final Context context;
    private View view;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    /** the SDK's show callbacks; this app only clears them */
    public interface ExpressAdInteractionListener {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
    }

    public View getExpressAdView() {
        if (view == null) {
            view = StandInAds.adView(context);
        }
        return view;
    }

    public void destroy() {
        view = null;
    }
}
