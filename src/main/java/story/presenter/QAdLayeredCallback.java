package story.presenter;

public interface QAdLayeredCallback extends QAdLayeredListener {

  /**
   * Layer-start event carrying an AdErrorInfo, added beside the typed a overload.
   */
  void onLayerStart(AdErrorInfo error);

  @Override
  void a(org.lorvaria.mediation.openapi.RewardAd ad, boolean toNextLayer);

}
