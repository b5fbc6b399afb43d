/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoAdLoad();

    void onRewardVideoCached();

    void onRewardVideoLoadFail(AdError error);
}
