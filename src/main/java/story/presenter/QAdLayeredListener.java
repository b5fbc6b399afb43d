package story.presenter;

public interface QAdLayeredListener extends org.lorvaria.mediation.core.base.a<org.lorvaria.mediation.openapi.RewardAd> {

  /**
   * Same shape as GAdLayeredListener, but typed to q ads.
   */
  void a(org.lorvaria.mediation.openapi.RewardAd ad, boolean toNextLayer);

}
