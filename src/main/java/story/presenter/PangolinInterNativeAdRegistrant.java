/*
 * Registers the imported inter native adapter into the MainThread catalog, using the adapter's
 * fully qualified class name as its key.
 */
package story.presenter;

import org.lorvaria.mediation.pangolin.adapter.PangolinInterNativeAd;

public final class PangolinInterNativeAdRegistrant implements AdapterRegistrant {

  @Override
  public final void register(AdapterCatalog catalog) {
    catalog.addAdapter("org.lorvaria.mediation.pangolin.adapter.PangolinInterNativeAd", PangolinInterNativeAd.class);
  }

  @Override
  public final ThreadMode2 getThreadMode() {
    return ThreadMode2.MainThread;
  }
}
