/*
 * Registers the imported native draw express adapter into the MainThread catalog, using the
 * adapter's fully qualified class name as its key.
 */
package story.presenter;

import org.lorvaria.mediation.pangolin.adapter.PangolinNativeDrawExpressAd;

public final class PangolinNativeDrawExpressAdRegistrant implements AdapterRegistrant {

  @Override
  public final void register(AdapterCatalog catalog) {
    catalog.addAdapter("org.lorvaria.mediation.pangolin.adapter.PangolinNativeDrawExpressAd", PangolinNativeDrawExpressAd.class);
  }

  @Override
  public final ThreadMode2 getThreadMode() {
    return ThreadMode2.MainThread;
  }
}
