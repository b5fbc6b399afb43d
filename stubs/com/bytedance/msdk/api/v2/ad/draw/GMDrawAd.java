/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2.ad.draw;

import adstandin.StandInAds;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import java.util.Collections;
import java.util.List;

public class GMDrawAd extends TTLoadBase {
    private GMDrawAdListener listener;

    public GMDrawAd(Context context, String adUnitId) {
        super(context, adUnitId);
        loaded = true;
    }

    /**
     * Fixed texts and null image URLs here; the real SDK returns the loaded creative's own.
     */
    public String getTitle() {
        return "Ad";
    }

    public String getDescription() {
        return "Ad";
    }

    public String getActionText() {
        return "Open";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public List<String> getImageList() {
        return Collections.emptyList();
    }

    public int getAdImageMode() {
        return 3;
    }

    public int getInteractionType() {
        return 3;
    }

    public View getAdLogoView() {
        return null;
    }

    public boolean hasDislike() {
        return false;
    }

    public GMAdDislike getDislikeDialog(Activity activity) {
        return new GMAdDislike();
    }

    public void setDrawAdListener(GMDrawAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is dropped, so no video events reach it, unlike the real SDK.
     */
    public void setVideoListener(GMVideoListener listener) {
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
        shown = true;
        StandInAds.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdShow();
            }
        });
    }

    public void resume() {
    }
}
