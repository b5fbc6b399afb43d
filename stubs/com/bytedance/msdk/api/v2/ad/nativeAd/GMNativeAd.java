/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk, not served): only the members this app calls; an ad loads as a plain "Ad" view through the SDK's own callbacks, and adstandin.StandInAds.setNoFill("gromore", true) makes loads report no fill. */
package com.bytedance.msdk.api.v2.ad.nativeAd;

import adstandin.StandInAds;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bytedance.msdk.api.base.TTLoadBase;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import java.util.Collections;
import java.util.List;

/** A stand-in native ad: text fields say "Ad", no images; the express view is the "Ad" view. */
public class GMNativeAd extends TTLoadBase {
    private GMNativeAdListener listener;
    private View expressView;

    public GMNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
        loaded = true;
    }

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

    /** 3 is the SDK's large-image mode. */
    public int getAdImageMode() {
        return 3;
    }

    /** 3 is the SDK's "open a landing page". */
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

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public boolean isExpressAd() {
        return false;
    }

    public void setNativeAdListener(GMNativeAdListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(GMVideoListener listener) {
    }

    /** Binding the views counts as the impression; a click on the title or button is a click. */
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, GMViewBinder binder) {
        if (binder != null) {
            View title = container.findViewById(binder.titleId);
            if (title instanceof TextView) {
                ((TextView) title).setText(getTitle());
            }
        }
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClick();
            }
        };
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(click);
            }
        }
        shown = true;
        StandInAds.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdShow();
            }
        });
    }

    /** Express rendering makes the "Ad" view. */
    public void render() {
        expressView = StandInAds.adView(context);
        StandInAds.post(() -> {
            if (!destroyed && listener instanceof GMNativeExpressAdListener) {
                ((GMNativeExpressAdListener) listener).onRenderSuccess(-1, -2);
            }
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void resume() {
    }
}
