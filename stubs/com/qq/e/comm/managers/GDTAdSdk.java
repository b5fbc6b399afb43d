/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gdt", true) makes loads report no fill. */
package com.qq.e.comm.managers;

import android.content.Context;

public final class GDTAdSdk {
    private static boolean initialized;

    public static void init(Context context, String appId) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
