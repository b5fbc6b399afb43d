package story.presenter;

public interface SAdLayeredListener extends org.lorvaria.mediation.core.base.a<org.lorvaria.mediation.openapi.AdObject> {

  /**
   * Same shape as GAdLayeredListener, but typed to s ads.
   */
  void a(org.lorvaria.mediation.openapi.AdObject ad, boolean toNextLayer);

}
