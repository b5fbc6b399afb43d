/*
 * Registers the imported interstitial video adapter into the MainThread catalog, using the
 * adapter's fully qualified class name as its key.
 */
package story.presenter;

import org.lorvaria.mediation.pangolin.adapter.PangolinInterstitialVideoAd;

public final class PangolinInterstitialVideoAdRegistrant implements AdapterRegistrant {

  @Override
  public final void register(AdapterCatalog catalog) {
    catalog.addAdapter("org.lorvaria.mediation.pangolin.adapter.PangolinInterstitialVideoAd", PangolinInterstitialVideoAd.class);
  }

  @Override
  public final ThreadMode2 getThreadMode() {
    return ThreadMode2.MainThread;
  }
}
