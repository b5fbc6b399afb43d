/*
 * Registers the imported native banner adapter into the MainThread catalog, using the adapter's
 * fully qualified class name as its key.
 */
package story.presenter;

import org.lorvaria.mediation.pangolin.adapter.PangolinNativeBannerAd;

public final class PangolinNativeBannerAdRegistrant implements AdapterRegistrant {

  @Override
  public final void register(AdapterCatalog catalog) {
    catalog.addAdapter("org.lorvaria.mediation.pangolin.adapter.PangolinNativeBannerAd", PangolinNativeBannerAd.class);
  }

  @Override
  public final ThreadMode2 getThreadMode() {
    return ThreadMode2.MainThread;
  }
}
