package story.presenter;

public final class SAdLayeredCallback$_CC {
    /**
     * Casts to s and calls the typed overload; a mismatched type throws ClassCastException.
     */
    public static void $default$a(SAdLayeredCallback _this, org.lorvaria.mediation.core.base.e ad, boolean toNextLayer) {
        _this.a((org.lorvaria.mediation.openapi.AdObject) ad, toNextLayer);
    }
}
