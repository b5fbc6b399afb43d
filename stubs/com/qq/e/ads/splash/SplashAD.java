/* Stand-in for the Tencent GDT ad SDK (com.qq.e, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gdt", true) makes loads report no fill. */
package com.qq.e.ads.splash;

import adstandin.StandInAds;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.qq.e.comm.util.AdError;

/** A splash: shown as the "Ad" view in the container, dismissed after 3 s. */
public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;
    private boolean loaded;
    private final long expireTimestamp = android.os.SystemClock.elapsedRealtime() + 30 * 60 * 1000L;

    /** the SDK's download-confirm callback; this app only clears it */
    public interface DownloadConfirmListener {
    }

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchFullScreenAdOnly() {
        if (StandInAds.isNoAnswer(StandInAds.GDT)) {
            return;
        }
        StandInAds.post(() -> {
            AdError error = AdError.ifNoFill();
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded(expireTimestamp);
        });
    }

    public boolean isValid() {
        return loaded && android.os.SystemClock.elapsedRealtime() < expireTimestamp;
    }

    public void showFullScreenAd(ViewGroup container) {
        if (!loaded) {
            return;
        }
        loaded = false;
        View view = StandInAds.adView(activity);
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
        StandInAds.postDelayed(listener::onADDismissed, 3000);
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }
}
