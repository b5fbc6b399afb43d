/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gdt", true) makes loads report no fill. */
package com.qq.e.ads.rewardvideo;

import adstandin.StandInAds;
import android.app.Activity;
import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;
    private boolean loaded;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        StandInAds.post(() -> {
            AdError error = AdError.ifNoFill();
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean isValid() {
        return loaded;
    }
}
