/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gdt", true) makes loads report no fill. */
package com.qq.e.comm.util;

import adstandin.StandInAds;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    static AdError noFill() {
        return new AdError(5004, StandInAds.NO_FILL_MESSAGE);
    }

    /** the stand-in's answer to a load: no fill when the test set it */
    public static AdError ifNoFill() {
        return StandInAds.isNoFill(StandInAds.GDT) ? noFill() : null;
    }
}
