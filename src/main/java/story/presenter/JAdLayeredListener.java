/*
 * Extends the base interface typed to NativeAd and declares a with a toNextLayer flag.
 */
package story.presenter;

public interface JAdLayeredListener extends org.lorvaria.mediation.core.base.a<org.lorvaria.mediation.openapi.NativeAd> {

  void a(org.lorvaria.mediation.openapi.NativeAd ad, boolean toNextLayer);

}
