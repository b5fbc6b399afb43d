/*
 * Event recording that a loader has started a request, before any ad exists. It holds only the
 * loader, which alone decides equality, hash and string form.
 */
package org.brilaria.hulkx.ads.internal;

import kotlin.jvm.internal.Intrinsics;

public final class OnStartAd extends AdEvent {
    public final org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adRequester;

    public OnStartAd(org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adLoader) {
        // The base constructor stores the loader first, so the inherited field and this one hold
        // the same loader.
        super(adLoader, null);
        Intrinsics.checkParameterIsNotNull(adLoader, "adRequester");
        this.adRequester = adLoader;
    }

    @Override
    public org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> getAdRequester() {
        return this.adRequester;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof OnStartAd) || !Intrinsics.areEqual(getAdRequester(), ((OnStartAd) obj).getAdRequester())) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        org.brilaria.hulkx.ads.AdLoader<? extends org.lorvaria.mediation.core.base.BaseAd> adRequester = getAdRequester();
        // Returns the loader's own hash, which matches equals since equals compares only loaders.
        return adRequester != null ? adRequester.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "OnStartAd(adRequester=" + getAdRequester() + ")";
    }
}
