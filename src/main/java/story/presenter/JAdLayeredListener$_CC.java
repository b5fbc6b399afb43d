/*
 * Casts a base-typed ad to NativeAd and forwards it, with the flag, to the listener's a.
 */
package story.presenter;

public final class JAdLayeredListener$_CC {
    public static void $default$a(JAdLayeredListener _this, org.lorvaria.mediation.core.base.e ad, boolean toNextLayer) {
        _this.a((org.lorvaria.mediation.openapi.NativeAd) ad, toNextLayer);
    }
}
