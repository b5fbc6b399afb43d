/*
 * Registers the imported splash adapter into the WorkThread catalog, using the adapter's fully
 * qualified class name as its key.
 */
package story.presenter;

import org.lorvaria.mediation.kwad.adapter.KwadSplashAd;

public final class KwadSplashAdRegistrant implements AdapterRegistrant {

  @Override
  public final void register(AdapterCatalog catalog) {
    catalog.addAdapter("org.lorvaria.mediation.kwad.adapter.KwadSplashAd", KwadSplashAd.class);
  }

  @Override
  public final ThreadMode2 getThreadMode() {
    return ThreadMode2.WorkThread;
  }
}
