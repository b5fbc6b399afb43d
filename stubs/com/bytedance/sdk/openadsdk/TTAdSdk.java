/* Stand-in for the Pangolin (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("pangle", true) makes loads report no fill. */
package com.bytedance.sdk.openadsdk;

import adstandin.StandInAds;
import android.content.Context;

public final class TTAdSdk {
    private static boolean initialized;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initialized = true;
        if (callback != null) {
            StandInAds.post(callback::success);
        }
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
