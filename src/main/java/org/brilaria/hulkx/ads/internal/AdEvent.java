/*
 * Base for ad lifecycle events; it carries the loader that requested the ad. OnStartAd and
 * OnResponseAd extend it, and AdStateStore keeps instances under string keys.
 */
package org.brilaria.hulkx.ads.internal;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AdEvent {
    public final org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adRequester;

    /**
     * Delegates to the one-argument constructor and ignores the marker.
     */
    public AdEvent(org.brilaria.hulkx.ads.AdLoader adLoader, DefaultConstructorMarker marker) {
        this(adLoader);
    }

    public org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> getAdRequester() {
        return this.adRequester;
    }

    public AdEvent(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader) {
        this.adRequester = adLoader;
    }
}
