/*
 * Collects adapter classes under string keys for one registrant group, then creates an instance of
 * each through its no-argument constructor. Registrants fill it through addAdapter, and
 * createNetworks turns every entry into a NetworkResult that holds either the new instance or the
 * error thrown while creating it.
 */
package story.presenter;

import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public final class AdapterCatalog {

  /**
   * Stays null until the first addAdapter, so a catalog that was never filled reports absent
   * rather than an empty map.
   */
  private Map<String, Class<? extends BaseCustomNetWork<?, ?>>> adapterClasses;

  private AdapterCatalog() {
  }

  @SuppressWarnings("unchecked")
  public final void addAdapter(String key, Class<? extends BaseCustomNetWork<?, ?>> clazz) {
    Objects.requireNonNull(clazz);
    if (adapterClasses == null) {
      adapterClasses = Maps.newHashMap();
    }
    // A repeated key replaces the class stored earlier.
    adapterClasses.put(key, clazz);
  }

  public final Optional<Map<String, Class<? extends BaseCustomNetWork<?, ?>>>> getAdapterClasses() {
    return Optional.fromNullable(adapterClasses);
  }

  public final Optional<Collection<NetworkResult<BaseCustomNetWork<?, ?>>>> createNetworks() {
    if (EmptyChecks.isNullOrEmpty(adapterClasses)) {
      return Optional.absent();
    }
    // Collections2.transform returns a lazy view, so every adapter is created again each time the
    // returned collection is iterated.
    return Optional.of(Collections2.transform(adapterClasses.entrySet(), entry -> instantiateAdapter(entry)));
  }

  static AdapterCatalog create() {
    return new AdapterCatalog();
  }

  private static NetworkResult instantiateAdapter(Map.Entry entry) {
    try {
      return NetworkResult.success(((Class<? extends BaseCustomNetWork<?, ?>>) entry.getValue()).newInstance());
    } catch (Throwable e) {
      return NetworkResult.failure(e);
    }
  }
}
