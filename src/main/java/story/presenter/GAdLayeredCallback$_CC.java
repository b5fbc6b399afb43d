/*
 * Casts a base-typed ad to InterstitialAd and forwards it, with the flag unchanged, to the
 * listener's a.
 */
package story.presenter;

public final class GAdLayeredCallback$_CC {
    public static void $default$a(GAdLayeredCallback _this, org.lorvaria.mediation.core.base.e ad, boolean toNextLayer) {
        _this.a((org.lorvaria.mediation.openapi.InterstitialAd) ad, toNextLayer);
    }
}
