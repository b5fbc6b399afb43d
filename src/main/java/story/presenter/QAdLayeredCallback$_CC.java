package story.presenter;

public final class QAdLayeredCallback$_CC {
    /**
     * Casts to q and calls the typed overload; a mismatched type throws ClassCastException.
     */
    public static void $default$a(QAdLayeredCallback _this, org.lorvaria.mediation.core.base.e ad, boolean toNextLayer) {
        _this.a((org.lorvaria.mediation.openapi.RewardAd) ad, toNextLayer);
    }
}
