/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.internal;

public final class bw {
    public static final String a = "baidu";
}
