/* Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("baidu", true) makes loads report no fill. */
package com.baidu.mobads.sdk.api;

import adstandin.StandInAds;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A splash: shown as the "Ad" view in the container, dismissed after 3 s. */
public class SplashAd {
    private final Context context;
    private SplashInteractionListener listener;
    private boolean ready;

    /** the SDK's download-dialog callbacks; this app only clears them */
    public interface SplashAdDownloadDialogListener {
    }

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        StandInAds.post(() -> {
            if (listener == null) {
                return;
            }
            if (StandInAds.isNoFill(StandInAds.BAIDU)) {
                listener.onAdFailed(StandInAds.NO_FILL_MESSAGE);
                return;
            }
            ready = true;
            listener.onADLoaded();
            listener.onAdCacheSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        if (!ready) {
            return;
        }
        ready = false;
        View view = StandInAds.adView(context);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        });
        container.addView(view);
        if (listener != null) {
            listener.onAdPresent();
        }
        StandInAds.postDelayed(() -> {
            if (listener != null) {
                listener.onAdDismissed();
            }
        }, 3000);
    }

    public void setListener(SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadDialogListener(SplashAdDownloadDialogListener listener) {
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
