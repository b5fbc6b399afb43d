/*
 * Extends the base interface typed to InterstitialAd and declares a with that ad and a toNextLayer
 * flag.
 */
package story.presenter;

public interface GAdLayeredListener extends org.lorvaria.mediation.core.base.a<org.lorvaria.mediation.openapi.InterstitialAd> {

  void a(org.lorvaria.mediation.openapi.InterstitialAd ad, boolean toNextLayer);

}
