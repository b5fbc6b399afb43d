/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.internal;

import android.content.Context;

/** Stand-in for the SDK's loader of its remote part: there is none. */
public final class bl {
    public static String a(Context context) {
        return "";
    }

    public static double b(String libraryFile) {
        return 0;
    }
}
