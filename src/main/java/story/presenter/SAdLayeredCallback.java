package story.presenter;

public interface SAdLayeredCallback extends SAdLayeredListener {

  /**
   * Layer-start event carrying an AdErrorInfo, added beside the typed a overload.
   */
  void onLayerStart(AdErrorInfo error);

  @Override
  void a(org.lorvaria.mediation.openapi.AdObject ad, boolean toNextLayer);

}
