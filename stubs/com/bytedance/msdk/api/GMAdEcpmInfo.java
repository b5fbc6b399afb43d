/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String ritId;

    public GMAdEcpmInfo(String ritId) {
        this.ritId = ritId;
    }

    public String getAdNetworkPlatformName() {
        return "pangle";
    }

    public String getAdNetworkRitId() {
        return ritId;
    }

    public String getAdNetworkPlatformId() {
        return "1";
    }

    public String getCustomAdNetworkPlatformName() {
        return "";
    }

    /** 0: waterfall, 1: client bidding */
    public int getReqBiddingType() {
        return 0;
    }

    public String getPreEcpm() {
        return "100";
    }

    public String getLevelTag() {
        return "0";
    }

    public String getErrorMsg() {
        return "";
    }

    public String getRequestId() {
        return ritId;
    }

    @Override
    public String toString() {
        return "GMAdEcpmInfo(pangle, " + ritId + ")";
    }
}
