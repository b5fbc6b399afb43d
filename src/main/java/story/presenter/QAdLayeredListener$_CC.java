package story.presenter;

public final class QAdLayeredListener$_CC {
    /**
     * Casts the generic ad to q and delegates; any other type throws ClassCastException.
     */
    public static void $default$a(QAdLayeredListener _this, org.lorvaria.mediation.core.base.e ad, boolean toNextLayer) {
        _this.a((org.lorvaria.mediation.openapi.RewardAd) ad, toNextLayer);
    }
}
