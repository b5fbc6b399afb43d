/*
 * Adds onLayerStart taking AdErrorInfo and redeclares a for interstitial ads.
 */
package story.presenter;

public interface GAdLayeredCallback extends GAdLayeredListener {

  void onLayerStart(AdErrorInfo error);

  @Override
  void a(org.lorvaria.mediation.openapi.InterstitialAd ad, boolean toNextLayer);

}
