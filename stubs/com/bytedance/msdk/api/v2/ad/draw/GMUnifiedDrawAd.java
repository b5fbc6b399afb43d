/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2.ad.draw;

import android.content.Context;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GMUnifiedDrawAd extends TTLoadBase {
    public GMUnifiedDrawAd(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    public void loadAd(GMAdSlotDraw slot, GMDrawAdLoadCallback callback) {
        load(() -> {
            List<GMDrawAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new GMDrawAd(context, adUnitId));
            }
            callback.onAdLoadSuccess(ads);
        }, callback::onAdLoadFail);
    }

    public List<Object> getAdLoadInfoList() {
        return Collections.emptyList();
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() {
        return Collections.emptyList();
    }
}
