/*
 * Adds onLayerStart taking AdErrorInfo and redeclares a for native ads.
 */
package story.presenter;

public interface JAdLayeredCallback extends JAdLayeredListener {

  void onLayerStart(AdErrorInfo error);

  @Override
  void a(org.lorvaria.mediation.openapi.NativeAd ad, boolean toNextLayer);

}
