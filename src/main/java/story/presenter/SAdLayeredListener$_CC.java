package story.presenter;

public final class SAdLayeredListener$_CC {
    /**
     * Casts the generic ad to s and delegates; any other type throws ClassCastException.
     */
    public static void $default$a(SAdLayeredListener _this, org.lorvaria.mediation.core.base.e ad, boolean toNextLayer) {
        _this.a((org.lorvaria.mediation.openapi.AdObject) ad, toNextLayer);
    }
}
