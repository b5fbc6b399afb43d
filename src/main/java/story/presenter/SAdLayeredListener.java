package story.presenter;

public interface SAdLayeredListener extends org.lorvaria.mediation.core.base.a<org.lorvaria.mediation.openapi.s> {

  /**
   * Same shape as GAdLayeredListener, but typed to s ads.
   */
  void a(org.lorvaria.mediation.openapi.s ad, boolean toNextLayer);

}
