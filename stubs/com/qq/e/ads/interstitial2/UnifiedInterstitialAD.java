/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gdt", true) makes loads report no fill. */
package com.qq.e.ads.interstitial2;

import adstandin.StandInAds;
import android.app.Activity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private UnifiedInterstitialADListener listener;
    private boolean loaded;

    /** the SDK's video callbacks; this app only clears them */
    public interface UnifiedInterstitialMediaListener {
    }

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        StandInAds.post(() -> {
            if (listener == null) {
                return;
            }
            AdError error = AdError.ifNoFill();
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public boolean isValid() {
        return loaded;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public void close() {
        if (loaded && listener != null) {
            listener.onADClosed();
        }
        loaded = false;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
