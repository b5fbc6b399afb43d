/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api;

import adstandin.StandInAds;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError noFill() {
        return new AdError(StandInAds.NO_FILL_CODE, StandInAds.NO_FILL_MESSAGE);
    }
}
