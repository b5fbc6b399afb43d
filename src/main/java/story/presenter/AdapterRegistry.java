/*
 * Holds the fixed set of built-in registrants and derives from them, lazily and once, one catalog
 * per thread mode and a single merged key-to-class map. getAdapterClasses relies on
 * getRegistrarsByThread, which groups registrants by getThreadMode and lets each one fill its
 * group's catalog. Both results are cached in volatile fields behind double-checked locking. The
 * static initializer fills the registrant set before any static method can run.
 */
package story.presenter;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public final class AdapterRegistry {

  /**
   * Built on the first call to getRegistrarsByThread, with one AdapterCatalog for each thread
   * mode.
   */
  private static volatile Map<ThreadMode2, AdapterCatalog> registrarsByThread;

  /**
   * Union of all catalogs' entries; a key found in two catalogs keeps the class from whichever
   * catalog was merged last.
   */
  private static volatile Map<String, Class<? extends BaseCustomNetWork<?, ?>>> adapterClasses;

  private static final Object adapterClassesLock = new Object();
  /**
   * HashSet iteration order is unspecified, so catalogs are not filled in the order
   * registerBuiltinAdapters lists the registrants.
   */
  private static final Set<AdapterRegistrant> registrants = new HashSet<>();

  static {
    registerBuiltinAdapters();
  }

  public static Optional<Map<String, Class<? extends BaseCustomNetWork<?, ?>>>> getAdapterClasses() {
    if (adapterClasses == null) {
      synchronized (adapterClassesLock) {
        if (adapterClasses == null) {
          Map<ThreadMode2, AdapterCatalog> registrars = getRegistrarsByThread().or(Collections.emptyMap());
          Map<String, Class<? extends BaseCustomNetWork<?, ?>>> classes = null;
          for (AdapterCatalog registrar : registrars.values()) {
            if (classes == null) {
              classes = Maps.newHashMap();
            }
            // A catalog that received no adapters returns absent, which is treated here as an
            // empty map.
            Map<String, Class<? extends BaseCustomNetWork<?, ?>>> adapterClasses = registrar.getAdapterClasses().or(Maps.newHashMap());
            classes.putAll(adapterClasses);
          }
          // Assigned only after merging finishes, so readers outside the lock see a complete map.
          adapterClasses = classes;
        }
      }
    }
    return Optional.fromNullable(adapterClasses);
  }

  public static Optional<Map<ThreadMode2, AdapterCatalog>> getRegistrarsByThread() {
    if (registrarsByThread == null) {
      // Locks on the class object, separate from adapterClassesLock; getAdapterClasses can take
      // this lock while it already holds adapterClassesLock.
      synchronized (AdapterRegistry.class) {
        if (registrarsByThread == null) {
          registrarsByThread = createRegistrarsByThread().orNull();
        }
      }
    }
    return Optional.of(registrarsByThread);
  }

  // Groups the registrants by the thread their adapters run on, one catalog per thread mode.
  private static Optional<Map<ThreadMode2, AdapterCatalog>> createRegistrarsByThread() {
    // With no registrants, a tracking event is fired and no map is produced.
    if (registrants.isEmpty()) {
      ShowEventBuilder eventBuilder = new ShowEventBuilder();
      eventBuilder
          .setName("HulkAuto")
          .setId("AdapterRegistrantsIsEmpty")
          .toTask().execute();
      return Optional.absent();
    }
    // Example: three registrants, two reporting MainThread and one WorkThread, produce two
    // entries, and both MainThread registrants fill the same catalog.
    Map<ThreadMode2, AdapterCatalog> t = new HashMap<>();
    for (AdapterRegistrant registrant : registrants) {
      ThreadMode2 threadMode = registrant.getThreadMode();
      AdapterCatalog registrar = t.get(threadMode);
      if (registrar == null) {
        registrar = AdapterCatalog.create();
        t.put(threadMode, registrar);
      }
      // A registrant may add several adapters, and equal keys within one catalog overwrite each
      // other.
      registrant.register(registrar);
    }
    return Optional.of(t);
  }

  /**
   * Runs from the static initializer, so every registrant listed here is present before any lookup
   * method executes.
   */
  private static void registerBuiltinAdapters() {
    registrants.add(new BuiltinAdapterRegistrant03());
    registrants.add(new BuiltinAdapterRegistrant08());
    registrants.add(new BuiltinAdapterRegistrant04());
    registrants.add(new BuiltinAdapterRegistrant07());
    registrants.add(new BuiltinAdapterRegistrant01());
    registrants.add(new BuiltinAdapterRegistrant02());
    registrants.add(new BuiltinAdapterRegistrant05());
    registrants.add(new BuiltinAdapterRegistrant06());
    registrants.add(new BuiltinAdapterRegistrant09());
    registrants.add(new BuiltinAdapterRegistrant11());
    registrants.add(new BuiltinAdapterRegistrant14());
    registrants.add(new BuiltinAdapterRegistrant13());
    registrants.add(new BuiltinAdapterRegistrant12());
    registrants.add(new BuiltinAdapterRegistrant10());
    registrants.add(new PangolinNativeDrawExpressAdRegistrant());
    registrants.add(new PangolinSplashAdRegistrant());
    registrants.add(new PangolinInterstitialExpressAdRegistrant());
    registrants.add(new PangolinInterstitialVideoAdRegistrant());
    registrants.add(new PangolinNativeDrawAdRegistrant());
    registrants.add(new PangolinInterNativeAdRegistrant());
    registrants.add(new PangolinBannerExpressAdRegistrant());
    registrants.add(new PangolinNativeExpressAdRegistrant());
    registrants.add(new PangolinNativeBannerAdRegistrant());
    registrants.add(new PangolinNativeFeedExpressAdRegistrant());
    registrants.add(new PangolinBannerAdRegistrant());
    registrants.add(new PangolinRewardAdRegistrant());
    registrants.add(new PangolinNativeFeedAdRegistrant());
    registrants.add(new BuiltinAdapterRegistrant30());
    registrants.add(new KwadSplashAdRegistrant());
    registrants.add(new BuiltinAdapterRegistrant28());
    registrants.add(new BuiltinAdapterRegistrant31());
    registrants.add(new BuiltinAdapterRegistrant26());
    registrants.add(new BuiltinAdapterRegistrant29());
    registrants.add(new BuiltinAdapterRegistrant25());
    registrants.add(new BuiltinAdapterRegistrant27());
    registrants.add(new BuiltinAdapterRegistrant24());
    registrants.add(new BuiltinAdapterRegistrant16());
    registrants.add(new BuiltinAdapterRegistrant18());
    registrants.add(new BuiltinAdapterRegistrant22());
    registrants.add(new BuiltinAdapterRegistrant23());
    registrants.add(new BuiltinAdapterRegistrant15());
    registrants.add(new BuiltinAdapterRegistrant21());
    registrants.add(new BuiltinAdapterRegistrant19());
    registrants.add(new BuiltinAdapterRegistrant17());
    registrants.add(new BuiltinAdapterRegistrant20());
  }

}
