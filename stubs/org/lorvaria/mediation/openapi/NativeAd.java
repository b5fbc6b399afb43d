/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.lorvaria.mediation.core.base.e;

import java.util.List;

import story.presenter.AdLifecycleCallback;
import story.presenter.AdPlainCallback;
import story.presenter.CreativeViewHolder;
import story.presenter.PlayableAd;

/** A loaded native ad, bound into the app's layout by prepare. */
public class NativeAd extends e {
    private final PlayableAd<?> ad;
    private final Waterfall waterfall;

    NativeAd(PlayableAd<?> ad, Waterfall waterfall) {
        this.ad = ad;
        this.waterfall = waterfall;
    }

    /** false for banner-style ads, which fill a container rather than the app's views */
    public boolean isNative() {
        return !ad.isBanner();
    }

    /**
     * Events: onShown for the impression, onClosed for a click and, on an AdPlainCallback,
     * onClicked when the ad is dismissed.
     */
    public void setEventListener(AdLifecycleCallback listener) {
        if (listener == null || listener instanceof AdPlainCallback) {
            ad.setNativeEventListener((AdPlainCallback) listener);
        } else {
            ad.setNativeEventListener(new AdPlainCallback() {
                @Override
                public void onShown() {
                    listener.onShown();
                }

                @Override
                public void onClosed() {
                    listener.onClosed();
                }

                @Override
                public void onClicked() {
                }
            });
        }
    }

    public void prepare(NativeViewBinder binder, List<View> clickViews) {
        ViewGroup layout = binder.layout;
        View media = find(layout, binder.mainImageId);
        View logo = find(layout, binder.adChoiceContainerId);
        ad.prepare(new CreativeViewHolder(layout, (TextView) find(layout, binder.titleId), (TextView) find(layout, binder.textId),
                (ImageView) find(layout, binder.iconImageId), (TextView) find(layout, binder.callToActionId),
                media instanceof ViewGroup ? (ViewGroup) media : null, logo instanceof ViewGroup ? (ViewGroup) logo : null, false), clickViews);
    }

    static View find(ViewGroup layout, int id) {
        return id == 0 ? null : layout.findViewById(id);
    }

    @Override
    public boolean isDestroyed() {
        return super.isDestroyed() || ad.isDestroyed();
    }

    @Override
    public boolean isExpired() {
        return ad.isExpired();
    }

    @Override
    public boolean isDisplayed() {
        return ad.isDisplayed();
    }

    @Override
    public String getSource() {
        return ad.getSource();
    }

    @Override
    public String getPlacementId() {
        return ad.getPlacementId();
    }

    @Override
    protected void release() {
        ad.destroy();
        waterfall.destroy();
    }
}
